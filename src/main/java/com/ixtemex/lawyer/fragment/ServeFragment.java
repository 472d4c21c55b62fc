/*
 * Hosts two pages, the service records page and the favourites page, in a ViewPager backed by
 * FindFragmentAdapter on the child fragment manager, with two tab labels above them. Tapping a
 * label moves the pager to that page. The page change listener then colors the chosen label green
 * and the other gray, and keeps currentIndex in step. While the user drags, the scroll callback
 * slides an indicator line half the screen wide, using currentIndex and the screen width measured
 * in initTabline. onCreateView also places a ServeRecordFragment into the serve_fragment
 * container, and setChoseItem hides and shows fragments in that container.
 */
package com.ixtemex.lawyer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.FindFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServeFragment extends Fragment implements View.OnClickListener{
    private TextView record, collect;
    private FragmentManager fm;
    /**
     * Fragments for the serve_fragment container; each is created on first need and kept, so later
     * switches only show or hide it.
     */
    private Fragment serverecordFragment, servecollectFragment;

    private TextView serverecord, servecollect;
    private ViewPager mPager;
    private View line;
    /**
     * Measured in pixels by initTabline and used for the line's width and left margin.
     */
    private int screenWidth = 0;//屏幕的宽度
    /**
     * Page shown last, 0 for records and 1 for favourites; written in onPageSelected and read
     * while scrolling to tell which way the drag goes.
     */
    private int currentIndex = 0;//记录当前Tab

    FindFragmentAdapter adapter;
    private List<Fragment> mFragment;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_serve, null);
        fm = getChildFragmentManager();
        // The record fragment is added only on a fresh creation, so the container does not get a
        // second copy when the child manager restores its own fragments; commitAllowingStateLoss
        // does not throw if state has already been saved.
        if (savedInstanceState == null && serverecordFragment == null) {
            serverecordFragment = new ServeRecordFragment();
            fm.beginTransaction().add(R.id.serve_fragment, serverecordFragment).commitAllowingStateLoss();
        }
        // initTextView must run before initTabline, which resizes the line view it finds, and
        // before initPageView, whose listener colors the labels it finds.
        initView(view);
        initTextView(view);
        initTabline();
        initPageView(view);


        return view;
    }

    private void initTextView(View view) {
        serverecord = (TextView) view.findViewById(R.id.serve_record);
        servecollect = (TextView) view.findViewById(R.id.serve_collect);
        line = view.findViewById(R.id.serve_type_view);

        // Indexes 0 and 1 match the order in which the pages are added to mFragment in
        // initPageView.
        serverecord.setOnClickListener(new MyOnClickListener(0));
        servecollect.setOnClickListener(new MyOnClickListener(1));
    }

    private void initPageView(View view){
        mFragment = new ArrayList<Fragment>();

        ServeRecordFragment record = new ServeRecordFragment();
        ServeCollectFragment collect = new ServeCollectFragment();
        mFragment.add(record);
        mFragment.add(collect);

        // The pages are nested in this fragment, so they are managed by its child fragment
        // manager.
        adapter = new FindFragmentAdapter(getChildFragmentManager(), mFragment);
        mPager = (ViewPager) view.findViewById(R.id.serve_viewpage);
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(0);

        //Tab切换监听事件 实现页面的变化
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left page of the pair in view, and positionOffset runs from 0 to
                // 1 toward the right page. Coming from records (currentIndex 0), the line follows
                // the offset rightward; coming from favourites (currentIndex 1), it follows the
                // offset back left. Other combinations leave the line where it is.
                if (currentIndex == 0 && position == 0) {
                    minToMax(positionOffset);
                } else if (currentIndex == 1 && position == 0) {
                    maxToMin(currentIndex, positionOffset);
                }


            }

            @Override
            public void onPageSelected(int position) {
                resetTextView();        //重置Tab
                switch (position) {
                    case 0:
                        serverecord.setTextColor(getResources().getColor(R.color.green));
                        break;
                    case 1:
                        servecollect.setTextColor(getResources().getColor(R.color.green));
                        break;
                }
                // Updated after recoloring so the next drag reads the new page.
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //切换Tab后重置Tab的文字颜色
    private void resetTextView() {
        serverecord.setTextColor(getResources().getColor(R.color.gray));
        servecollect.setTextColor(getResources().getColor(R.color.gray));
    }

    //初始化线条
    private void initTabline(){
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line
                .getLayoutParams();
        // One tab's width with two tabs: a 1080 px screen gives a 540 px line.
        lp.width = screenWidth / 2;
        line.setLayoutParams(lp);
    }

    /**
     * 初始化
     * @param view
     */
    private void initView(View view) {
        record = (TextView)view.findViewById(R.id.serve_record);
        collect = (TextView)view.findViewById(R.id.serve_collect);
        record.setOnClickListener(this);
        collect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serve_record:
                setChoseItem(0);
                break;
            case R.id.serve_collect:
                setChoseItem(1);
                break;
        }
    }

    private void setChoseItem(int position) {
        FragmentTransaction transaction = fm.beginTransaction();
        clearChoice();
        // Both known fragments are hidden first, so only the chosen one is left visible by the
        // transaction.
        hideFragments(transaction);
        switch (position) {
            case 0:
                record.setTextColor(R.id.serve_record);
                // The fragment is created and added the first time its tab is chosen, and only
                // shown after that.
                if (serverecordFragment == null) {
                    serverecordFragment = new ServeRecordFragment();
                    transaction.add(R.id.serve_fragment, serverecordFragment);
                } else {
                    transaction.show(serverecordFragment);
                }
                break;
            case 1:
                collect.setTextColor(R.id.serve_collect);
                if (servecollectFragment == null) {
                    servecollectFragment = new ServeCollectFragment();
                    transaction.add(R.id.serve_fragment, servecollectFragment);
                } else {
                    transaction.show(servecollectFragment);
                }
                break;
        }
    }

    private void clearChoice() {
        record.setTextColor(R.id.serve_record);
        collect.setTextColor(R.id.serve_collect);
    }

    /**
     * Binds a tab label to a fixed pager page; moving the pager triggers onPageSelected, which
     * recolors the labels.
     */
    public class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (serverecordFragment != null) {
            transaction.hide(serverecordFragment);
        }
        if (servecollectFragment != null) {
            transaction.hide(servecollectFragment);
        }

    }


    /**
     * 当选中记录Tab时 移动指示线条
     *
     * @param positionOffset 　页面偏移量百分比
     */
    public void minToMax(float positionOffset) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line
                .getLayoutParams();
        // The line starts at currentIndex times half the screen and moves right by the offset's
        // share of half the screen. With a 1080 px screen, currentIndex 0 and offset 0.5, the
        // margin is 0.5 * 540 + 0 = 270. Half the screen is taken as a double for the moving part
        // but as an int for the fixed part.
        lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex
                * (screenWidth / 2));
        line.setLayoutParams(lp);

    }

    /**
     * 当选中收藏Tab时　移动指示线条
     * @param currentIndex 当前页面索引
     * @param positionOffset 页面偏移量百分比
     */
    public void maxToMin(int currentIndex, float positionOffset){
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
        // The line sits one full step left of currentIndex's tab when the offset is 0 and reaches
        // that tab as the offset nears 1. With 1080 px, currentIndex 1 and offset 0.5, the margin
        // is -(0.5) * 540 + 540 = 270, and offset 0 gives 0, the records tab.
        lp.leftMargin = (int) (-(1.0F - positionOffset) * (screenWidth * 1.0 / 2) + screenWidth / 2
                * currentIndex);
        line.setLayoutParams(lp);

    }

}
