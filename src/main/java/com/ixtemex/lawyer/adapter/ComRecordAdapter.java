/*
 * Adapts complaint records to one of two row layouts, chosen by searchType at construction. Type 1
 * shows a complaint record with target name, participant count, title, time and a thumbnail. Any
 * other value shows a compact search result with only a name and a complaint count. searchType
 * never changes, so every recycled view carries the holder fields its branch filled, and
 * onDataChange only swaps the list.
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
import com.ixtemex.lawyer.bean.ComplainBean;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ComRecordAdapter extends BaseAdapter {
    private ArrayList<ComplainBean> list;
    private LayoutInflater inflater;
    /**
     * 1 selects the record layout and any other value selects the search layout; it is fixed for
     * the adapter's life.
     */
    private int searchType;

    public ComRecordAdapter(Context context, ArrayList<ComplainBean> list, int searchType) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.searchType = searchType;
    }

    public void onDataChange(ArrayList<ComplainBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ComplainBean complainBean = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            if (searchType == 1) {
                convertView = inflater.inflate(R.layout.com_record_item, null);

                holder.pic = (ImageView) convertView.findViewById(R.id.com_record_picture);
                holder.title = (TextView) convertView.findViewById(R.id.com_record_title);
                holder.content = (TextView) convertView.findViewById(R.id.com_record_content);
                holder.time = (TextView) convertView.findViewById(R.id.com_record_time);
                holder.num = (TextView) convertView.findViewById(R.id.com_record_num);
            } else {
                convertView = inflater.inflate(R.layout.search_object, null);
                holder.num = (TextView) convertView.findViewById(R.id.com_search_num);
                holder.title = (TextView) convertView.findViewById(R.id.search_object_name);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (searchType == 1) {
            holder.title.setText(complainBean.getTarget_name());
            // The details count gets the suffix 人, so 3 is shown as "3人".
            holder.num.setText(complainBean.getDetails_num() + "人");
            holder.content.setText(complainBean.getTitle());
            holder.time.setText(TimeUtil.getFormatTimeFromTimestamp(complainBean.getCreated_at(), "yyyy-MM-dd HH:mm"));
            // The picture comes from the first image of the detail, only when a detail exists and
            // has at least one image. Otherwise the view is emptied, as a new row starts, and any
            // load still running for the row it showed before is cancelled.
            if (complainBean.getDetail() != null && complainBean.getDetail().getImgs().length > 0)
                ImageLoader.getInstance().displayImage(HttpUrl.IMAGE_HOST + complainBean.getDetail().getImgs()[0], holder.pic, MyApplication.options);
            else {
                ImageLoader.getInstance().cancelDisplayTask(holder.pic);
                holder.pic.setImageDrawable(null);
            }
        } else {
            holder.title.setText(complainBean.getName());
            // The complaint count gets the suffix 次, so 5 is shown as "5次".
            holder.num.setText(complainBean.getComplains_num() + "次");
        }
        return convertView;
    }

    class ViewHolder {
        private TextView title;
        private TextView content;
        private TextView time;
        private TextView num;
        private ImageView pic;
    }
}
