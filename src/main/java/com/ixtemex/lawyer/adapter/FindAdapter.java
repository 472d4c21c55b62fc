/*
 * Adapts a news feed in which each row uses one of two blocks inside the same inflated item. News
 * with more than two images gets a three-image block; other news gets a single-thumbnail block
 * with a summary. Both blocks live in one view and are switched by visibility, so a recycled view
 * can serve either kind of news without inflating again. Image paths are joined to
 * HttpUrl.IMAGE_HOST and loaded with the shared display options. Times come from TimeUtil's mixed
 * formatter, with the same threshold and pattern in both branches.
 */
package com.ixtemex.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.base.MyApplication;
import com.ixtemex.lawyer.bean.NewsBean;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FindAdapter extends BaseAdapter {
    private ArrayList<NewsBean> newsList;
    private LayoutInflater inflater;


    public FindAdapter(Context context, ArrayList<NewsBean> newsList) {
        this.newsList = newsList;
        inflater = LayoutInflater.from(context);
    }

    public void onDataChange(ArrayList<NewsBean> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsBean newsBean = newsList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Views for both blocks are looked up up front, because the same holder must serve
            // whichever branch a later row takes.
            convertView = inflater.inflate(R.layout.activity_find_item, null);
            holder.imagesTitle = (TextView) convertView.findViewById(R.id.news_images_title);
            holder.img0 = (ImageView) convertView.findViewById(R.id.news_img0);
            holder.img1 = (ImageView) convertView.findViewById(R.id.news_img1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.news_img2);
            holder.imagesNum = (TextView) convertView.findViewById(R.id.news_images_response_num);
            holder.pic = (ImageView) convertView.findViewById(R.id.find_item_iv);
            holder.title = (TextView) convertView.findViewById(R.id.find_item_title);
            holder.time = (TextView) convertView.findViewById(R.id.response_time);
            holder.imagesTime = (TextView) convertView.findViewById(R.id.news_images_response_time);
            holder.content = (TextView) convertView.findViewById(R.id.find_item_content);
            holder.responseNum = (TextView) convertView.findViewById(R.id.response_num);
            holder.imageLinearLayout = (LinearLayout) convertView.findViewById(R.id.find_news_image_item);
            holder.imagesRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.find_news_images_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With 3 or more images the row shows img0 to img2, and images past the third are not
        // shown. With 1 or 2 images it shows a single thumbnail of the first image. That branch
        // reads index 0, so each news item needs at least one image.
        if (newsBean.getImgs().length > 2) {
            holder.imageLinearLayout.setVisibility(View.GONE);
            holder.imagesRelativeLayout.setVisibility(View.VISIBLE);
            holder.imagesTitle.setText(newsBean.getTitle());
            ImageLoader.getInstance().displayImage(HttpUrl.IMAGE_HOST+newsBean.getImgs()[0],holder.img0,MyApplication.options);
            ImageLoader.getInstance().displayImage(HttpUrl.IMAGE_HOST+newsBean.getImgs()[1],holder.img1,MyApplication.options);
            ImageLoader.getInstance().displayImage(HttpUrl.IMAGE_HOST+newsBean.getImgs()[2],holder.img2,MyApplication.options);
            // The comment count gets the suffix 跟帖, so 12 is shown as "12跟帖".
            holder.imagesNum.setText(newsBean.getComment_num()+"跟帖");
            // 24 * 60 * 60L = 86400 is passed to TimeUtil as a long together with the pattern.
            // TimeUtil decides how the timestamp is rendered against that threshold.
            holder.imagesTime.setText(TimeUtil.getMixTimeFromTimestamp(newsBean.getCreated_at(),24 * 60 * 60L, "MM月dd日 hh:mm"));
        } else {
            holder.imageLinearLayout.setVisibility(View.VISIBLE);
            holder.imagesRelativeLayout.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(HttpUrl.IMAGE_HOST+newsBean.getImgs()[0],holder.pic,MyApplication.options);
            holder.title.setText(newsBean.getTitle());
            holder.time.setText(TimeUtil.getMixTimeFromTimestamp(newsBean.getCreated_at(),24 * 60 * 60L, "MM月dd日 hh:mm"));
            holder.content.setText(newsBean.getSummary());
            holder.responseNum.setText(newsBean.getComment_num()+"跟帖");
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView img0;
        private ImageView img1;
        private ImageView img2;
        private TextView imagesTitle;
        private TextView imagesNum;
        private TextView imagesTime;
        private TextView responseNum;
        private TextView time;
        private TextView content;
        private TextView title;
        private ImageView pic;
        private RelativeLayout imagesRelativeLayout;
        private LinearLayout imageLinearLayout;
    }

}
