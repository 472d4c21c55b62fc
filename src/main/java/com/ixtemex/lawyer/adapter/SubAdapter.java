/*
 * Shows a list of strings as rows of the sub_item layout, one text view per row. The list is held,
 * not copied, so the owner changes its contents in place and notifies the adapter instead of
 * building a new one.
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

/**
 * Right list of the two-level category picker: the children of the selected group. The caller
 * refills the same list and notifies.
 */
public class SubAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> list;

    public SubAdapter(Context context, List<String> list) {
        // Replacing this field is impossible from outside, so updates must go through the same
        // list object.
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
        // Ids are positions, so they change whenever the list is refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root's layout parameters come from the list, not the
            // layout file.
            convertView = inflater.inflate(R.layout.sub_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.sub_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The string itself is the text; a null entry makes setText show nothing.
        holder.name.setText(list.get(position));
        return convertView;
    }

    class ViewHolder {
        private TextView name;
    }
}
