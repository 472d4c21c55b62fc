/*
 * Hosts a six-tab news browser: a row of six tab TextViews, a ViewPager of six child pages, and a
 * green-or-gray highlight plus a sliding underline that follow the pager. onCreateView builds
 * everything in a fixed order: the tab views and the underline are looked up before initPageView
 * and initTabline use them, and initTabline stores screenWidth, which minToMax and maxToMin read
 * on every scroll. Tapping a tab moves the pager through MyOnClickListener. onPageSelected
 * recolors the tabs, records currentIndex and snaps the underline, while onPageScrolled slides the
 * underline in between. setChoseItem separately shows one child fragment in the find_fragment
 * container and hides the others in the same transaction.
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

public class FindFragment extends Fragment implements View.OnClickListener{
    /**
     * Tab views looked up by initView. Each shares its view id with one field on the next line, so
     * both sets point at the same six TextViews.
     */
    private TextView hot,view,cases,law,nous,practice;
    private TextView findhot, findrecent,finddepth,findcases,findnous,findPractice;
    private ViewPager mPager;
    private List<Fragment> mFragment;
    /**
     * currentIndex is the pager page last reported by onPageSelected, from 0 to 5. screenWidth is
     * the display width in pixels, set by initTabline before any scroll callback reads it.
     */
    private int currentIndex,screenWidth;
    private View mpage1,line;
    private FragmentManager fm;
    /**
     * One cached fragment per setChoseItem index. Null means that index was never chosen, so the
     * first choice adds a fragment and later choices only show it.
     */
    private Fragment findhotFragment,findViewFragment,findnousFragment,findPracticeFragment,findcaseFragment,findLawFragment;
    FindFragmentAdapter adapter;
    LayoutInflater mInflater;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_find, null);
        fm=getChildFragmentManager();
        // Only on first creation. After a restore the FragmentManager re-adds the fragments it
        // saved, and a view made again keeps the one it added, so adding here again would stack
        // a second copy in the container.
        if(savedInstanceState == null && findhotFragment == null) {
            findhotFragment = new FindHotFragment();
            fm.beginTransaction().add(R.id.find_fragment, findhotFragment).commitAllowingStateLoss();
        }
        initView(v);
        initTextView(v);
        initPageView(v);
        initTabline();
        return v;
    }

    protected void initView(View view){
        hot = (TextView) view.findViewById(R.id.activity_find_hot);
        law = (TextView) view.findViewById(R.id.activity_find_recent);
        this.view = (TextView) view.findViewById(R.id.activity_find_depth);
        cases = (TextView) view.findViewById(R.id.activity_find_case);
        nous = (TextView) view.findViewById(R.id.activity_find_nous);
        practice = (TextView) view.findViewById(R.id.activity_find_practice);

        hot.setOnClickListener(this);
        law.setOnClickListener(this);
        this.view.setOnClickListener(this);
        cases.setOnClickListener(this);
        nous.setOnClickListener(this);
        practice.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Maps each tab's view id to a setChoseItem index. The order is hot, depth, nous,
        // practice, case, recent, the same order as the pager pages built in initPageView.
        switch(view.getId()){
            case R.id.activity_find_hot:
                setChoseItem(0);
                break;
            case R.id.activity_find_depth:
                setChoseItem(1);
                break;
            case R.id.activity_find_nous:
                setChoseItem(2);
                break;
            case R.id.activity_find_practice:
                setChoseItem(3);
                break;
            case R.id.activity_find_case:
                setChoseItem(4);
                break;
            case R.id.activity_find_recent:
                setChoseItem(5);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one transaction that hides every cached fragment and then either shows the fragment
     * cached for index or creates and adds it, so a single tab's fragment is left visible in
     * find_fragment. An index outside 0 to 5 hides them all and shows none.
     */
    private void setChoseItem(int index) {
        FragmentTransaction ft =fm.beginTransaction();
        clearChoice();
        hideFragments(ft);//隐藏Fragment
        switch (index) {
            case 0:{
                if (findhotFragment == null) {
                    findhotFragment = new FindHotFragment();
                    ft.add(R.id.find_fragment, findhotFragment);
                } else {
                    ft.show(findhotFragment);
                }
                break;
            }

            case 1: {
                if (findViewFragment == null) {
                    findViewFragment = new FindNousFragment();
                    ft.add(R.id.find_fragment, findViewFragment);
                } else {
                    ft.show(findViewFragment);
                }
                break;
            }
            case 2: {
                if (findnousFragment == null) {
                    findnousFragment = new FindCaseFragment();
                    ft.add(R.id.find_fragment, findnousFragment);
                } else {
                    ft.show(findnousFragment);
                }
                break;
            }
            case 3: {
                if (findPracticeFragment == null) {
                    findPracticeFragment = new FindPracticeFragment();
                    ft.add(R.id.find_fragment, findPracticeFragment);
                } else {
                    ft.show(findPracticeFragment);
                }
                break;
            }
            case 4: {
                if (findcaseFragment == null) {
                    findcaseFragment = new FindPracticeFragment();
                    ft.add(R.id.find_fragment, findcaseFragment);
                } else {
                    ft.show(findcaseFragment);
                }
                break;
            }
            case 5: {
                if (findLawFragment == null) {
                    findLawFragment = new FindRecentFragment();
                    ft.add(R.id.find_fragment, findLawFragment);
                } else {
                    ft.show(findLawFragment);
                }
                break;
            }
        }
        // commitAllowingStateLoss does not throw once the host's state has been saved, but a
        // change committed then can be lost when that state is restored.
        ft.commitAllowingStateLoss();
    }


    private void clearChoice() {
    }

    /**
     * Null entries are indexes never chosen, so there is nothing in the container to hide for
     * them.
     */
    private void hideFragments(FragmentTransaction ft) {

        if (findhotFragment != null) {
            ft.hide(findhotFragment);
        }

        if (findViewFragment!= null) {
            ft.hide(findViewFragment);
        }

        if (findnousFragment != null) {
            ft.hide(findnousFragment);
        }

        if (findPracticeFragment != null) {
            ft.hide(findPracticeFragment);
        }

        if (findcaseFragment != null) {
            ft.hide(findcaseFragment);
        }

        if (findLawFragment != null) {
            ft.hide(findLawFragment);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }



    /**
     * Reads the display width and makes the underline one sixth of it; a 1080 px wide display
     * gives a 180 px line. It needs getActivity() to be non-null and line's layout params to be
     * RelativeLayout.LayoutParams, or the cast fails.
     */
    private void initTabline() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
        lp.width = screenWidth / 6;
        line.setLayoutParams(lp);
    }
    private void initPageView(View view) {
        // Insertion order fixes each tab's page index: 0 hot, 1 depth, 2 nous, 3 practice, 4 case,
        // 5 recent. MyOnClickListener and onPageSelected use the same numbers.
        mFragment = new ArrayList<>();
        FindHotFragment fhf = new FindHotFragment();
        FindRecentFragment frf = new FindRecentFragment();
        FindDepthFragment fdf = new FindDepthFragment();
        FindCaseFragment fcf= new FindCaseFragment();
        FindNousFragment fnf = new FindNousFragment();
        FindPracticeFragment fpf= new FindPracticeFragment();
        mFragment.add(fhf);
        mFragment.add(fdf);
        mFragment.add(fnf);
        mFragment.add(fpf);
        mFragment.add(fcf);
        mFragment.add(frf);
        // The pager's pages belong to this fragment's own child FragmentManager, so another
        // FindFragment never finds them attached to its own pager.
        adapter = new FindFragmentAdapter(getChildFragmentManager(), mFragment);
        mPager = (ViewPager) view.findViewById(R.id.find_viewpage);
        mPager.setAdapter(adapter);
        // The listener is attached only after this call, so this initial selection never reaches
        // onPageSelected. currentIndex already starts at 0 to match it.
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // position is the page on the left edge while dragging. position == currentIndex
                // means moving to the next tab (offset runs 0→1); position == currentIndex - 1
                // means moving back (offset runs 1→0). After a jump of more than one page,
                // onPageSelected has already put the line under the selected tab.
                if (currentIndex == 0 && position == 0) {// 0->1
                    minToMax(positionOffset);
                } else if (currentIndex == 1 && position == 0) { // 1->0
                    maxToMin(currentIndex, positionOffset);
                } else if (currentIndex == 1 && position == 1) { // 1->2
                    minToMax(positionOffset);
                } else if (currentIndex == 2 && position == 1) { // 2->1
                    maxToMin(currentIndex, positionOffset);
                }else if (currentIndex == 2 && position == 2) { // 2->3
                    minToMax(positionOffset);
                } else if (currentIndex == 3 && position == 2) { // 3->2
                    maxToMin(currentIndex, positionOffset);
                }else if (currentIndex == 3 && position == 3) { // 3->4
                    minToMax(positionOffset);
                } else if (currentIndex == 4 && position == 3) { // 4->3
                    maxToMin(currentIndex, positionOffset);
                }else if (currentIndex == 4 && position == 4) { // 4->5
                    minToMax(positionOffset);
                } else if (currentIndex == 5 && position == 4) { // 5->4
                    maxToMin(currentIndex, positionOffset);
                }

            }
            // Grays all six tabs and turns the selected one green. It then stores position so the
            // next drag in onPageScrolled is compared against it, and minToMax(0) puts the
            // underline exactly under that tab: position 3 on a 1080 px screen gives leftMargin
            // 540.
            @Override
            public void onPageSelected(int position) {
                resetTextView();
                switch (position) {
                    case 0:
                        findhot.setTextColor(getResources().getColor(R.color.green));
                        break;
                    case 1:
                        finddepth.setTextColor(getResources().getColor(R.color.green));
                        break;
                    case 2:
                        findnous.setTextColor(getResources().getColor(R.color.green));
                        break;

                    case 3:
                        findPractice.setTextColor(getResources().getColor(R.color.green));
                        break;

                    case 4:
                        findcases.setTextColor(getResources().getColor(R.color.green));
                        break;

                    case 5:
                        findrecent.setTextColor(getResources().getColor(R.color.green));
                        break;
                }
                currentIndex = position;
                minToMax(0);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void resetTextView() {
        findhot.setTextColor(getResources().getColor(R.color.gray));
        findPractice.setTextColor(getResources().getColor(R.color.gray));
        finddepth.setTextColor(getResources().getColor(R.color.gray));
        findcases.setTextColor(getResources().getColor(R.color.gray));
        findrecent.setTextColor(getResources().getColor(R.color.gray));
        findnous.setTextColor(getResources().getColor(R.color.gray));
    }


    /**
     * Looks up the same six tab views again, plus the underline. Each tab gets a MyOnClickListener
     * with its pager index; because this runs after initView, these listeners replace the ones
     * initView set.
     */
    private void initTextView(View view) {
        findhot = (TextView) view.findViewById(R.id.activity_find_hot);
        findPractice = (TextView) view.findViewById(R.id.activity_find_practice);
        finddepth = (TextView) view.findViewById(R.id.activity_find_depth);
        findcases = (TextView) view.findViewById(R.id.activity_find_case);
        findrecent = (TextView) view.findViewById(R.id.activity_find_recent);
        findnous = (TextView) view.findViewById(R.id.activity_find_nous);
        line = view.findViewById(R.id.find_line);
        findhot.setOnClickListener(new MyOnClickListener(0));
        finddepth.setOnClickListener(new MyOnClickListener(1));
        findnous.setOnClickListener(new MyOnClickListener(2));
        findPractice.setOnClickListener(new MyOnClickListener(3));
        findcases.setOnClickListener(new MyOnClickListener(4));
        findrecent.setOnClickListener(new MyOnClickListener(5));

    }


    /**
     * Click listener bound to one pager index. Moving the pager there scrolls with animation after
     * the pager's first layout, which drives onPageScrolled and then onPageSelected.
     */
    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        };
    };


    /**
     * Places the underline while dragging forward from currentIndex: one tab width per index plus
     * the dragged fraction. With screenWidth 1080, currentIndex 2 and offset 0.5, this gives 360 +
     * 90 = 450. The first term uses integer division and the second double division, so on widths
     * not divisible by 6 they differ by under a pixel before the int cast.
     */
    public void minToMax(float positionOffset) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();
        lp.leftMargin = (int) (currentIndex * (screenWidth / 6) + positionOffset
                * (screenWidth * 1.0 / 6));
        line.setLayoutParams(lp);
    }

    /**
     * Places the underline while dragging back toward currentIndex - 1. The offset runs from 1
     * down to 0, so the line moves left by (1 - offset) tab widths: with screenWidth 1080,
     * currentIndex 3 and offset 0.25, this gives 540 - 135 = 405. The parameter shadows the field
     * of the same name, and callers pass the field.
     */
    public void maxToMin(int currentIndex, float positionOffset) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line.getLayoutParams();

        lp.leftMargin = (int) (screenWidth/6 * currentIndex - (1 - positionOffset) * (screenWidth * 1.0 / 6));
        line.setLayoutParams(lp);

    }


}
