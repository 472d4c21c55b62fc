package com.ixtemex.lawyer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The three pages of a lawyer's profile, in list order. A page that falls out of range keeps its
 * fragment and builds its view and list again when the user comes back to it.
 */
public class PresentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public PresentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
