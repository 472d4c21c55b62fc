/*
 * Shows one row per map with a lawyer's name, years, firm, address and head picture, using the
 * serve_collect_item layout. Text comes straight from the map keys, and the picture is loaded
 * asynchronously by the shared ImageLoader with the application's display options, so a
 * placeholder shows while loading or on failure.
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
 * Collected lawyers (#selectFavourite type 6): each row is a lawyer's row, with the keys the
 * lawyer profile reads, plus favourite_id.
 */
public class ServeCollectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Map<String, Object>> list;

    public ServeCollectAdapter(Context context, List<Map<String, Object>> list) {
        // Held by reference; the caller can refill this list and call notifyDataSetChanged.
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
            // Five views are looked up once per inflated row and reused through the tag
            // afterwards.
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.serve_collect_item, null);
            holder.pic = (ImageView) convertView.findViewById(R.id.serve_collect_item_iv);
            holder.name = (TextView) convertView.findViewById(R.id.serve_collect_item_name);
            holder.years = (TextView) convertView.findViewById(R.id.serve_collect_item_years);
            holder.firm = (TextView) convertView.findViewById(R.id.serve_collect_item_firm);
            holder.address = (TextView) convertView.findViewById(R.id.serve_collect_item_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> data = list.get(position);
        // Each of these keys must be present and non-null, since toString is called on the value.
        holder.name.setText(data.get("lawyer_info_name").toString());
        // The years value gets the unit 年 appended, so 5 shows as 5年.
        holder.years.setText(data.get("lawyer_years").toString() + "年");
        holder.firm.setText(data.get("lawyer_firm").toString());
        holder.address.setText(data.get("lawyer_address").toString());
        // The reply comes from the servlet host, and the head is on that host as on the profile.
        ImageLoader.getInstance().displayImage(HttpUrl.IP + data.get("image").toString(), holder.pic, MyApplication.options);
        return convertView;
    }

    class ViewHolder {
        private TextView name, years, firm, address;
        private ImageView pic;
    }
}
