package com.ixtemex.lawyer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the find and serve tabs, in list order.
 */
public class FindFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public FindFragmentAdapter(FragmentManager fm, List<Fragment> list) {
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

    /**
     * Pages stay attached when the pager moves more than one page away. A find page whose view
     * was destroyed and made again would load its first page anew, dropping the pages loaded
     * since.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
