/*
 * Adapts a list of string-keyed maps to rows of the present_analyse_item layout, each row showing
 * a name and a number. Rows are recycled through a ViewHolder kept in the view tag, and the list
 * is read live on every call.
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

public class PresentNonAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Map<String, Object>> nonList;

    public PresentNonAdapter(Context context, List<Map<String, Object>> nonList) {
        this.nonList = nonList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return nonList.size();
    }

    @Override
    public Object getItem(int position) {
        return nonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up the two text views only for a new row; a recycled row brings its
        // holder back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.present_analyse_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.present_analyse_name);
            holder.number = (TextView) convertView.findViewById(R.id.present_analyse_number);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each map must hold "case1_name" and "case1_key" with non-null values, or toString
        // throws; any value type works, since only its toString is shown.
        Map<String, Object> data = nonList.get(position);
        holder.name.setText(data.get("case1_name").toString());
        holder.number.setText(data.get("case1_key").toString());


        return convertView;
    }

    class ViewHolder {
        private TextView name;
        private TextView number;
    }
}
