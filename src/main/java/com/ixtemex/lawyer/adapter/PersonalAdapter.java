/*
 * Shows each map in the list as one row of the personal_item layout, with the row's news_title
 * value as text. Rows are recycled: a new view is inflated only when none is handed back, and its
 * title view is cached in a ViewHolder kept as the view's tag.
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
 * News titles. The home page sets it on its news list with an empty list until the first news
 * reply replaces it with FindAdapter.
 */
public class PersonalAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public PersonalAdapter(Context context, List<Map<String, Object>> list) {
        // Kept by reference, not copied: changes the caller makes to this list show after
        // notifyDataSetChanged.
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
        // The row id is just the position, so ids do not follow an item when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first time, the layout is inflated and its title view cached in the tag; later, a
        // recycled view reuses the cached view without another lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.personal_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.personal_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every row must hold a news_title key; a missing value makes toString throw.
        holder.title.setText(list.get(position).get("news_title").toString());
        return convertView;
    }

    class ViewHolder {
        private TextView title;
    }
}
