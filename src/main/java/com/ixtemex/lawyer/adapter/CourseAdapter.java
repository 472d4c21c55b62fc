/*
 * Binds course rows from a list of maps to course_item views. A ViewHolder kept in each row's tag
 * lets a recycled row reuse its looked-up views. The list is held by reference, not copied, so
 * changes made by the caller appear after notifyDataSetChanged. Rows read the same course_* keys
 * as the course detail screen and load the picture through the shared ImageLoader with
 * MyApplication.options.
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
import com.ixtemex.lawyer.util.HttpUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * Course rows, for the course list and for the user's own courses.
 */
public class CourseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's own list; getCount and getView read it live on every call.
     */
    private List<Map<String, Object>> list;

    public CourseAdapter(Context context, List<Map<String, Object>> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // The position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout_* attributes on course_item's root are
            // not applied.
            convertView = inflater.inflate(R.layout.course_item, null);
            holder.pic = (ImageView) convertView.findViewById(R.id.course_item_iv);
            holder.name = (TextView) convertView.findViewById(R.id.course_item_name);
            holder.teacher = (TextView) convertView.findViewById(R.id.course_item_teacher);
            holder.time = (TextView) convertView.findViewById(R.id.course_item_time);
            holder.price = (TextView) convertView.findViewById(R.id.course_item_price);
            convertView.setTag(holder);
        } else {
            // A recycled row keeps its holder, and every field below is overwritten, so no old
            // text carries over.
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> data = list.get(position);
        // Every key read here must be present and non-null, because toString is called on each
        // value. A course_price of 50 shows as 50元.
        holder.name.setText(data.get("course_name").toString());
        holder.teacher.setText("讲师：" + data.get("course_teacher").toString());
        holder.time.setText(data.get("course_time").toString());
        holder.price.setText(data.get("course_price").toString() + "元");
        // The image path is on the servlet host, like the other servlet images.
        ImageLoader.getInstance().displayImage(HttpUrl.IP + data.get("course_image").toString(), holder.pic, MyApplication.options);
        return convertView;
    }

    /**
     * Caches a row's views so findViewById runs only when the row is first inflated.
     */
    class ViewHolder {
        private TextView name, teacher, time, price;
        private ImageView pic;
    }
}
