/*
 * Lays out grid cells pairing an image resource with a label at the same index. The count comes
 * from labels alone, so images needs at least as many entries as labels.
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

/**
 * Grid of sub-categories: labels[i] under the drawable images[i]. Both arrays have the same
 * length and order.
 */
public class SearchLawGenreAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] labels;
    private int[] images;

    public SearchLawGenreAdapter(Context context, String[] labels, int[] images) {
        // Both arrays are kept by reference; changing their contents changes what later rows show.
        this.labels = labels;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // With 6 labels and 6 images there are 6 cells; with fewer images than labels, the extra
        // cells throw when their image is set.
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the label string, so a click handler can read the chosen name straight from
        // getItem.
        return labels[position];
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
            convertView = inflater.inflate(R.layout.search_law_genre_item, null);
            holder.pic = (ImageView) convertView.findViewById(R.id.search_law_genre_item_iv);
            holder.name = (TextView) convertView.findViewById(R.id.search_law_genre_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both views are reset on every call, so a recycled cell never keeps the previous cell's
        // image or name.
        holder.pic.setImageResource(images[position]);
        holder.name.setText(labels[position]);
        return convertView;
    }

    class ViewHolder {
        private ImageView pic;
        private TextView name;
    }
}
