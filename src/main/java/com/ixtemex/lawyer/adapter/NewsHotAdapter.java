/*
 * Feeds a list view with news rows showing a NewsBean's title, formatted creation time, first
 * image, favor count and comment count. Every method reads the list currently held, so the rows
 * follow whatever list was last passed in through the constructor or onDataChange. Row views are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.ixtemex.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.base.MyApplication;
import com.ixtemex.lawyer.bean.NewsBean;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class NewsHotAdapter extends BaseAdapter {
    private ArrayList<NewsBean> newsList;
    private LayoutInflater inflater;

    public NewsHotAdapter(Context context, ArrayList<NewsBean> newsList) {
        this.newsList = newsList;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Keeps the caller's list itself rather than a copy, then asks the list view to redraw.
     */
    public void onDataChange(ArrayList<NewsBean> newsList){
        this.newsList = newsList;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it shifts when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        NewsBean newsBean = newsList.get(position);
        // With no recycled row, inflate one and cache its child views in a holder set as the tag;
        // a recycled row reuses that holder and skips the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.news_hot_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.news_hot_title);
            holder.time = (TextView) convertView.findViewById(R.id.news_hot_time);
            holder.zan = (TextView) convertView.findViewById(R.id.hot_zan_num);
            holder.commentNum = (TextView) convertView.findViewById(R.id.hot_comment_num);
            holder.hotImage = (ImageView) convertView.findViewById(R.id.news_hot_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText(newsBean.getTitle());
        // The span argument is one day in seconds: 60 * 60 * 24 = 86400.
        holder.time.setText(TimeUtil.getMixTimeFromTimestamp(newsBean.getCreated_at(), 60 * 60 * 24, "MM月dd日 hh:mm"));
        // Only the first image is used; an empty image array makes this index throw.
        String url = HttpUrl.BANNER_IMAGE_HOST + newsBean.getImgs()[0];
        ImageLoader.getInstance().displayImage(url, holder.hotImage, MyApplication.options);
        // Counts become strings first, since setText with a bare int is read as a string resource
        // id.
        holder.zan.setText(newsBean.getFavor_num() + "");
        holder.commentNum.setText(newsBean.getComment_num() + "");
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView zan;
        TextView commentNum;
        ImageView hotImage;
    }
}
