/*
 * Feeds a list view with complaint detail rows. Each row shows the poster's name and avatar, the
 * text, a formatted creation time and a grid of that detail's images. The owner builds the adapter
 * with a list, then calls onDataChange with a fresh list and a map from user id to user. Only
 * after that call does getView fill in the name and avatar. Each row gets its own ImagesUrlAdapter
 * built from the detail's image paths, so the grid loads and opens only that row's pictures.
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
import com.ixtemex.lawyer.bean.ComplainDetailsBean;
import com.ixtemex.lawyer.bean.UserBean;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.TimeUtil;
import com.ixtemex.lawyer.view.ScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class ComMinuteAdapter extends BaseAdapter {
    private ArrayList<ComplainDetailsBean> list;
    private LayoutInflater inflater;
    private Map<String, UserBean> userMap;
    private UserBean userBean;
    private Context context;
    private ArrayList<String> imgsUrl;
    private ImagesUrlAdapter imagesUrlAdapter;
    /**
     * Stays 0 until onDataChange runs; getView reads it to decide whether userMap may be used for
     * the name and avatar.
     */
    private int flag;

    public ComMinuteAdapter(Context context, ArrayList<ComplainDetailsBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Replaces both the rows and the user lookup. Once flag is 1, getView dereferences the user
     * found for each row's user_id, so the map is expected to hold an entry for every row.
     */
    public void onDataChange(ArrayList<ComplainDetailsBean> list, Map<String, UserBean> userMap) {
        this.list = list;
        this.userMap = userMap;
        notifyDataSetChanged();
        flag = 1;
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
        ComplainDetailsBean complainDetailsBean = list.get(position);
        // flag is only 1 after onDataChange, which also stores the map. userBean is whatever the
        // map holds for this row's user_id.
        if (flag == 1)
            userBean = userMap.get(complainDetailsBean.getUser_id());
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout parameters on the item layout's root are not
            // applied; the list supplies its own.
            convertView = inflater.inflate(R.layout.com_minute_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.com_minute_item_name);
            holder.content = (TextView) convertView.findViewById(R.id.com_minute_item_content);
            holder.time = (TextView) convertView.findViewById(R.id.com_minute_item_time);
            holder.pic = (ImageView) convertView.findViewById(R.id.com_minute_item_pic);
            holder.imgsView = (ScrollGridView) convertView.findViewById(R.id.com_minute_imgs);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Before onDataChange the name and avatar are not set, so a recycled view keeps what it
        // last showed. The avatar path is joined to HttpUrl.IP, while the grid images use
        // IMAGE_HOST inside ImagesUrlAdapter.
        if (flag == 1) {
            holder.name.setText(userBean.getUser_name());
            ImageLoader.getInstance().displayImage(HttpUrl.IP + userBean.getImage(), holder.pic, MyApplication.options);
        }

        holder.content.setText(complainDetailsBean.getContent());
        holder.time.setText(TimeUtil.getFormatTimeFromTimestamp(complainDetailsBean.getCreated_at(), "yyyy-MM-dd HH:mm"));
        // A new list and adapter are made on every bind: the detail's image path array is copied
        // into a list, and the adapter built from it is set on this row's grid.
        imgsUrl = new ArrayList<>();
        Collections.addAll(imgsUrl, complainDetailsBean.getImgs());
        imagesUrlAdapter = new ImagesUrlAdapter(context, imgsUrl);
        holder.imgsView.setAdapter(imagesUrlAdapter);
        return convertView;
    }

    class ViewHolder {
        private ImageView pic;
        private TextView name;
        private TextView content;
        private TextView time;
        private ScrollGridView imgsView;
    }
}
