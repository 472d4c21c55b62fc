/*
 * Shows the app's home screen: an auto-advancing banner of featured news with a caption and dot
 * indicator, a paged hot-news list with a tap-to-load-more footer, and shortcut tiles.
 * onCreateView wires the views and listeners. initViewPager then creates the banner list and
 * adapter, which getCarouselNews and the refresh callback later refill in place. getHotNews fills
 * the news list, and loadMore appends to it using the last item's id as the start. Handler message
 * 0 moves the banner every five seconds, and GuidePageChangeListener keeps the caption and dots in
 * step with the shown page. Pull-to-refresh reloads both lists, and the city chooser returns its
 * pick through onActivityResult.
 */
package com.ixtemex.lawyer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.activity.ComRecordActivity;
import com.ixtemex.lawyer.activity.CourseActivity;
import com.ixtemex.lawyer.activity.FindContentActivity;
import com.ixtemex.lawyer.activity.FragmentActivity;
import com.ixtemex.lawyer.activity.HomecityActivity;
import com.ixtemex.lawyer.activity.NewsWebViewActivity;
import com.ixtemex.lawyer.activity.ToolActivity;
import com.ixtemex.lawyer.activity.WebViewActivity;
import com.ixtemex.lawyer.adapter.AdvAdapter;
import com.ixtemex.lawyer.adapter.FindAdapter;
import com.ixtemex.lawyer.adapter.PersonalAdapter;
import com.ixtemex.lawyer.base.MyApplication;
import com.ixtemex.lawyer.bean.NewsBean;
import com.ixtemex.lawyer.bean.wrapper.NewsWrapper;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.Requester;
import com.ixtemex.lawyer.view.ScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomepageFragment extends Fragment{
    private ViewPager advPager = null;
    /**
     * Adapter over advPics; both carousel callbacks clear and refill that same list object, then
     * pass it to onDataChange.
     */
    private AdvAdapter advAdapter;
    /**
     * One ImageView per carousel item, in response order; its size sets the dot count and the
     * modulo in onPageSelected.
     */
    private List<View> advPics;
    private TextView city;
    private FindAdapter findAdapter;

    private PersonalAdapter adapter;
    /**
     * Empty list backing the PersonalAdapter that lstv starts with, until getHotNews swaps in
     * findAdapter.
     */
    private List<Map<String, Object>> list;
    private ScrollListView lstv;
    /**
     * Footer text and spinner; each callback shows exactly one of the two.
     */
    private TextView load;
    private LinearLayout loading;
    /**
     * Stays null until the first getHotNews success creates it together with findAdapter; after
     * that the same object is cleared and refilled, so the adapter keeps seeing it.
     */
    private ArrayList<NewsBean> newslist;
    private ScrollListView homenews;
    private SwipeRefreshLayout swipeRefreshLayout;

    private TextView carouselText;
    /**
     * Carousel items; index i matches advPics index i because both are filled from the same
     * response.
     */
    private ArrayList<NewsBean> titleList;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 is the only code handled; getCarouselNews sends the first one.
            if (msg.what == 0) {
                // The advance message posts itself again only while both lists are non-empty, so
                // the cycle stops once either list is empty; hot news not loaded yet do not stop
                // it. Posting message 0 again restarts it.
                if (advPics.size() > 0 && (newslist == null || newslist.size() > 0)) {
                    int index = advPager.getCurrentItem();
                    int total = advAdapter.getCount();
                    // Wraps to the first page, e.g. with 3 pages the step from index 2 goes to (2
                    // + 1) % 3 = 0.
                    index = (index + 1) % total;
                    advPager.setCurrentItem(index);
                    // 每5秒切换下一张
                    handler.sendEmptyMessageDelayed(0, 5 * 1000);
                }
            }
        }


    };
    /**
     * Dot views, one per banner image, built by prepareData and recoloured by onPageSelected.
     */
    private List<View> point = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_homepage, null);
        llPoints = (LinearLayout) v.findViewById(R.id.home_viewgroup);
        advPager = (ViewPager) v.findViewById(R.id.adv_pager);
        carouselText = (TextView) v.findViewById(R.id.carouselTitle);
        homenews = (ScrollListView) v.findViewById(R.id.home_news_lv);
        homenews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),FindContentActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout com = (LinearLayout) v.findViewById(R.id.homepage_com);
        com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),ComRecordActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout sreach = (LinearLayout) v.findViewById(R.id.homepage_sreach);
        sreach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not start an activity; it calls setChoseItem(3) on the static
                // FragmentActivity.logoff.
                FragmentActivity.logoff.setChoseItem(3);
            }
        });

        LinearLayout course = (LinearLayout) v.findViewById(R.id.homepage_course);
        course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),CourseActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout service = (LinearLayout) v.findViewById(R.id.homepage_service);
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_CALL places the call directly rather than opening the dialer, which on
                // Android requires the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:025-55550100"));
                startActivity(intent);

            }
        });

        TextView tool = (TextView) v.findViewById(R.id.home_tool);
        tool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),ToolActivity.class);
                startActivity(intent);
            }
        });


        TextView book = (TextView) v.findViewById(R.id.home_book);
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),WebViewActivity.class);
                // Passes the page address and the screen title under the keys url and name.
                intent.putExtra("url","http://openlaw.cn/mobile/");
                intent.putExtra("name","裁决文书");
                startActivity(intent);
            }
        });

        city = (TextView) v.findViewById(R.id.home_area);

        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),HomecityActivity.class);
                // Request code 1 is the case onActivityResult matches to update the city label.
                startActivityForResult(intent, 1);
            }
        });

        lstv = (ScrollListView) v.findViewById(R.id.home_news_lv);

        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the end of newslist are ignored; only the first image is
                // passed, so each item is expected to carry at least one image.
                if (position < newslist.size()) {
                    Intent intent = new Intent(getActivity(),NewsWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newsId",newslist.get(position).getId());
                    // Hot-news items open with the page title 热点, while carousel items pass 资讯.
                    bundle.putString("pageTitle","热点");
                    bundle.putString("newsTitle",newslist.get(position).getTitle());
                    bundle.putString("newsImage",newslist.get(position).getImgs()[0]);
                    bundle.putString("newsSummary",newslist.get(position).getSummary());
                    bundle.putInt("commentNum",newslist.get(position).getComment_num());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        titleList = new ArrayList<>();


        list = new ArrayList<>();

        // lstv starts on this empty adapter; getHotNews replaces it with findAdapter on its first
        // success.
        adapter = new PersonalAdapter(getActivity(),list);


        lstv.setAdapter(adapter);
        lstv.setFocusable(false);
        load = (TextView) v.findViewById(R.id.footer_view_load);
        loading = (LinearLayout) v.findViewById(R.id.footer_view_loading);

        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps act only while the footer offers more; once it reads 已加载全部 they are
                // ignored.
                if (load.getText().toString().trim().equals("点击加载更多")) {
                    load.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    // Requires a non-empty list, since loadMore reads the id of the last element.
                    if (newslist.size() - 1 >= 0) {
                        loadMore();
                    }

                }

            }
        });



        // initViewPager comes first because the carousel callbacks fill advPics and call
        // advAdapter, both created there.
        initViewPager();
        getCarouselNews();
        getHotNews();
        initRefresh(v);
        return v;

    }


    private void initRefresh(View v){
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.home_swipe);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // The indicator scales in and comes to rest 200 px down.
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        // A horizontal drag on the banner turns off pull-to-refresh so that paging does not start
        // a reload; lifting or cancelling the touch turns it back on.
        advPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        swipeRefreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        swipeRefreshLayout.setEnabled(true);
                        break;
                }
                // Returning false leaves the event to the pager, so paging still works.
                return false;
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both requests call setRefreshing(false) when they finish, so the first to
                // complete hides the indicator.
                getHotNews();
                Requester.getCarouselNews(new HttpCallBack<NewsWrapper>() {
                    @Override
                    public void onSucceed(final NewsWrapper data) {
                        swipeRefreshLayout.setRefreshing(false);
                        if(titleList != null && titleList.size() > 0){
                            // Empties the previous response's list before the field is pointed at
                            // the new one.
                            titleList.clear();
                        }
                        if(advPics != null && advPics.size() > 0){
                            // advPics is the list advAdapter holds, so it is emptied in place
                            // rather than replaced.
                            advPics.clear();
                        }
                        titleList = data.getData();
                        for(int i = 0;i < data.getData().size(); i++){
                            ImageView img = new ImageView(advPager.getContext());
                            img.setScaleType(ImageView.ScaleType.FIT_XY);
                            ImageLoader.getInstance().displayImage(HttpUrl.BANNER_IMAGE_HOST + data.getData().get(i).getImgs()[0], img, MyApplication.options);
                            final int finalI = i;
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("newsId",data.getData().get(finalI).getId());
                                    bundle.putString("pageTitle","资讯");
                                    bundle.putString("newsTitle",data.getData().get(finalI).getTitle());
                                    bundle.putString("newsImage",data.getData().get(finalI).getImgs()[0]);
                                    bundle.putString("newsSummary",data.getData().get(finalI).getSummary());
                                    bundle.putInt("commentNum",data.getData().get(finalI).getComment_num());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                            advPics.add(img);
                        }
                        // Goes back to the first page so that the title at index 0, which
                        // prepareData shows, matches the image on screen.
                        if (advPics.size() > 0){
                            advPager.setCurrentItem(0);
                        }
                        // Old dots are removed before prepareData builds new ones; without this
                        // the strip would keep the previous set next to the new one.
                        point.clear();
                        llPoints.removeAllViews();
                        prepareData();
                        // No new message 0 is posted here; the cycle started by getCarouselNews
                        // continues if it is still running.
                        advAdapter.onDataChange(advPics);
                    }

                    @Override
                    protected void onNetError() {
                        super.onNetError();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onServerError(NewsWrapper data) {
                        super.onServerError(data);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

            }
        });
    }

    private void loadMore(){
        // Passes the last held item's id as the start, with a page size of 15.
        String start = newslist.get(newslist.size()-1).getId();
        Requester.getNews(1, start, 15, new HttpCallBack<NewsWrapper>() {
            @Override
            public void onSucceed(NewsWrapper data) {
                // An empty page marks the end: the footer switches to 已加载全部, which the click
                // listener then ignores.
                if(data.getData().size() > 0){
                    newslist.addAll(data.getData());
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("点击加载更多");
                }else{
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("已加载全部");
                }
                findAdapter.onDataChange(newslist);
            }

            @Override
            protected void onNetError() {
                super.onNetError();
                // On failure the footer text is left unchanged, so it still reads 点击加载更多 and
                // another tap retries.
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }

            @Override
            protected void onServerError(NewsWrapper data) {
                super.onServerError(data);
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }

    private void getHotNews(){
        // First page: an empty start and 20 items, unlike loadMore's 15.
        Requester.getNews(1,"",20,new HttpCallBack<NewsWrapper>() {
            @Override
            public void onSucceed(NewsWrapper data) {
                swipeRefreshLayout.setRefreshing(false);
                // Created on the first success, which also gives newslist its list and moves lstv
                // off the placeholder adapter.
                if(findAdapter == null){
                    newslist = new ArrayList<>();
                    findAdapter = new FindAdapter(lstv.getContext(), newslist);
                    lstv.setAdapter(findAdapter);
                }
                // Clearing and refilling keeps the object that findAdapter holds, so onDataChange
                // shows the new items.
                if(newslist != null && newslist.size() > 0){
                    newslist.clear();
                }
                for (NewsBean newsBean : data.getData()){
                    if(newslist != null){
                        newslist.add(newsBean);
                    }
                }
                // After a full reload, the footer offers the next page; loadMore shows all-loaded
                // once a page comes back empty.
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                load.setText("点击加载更多");
                findAdapter.onDataChange(newslist);
            }

            @Override
            protected void onNetError() {
                super.onNetError();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void onServerError(NewsWrapper data) {
                super.onServerError(data);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getCarouselNews(){
            Requester.getCarouselNews(new HttpCallBack<NewsWrapper>() {
                @Override
                public void onSucceed(final NewsWrapper data) {
                    swipeRefreshLayout.setRefreshing(false);
                    if(titleList != null && titleList.size() > 0){
                        titleList.clear();
                    }
                    if(advPics != null && advPics.size() > 0){
                        advPics.clear();
                    }
                    // Shares the response list, so titleList.get(i) is the item behind
                    // advPics.get(i).
                    titleList = data.getData();
                    for(int i = 0;i < data.getData().size(); i++){
                        ImageView img = new ImageView(advPager.getContext());
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        ImageLoader.getInstance().displayImage(HttpUrl.BANNER_IMAGE_HOST + data.getData().get(i).getImgs()[0], img, MyApplication.options);
                        final int finalI = i;
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("newsId",data.getData().get(finalI).getId());
                                bundle.putString("pageTitle","资讯");
                                bundle.putString("newsTitle",data.getData().get(finalI).getTitle());
                                bundle.putString("newsImage",data.getData().get(finalI).getImgs()[0]);
                                bundle.putString("newsSummary",data.getData().get(finalI).getSummary());
                                bundle.putInt("commentNum",data.getData().get(finalI).getComment_num());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        advPics.add(img);
                    }
                    // Runs after the loop so there is one dot per image; the refresh path clears
                    // the old dots first, but this first-load path does not.
                    prepareData();
                    advAdapter.onDataChange(advPics);
                    // Starts the five-second cycle; the refresh path does not post this message
                    // again.
                    handler.sendEmptyMessageDelayed(0, 5 * 1000);
                }
            });


    }

    /**
     * Must run before any carousel callback, since those refill advPics in place and notify
     * advAdapter.
     */
    protected void initViewPager() {
        advPics = new ArrayList<>();
        advAdapter = new AdvAdapter(advPics);
        advPager.setAdapter(advAdapter);
        advPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * Adds one 20 by 20 px dot per banner image, with a 10 px left and 20 px right margin,
     * highlights the first dot and shows the first title; with no images it adds nothing and
     * leaves the caption as it is.
     */
    private void prepareData() {
        for (int i = 0; i < advPics.size(); i++) {
            View view = new View(llPoints.getContext());
            view.setBackgroundResource(R.drawable.ic_point);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(20, 20);
            lp.leftMargin = 10;
            lp.rightMargin = 20;
            view.setLayoutParams(lp);
            view.setEnabled(false);
            if (i == 0) {
                view.setBackgroundResource(R.drawable.ic_point_blue);
                carouselText.setText(titleList.get(0).getTitle());
            }

            point.add(view);
            llPoints.addView(view);

        }
    }

    /**
     * Keeps the caption and dot strip in step with the page the pager selects.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageSelected(int position) {
            // Positions are taken modulo the list size, e.g. position 4 with 3 titles shows title
            // 1.
            carouselText.setText(titleList.get(position%titleList.size()).getTitle());
            if (point.size() > 0) {
                for (int i = 0; i < point.size(); i++) {
                    // The current dot is set blue and every other dot back to plain; the blue call
                    // repeats on each pass with the same result.
                    point.get(position % advPics.size()).setBackgroundResource(
                            R.drawable.ic_point_blue);
                    if (position % advPics.size() != i) {
                        point.get(i).setBackgroundResource(R.drawable.ic_point);
                    }
                }
            }
        }
    }


    /**
     * Container for the dots; prepareData adds them and the refresh callback removes them.
     */
    private LinearLayout llPoints;





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled chooser leaves the label unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Reads the chosen city from the result extra, logs it and shows it in the
                    // area label.
                    String result = data.getExtras().getString("result");
                    Log.e("TAG", result);
                    city.setText(result);

                    break;

                default:
                    break;
            }

        }
    }

}
