/*
 * Shows a pull-to-refresh list of news items requested through Requester.getNews with 4 as the
 * first argument, fetched in pages that start after the last shown id. onCreateView inflates the
 * list, attaches a footer that switches between a tap-to-load text and a loading row, routes item
 * taps to NewsWebViewActivity and calls getPracticeNews. A pull calls getPracticeNews again, and a
 * footer tap calls loadMore. getPracticeNews creates newslist and findAdapter on its first success
 * and then replaces their contents, while loadMore appends to them. The footer's text serves as
 * its state, and taps act only while it reads 点击加载更多 (click to load more).
 */
package com.ixtemex.lawyer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.activity.NewsWebViewActivity;
import com.ixtemex.lawyer.adapter.FindAdapter;
import com.ixtemex.lawyer.bean.NewsBean;
import com.ixtemex.lawyer.bean.wrapper.NewsWrapper;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.Requester;
import com.ixtemex.lawyer.view.ScrollListView;

import java.util.ArrayList;

/**
 * 实务
 */
public class FindPracticeFragment extends Fragment implements View.OnClickListener{

    private ProgressBar pb;
    private ScrollListView lstv;
    private TextView load;
    /**
     * Spinner row inside the footer, visible while a next page is requested.
     */
    private LinearLayout loading;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Items behind the list. It stays null until getPracticeNews first succeeds, after which this
     * instance is cleared, refilled or extended.
     */
    private ArrayList<NewsBean> newslist;
    /**
     * Made on the first successful first-page fetch and kept in a field, so a rebuilt view can
     * reuse it.
     */
    private FindAdapter findAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_practice, null);
        pb = (ProgressBar) view.findViewById(R.id.practice_progressBar);
        lstv = (ScrollListView) view.findViewById(R.id.find_practice_lstv);

        // The footer is inflated separately and carries both the load text and the loading row
        // that the callbacks below toggle.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_lstv_footer, null);
        load = (TextView) footerView.findViewById(R.id.footer_view_load);
        loading = (LinearLayout) footerView.findViewById(R.id.footer_view_loading);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps count only while the footer shows the text set after a non-empty page.
                // 暂时没有数据 and 已加载全部 make taps do nothing.
                if(load.getText().toString().trim().equals("点击加载更多")) {
                    load.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    // loadMore indexes the last item, so at least one item must be present; with
                    // one item the index is 0.
                    if(newslist.size() - 1 >= 0){
                        loadMore();
                    }
                }
            }
        });

        // The footer is added ahead of setAdapter, an order older ListView versions insist on.
        lstv.addFooterView(footerView);
        // A view made again for this kept fragment shows the list it already holds.
        if (findAdapter != null) lstv.setAdapter(findAdapter);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer row has no news item behind it
                if (newslist == null || position >= newslist.size()) {
                    return;
                }
                // Without a header, position maps straight into newslist. The image extra is the
                // item's first getImgs() entry.
                Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsId", newslist.get(position).getId());
                bundle.putString("pageTitle", "实务");
                bundle.putString("newsTitle", newslist.get(position).getTitle());
                bundle.putString("newsImage", newslist.get(position).getImgs()[0]);
                bundle.putString("newsSummary", newslist.get(position).getSummary());
                bundle.putInt("commentNum", newslist.get(position).getComment_num());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        initRefresh(view);

        // Every view built starts a first-page fetch, so a recreated view falls back to page one,
        // losing pages loaded further.
        getPracticeNews();
        return view;
    }


    private void initRefresh(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.find_practice_swipe);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // true makes the spinner scale while pulled, and 200 is its resting distance in pixels.
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getPracticeNews();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles a click whose view id is footer_view_load by calling loadMore directly, without
        // the text check and view swap done by the footer's own listener.
        switch (v.getId()){
            case R.id.footer_view_load:
                loadMore();
                break;
        }
    }

    private void loadMore() {
        // The last item's id is the cursor: with 40 items shown, the id at index 39 is sent with a
        // count of 20.
        String start = newslist.get(newslist.size() - 1).getId();
        Requester.getNews(4, start, 20, new HttpCallBack<NewsWrapper>() {
            @Override
            public void onSucceed(NewsWrapper data) {
                // The refresh spinner is stopped as well, since a pull may have begun during this
                // request.
                swipeRefreshLayout.setRefreshing(false);
                // An empty result sets the footer to 已加载全部 (all loaded), and the tap listener then
                // ignores it.
                if (data.getData().size() > 0) {
                    newslist.addAll(data.getData());
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("点击加载更多");
                }else{
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("已加载全部");
                }
                // Called in both branches so the list redraws from the current items.
                findAdapter.onDataChange(newslist);
            }

            @Override
            protected void onNetError() {
                // The footer text is kept as 点击加载更多, so another tap retries the same page.
                super.onNetError();
                swipeRefreshLayout.setRefreshing(false);
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }

            @Override
            protected void onServerError(NewsWrapper data) {
                super.onServerError(data);
                swipeRefreshLayout.setRefreshing(false);
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }


    private void getPracticeNews() {
        // An empty start argument marks this as the first-page request, where loadMore passes the
        // last item's id instead.
        Requester.getNews(4, "", 20, new HttpCallBack<NewsWrapper>() {
            @Override
            public void onSucceed(NewsWrapper data) {
                swipeRefreshLayout.setRefreshing(false);
                // INVISIBLE keeps the progress bar's space reserved, unlike GONE.
                pb.setVisibility(View.INVISIBLE);
                // The list and adapter are created only here and only once, and later refreshes
                // reuse them.
                if (findAdapter == null) {
                    newslist = new ArrayList<>();
                    findAdapter = new FindAdapter(lstv.getContext(), newslist);
                    lstv.setAdapter(findAdapter);
                }
                // The list is cleared before filling so a refresh replaces items: three pages of
                // 60 items shrink back to the new page of 20.
                if (newslist != null && newslist.size() > 0) {
                    newslist.clear();
                }
                for (NewsBean newsBean : data.getData()) {
                    if (newslist != null) {
                        newslist.add(newsBean);
                    }
                }

                // An empty first page shows 暂时没有数据 (no data for now) with the footer disabled. A
                // non-empty one enables it again after an earlier empty result.
                if (newslist != null && newslist.size() > 0) {
                    load.setEnabled(true);
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("点击加载更多");
                } else {
                    load.setEnabled(false);
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("暂时没有数据");
                }

                findAdapter.onDataChange(newslist);
            }

            @Override
            protected void onNetError() {
                // On failure, items already shown stay and the footer keeps its text.
                super.onNetError();
                swipeRefreshLayout.setRefreshing(false);
                pb.setVisibility(View.INVISIBLE);
            }

            @Override
            protected void onServerError(NewsWrapper data) {
                super.onServerError(data);
                swipeRefreshLayout.setRefreshing(false);
                pb.setVisibility(View.INVISIBLE);
            }
        });
    }
}
