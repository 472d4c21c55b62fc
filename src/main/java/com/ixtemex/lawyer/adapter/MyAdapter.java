package com.ixtemex.lawyer.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtemex.lawyer.R;

/**
 * Left list of the two-level category picker. The selected group is drawn white with green text,
 * the others on the list's gray.
 */
public class MyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Resources resources;
    private String[] items;
    private int selectedPosition = -1;

    /**
     * images would give each group an icon; the only caller passes null and shows labels alone.
     */
    public MyAdapter(Context context, String[] items, int[] images) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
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
            convertView = inflater.inflate(R.layout.my_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.my_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(items[position]);
        // Both states are set on every bind, because a recycled row may last have been selected.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(resources.getColor(R.color.white));
            holder.name.setTextColor(resources.getColor(R.color.green));
        } else {
            convertView.setBackgroundColor(resources.getColor(R.color.background));
            holder.name.setTextColor(resources.getColor(R.color.text));
        }
        return convertView;
    }

    class ViewHolder {
        private TextView name;
    }
}
