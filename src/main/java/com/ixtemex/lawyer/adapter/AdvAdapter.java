package com.ixtemex.lawyer.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pages: each page is one of the given views. The adapter keeps its own copy of the list,
 * so the pager keeps seeing the old pages while the caller refills its list, until onDataChange.
 */
public class AdvAdapter extends PagerAdapter {
    private List<View> views;

    public AdvAdapter(List<View> views) {
        this.views = new ArrayList<>(views);
    }

    public void onDataChange(List<View> views) {
        this.views = new ArrayList<>(views);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A refresh replaces the views, so pages whose view is no longer in the list are dropped and
     * built again.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = views.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
