/*
 * Lists maps as rows of the present_customer_item layout, filling name, time and content text from
 * the user_name, time and content keys. The same recycle path as the other adapters is used:
 * inflate and cache the three views once, then reuse them through the tag.
 */
package com.ixtemex.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtemex.lawyer.R;

import java.util.List;
import java.util.Map;

/**
 * Customers' notes on a lawyer (#selectLawyerNote rows): who wrote it (user_name), when (time, as
 * sent) and the text (content, as written with #insertLawyerNote).
 */
public class PresentCustomerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public PresentCustomerAdapter(Context context, List<Map<String, Object>> list) {
        // The caller's list is held, not copied, so refilling it and calling notifyDataSetChanged
        // updates the rows.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row pays for inflating and the three findViewById calls; a recycled row
        // takes the cached holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.present_customer_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.present_customer_item_name);
            holder.time = (TextView) convertView.findViewById(R.id.present_customer_item_time);
            holder.content = (TextView) convertView.findViewById(R.id.present_customer_item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each value is shown through toString, so a row needs all three keys present and
        // non-null; a number stored under time would show in its default string form.
        Map<String, Object> data = list.get(position);
        holder.name.setText(data.get("user_name").toString());
        holder.time.setText(data.get("time").toString());
        holder.content.setText(data.get("content").toString());
        return convertView;
    }

    class ViewHolder {
        private TextView name, time, content;
    }
}
