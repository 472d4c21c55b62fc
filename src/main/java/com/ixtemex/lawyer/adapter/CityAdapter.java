package com.ixtemex.lawyer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.ixtemex.lawyer.R;

/**
 * One level of the city pickers (province, city or area). Every query selects _id, an id, then a
 * name, so the name is read from column 2 whatever that level calls it.
 */
public class CityAdapter extends CursorAdapter {
    private LayoutInflater inflater;

    public CityAdapter(Context context, Cursor c) {
        super(context, c, 0);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.city_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView name = (TextView) view.findViewById(R.id.city_item_name);
        name.setText(cursor.getString(2));
    }
}
