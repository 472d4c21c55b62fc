package com.ixtemex.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.util.TimeUtil;

import java.util.List;
import java.util.Map;

/**
 * Servlet news rows: the keyword search results and the comments under a news detail. Both
 * replies carry news_title (the headline, or the comment's text), news_name (the author or the
 * commenter) and news_time (a timestamp in milliseconds, formatted as on the detail page).
 */
public class FindContentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public FindContentAdapter(Context context, List<Map<String, Object>> list) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.find_content_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.find_content_item_title);
            holder.name = (TextView) convertView.findViewById(R.id.find_content_item_name);
            holder.time = (TextView) convertView.findViewById(R.id.find_content_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> data = list.get(position);
        holder.title.setText(data.get("news_title").toString());
        holder.name.setText(data.get("news_name").toString());
        holder.time.setText(TimeUtil.getFormatTimeFromTimestamp(Long.parseLong(data.get("news_time").toString()), null));
        return convertView;
    }

    class ViewHolder {
        private TextView title, name, time;
    }
}
