/*
 * Binds collected-article rows to law_voice_item views. Each row reads title, author and time from
 * its map, and rows are recycled through a ViewHolder kept in the view tag. The list is the
 * caller's own, held by reference, so it must be changed and then followed by notifyDataSetChanged
 * for rows to update.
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
 * Collected articles (#selectFavourite type 2): title, author and time, each shown as sent.
 */
public class LawVoiceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public LawVoiceAdapter(Context context, List<Map<String, Object>> list) {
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
        // The row position doubles as the id, so an id names a row, not an article.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout_* attributes on the root of
            // law_voice_item are ignored.
            convertView = inflater.inflate(R.layout.law_voice_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.law_voice_item_title);
            holder.author = (TextView) convertView.findViewById(R.id.law_voice_item_author);
            holder.time = (TextView) convertView.findViewById(R.id.law_voice_item_time);
            convertView.setTag(holder);
        } else {
            // A reused row gets all three texts reset below, so stale values never remain.
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> data = list.get(position);
        // title, author and time must all be present and non-null, because toString is called on
        // each.
        holder.title.setText(data.get("title").toString());
        holder.author.setText(data.get("author").toString());
        holder.time.setText(data.get("time").toString());
        return convertView;
    }

    /**
     * Holds the three TextViews so that binding a recycled row needs no findViewById.
     */
    class ViewHolder {
        private TextView title, author, time;
    }
}
