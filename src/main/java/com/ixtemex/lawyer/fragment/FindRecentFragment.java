/*
 * Shows a pull-to-refresh list of news items requested through Requester.getNews with 6 as the
 * first argument, loaded page by page from the id of the last item shown. onCreateView sets up the
 * list and a footer, sends item taps to NewsWebViewActivity with the item's details and calls
 * getRecentNews. Pull-to-refresh calls getRecentNews again, and a footer tap calls loadMore.
 * newslist and findAdapter are shared by both: the first successful getRecentNews creates them,
 * later ones replace their items, and loadMore adds to the end. The footer text tells the tap
 * listener whether loading is allowed, and only 点击加载更多 (click to load more) lets it proceed.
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
 * 最新
 */
public class FindRecentFragment extends Fragment implements View.OnClickListener{

    private ProgressBar pb;
    private ScrollListView lstv;
    private TextView load;
    /**
     * Loading row in the footer, shown instead of load while a next page is requested.
     */
    private LinearLayout loading;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Items behind the list. It is null until the first successful getRecentNews, after which this
     * same list is refilled or extended.
     */
    private ArrayList<NewsBean> newslist;
    /**
     * Built on the first successful first-page fetch and held in a field, so onCreateView can
     * attach it to a new view.
     */
    private FindAdapter findAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.find_recent, null);
        pb = (ProgressBar) view.findViewById(R.id.recent_progressBar);
        lstv = (ScrollListView) view.findViewById(R.id.find_recent_lstv);

        // The footer has its own layout with the load text and the loading row, which each
        // callback below shows in turn.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_lstv_footer, null);
        load = (TextView) footerView.findViewById(R.id.footer_view_load);
        loading = (LinearLayout) footerView.findViewById(R.id.footer_view_loading);

        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps work only while the footer shows the text set after a page with items.
                // 暂时没有数据 or 已加载全部 make them do nothing.
                if(load.getText().toString().trim().equals("点击加载更多")) {
                    load.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    // loadMore reads the last item, so the list must be non-empty; a size of 1
                    // gives index 0.
                    if(newslist.size() - 1 >= 0){
                        loadMore();
                    }
                }
            }
        });

        // The footer goes on before any adapter, which older ListView versions need.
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
                // No header is added, so position is the newslist index. The image extra is the
                // first element of getImgs().
                Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("newsId", newslist.get(position).getId());
                bundle.putString("pageTitle", "法规");
                bundle.putString("newsTitle", newslist.get(position).getTitle());
                bundle.putString("newsImage", newslist.get(position).getImgs()[0]);
                bundle.putString("newsSummary", newslist.get(position).getSummary());
                bundle.putInt("commentNum", newslist.get(position).getComment_num());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        initRefresh(view);

        // Each new view fetches page one, so after the view is rebuilt, pages loaded beyond it are
        // dropped.
        getRecentNews();
        return view;
    }


    private void initRefresh(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.find_recent_swipe);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // true scales the spinner during the pull, and it settles 200 pixels down.
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRecentNews();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles a click whose view id is footer_view_load by calling loadMore directly, without
        // the footer listener's text check or its swap to the loading row.
        switch (v.getId()){
            case R.id.footer_view_load:
                loadMore();
                break;
        }
    }

    private void loadMore() {
        // The last item's id is the cursor; after the first page of 20, the id at index 19 is sent
        // along with a count of 20.
        String start = newslist.get(newslist.size() - 1).getId();
        Requester.getNews(6, start, 20, new HttpCallBack<NewsWrapper>() {
            @Override
            public void onSucceed(NewsWrapper data) {
                // The refresh spinner is stopped too, since a pull may have started mid-request.
                swipeRefreshLayout.setRefreshing(false);
                // An empty result switches the footer to 已加载全部 (all loaded), which later taps
                // ignore.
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
                // Called in both branches so the list reflects the current items.
                findAdapter.onDataChange(newslist);
            }

            @Override
            protected void onNetError() {
                // The footer returns with 点击加载更多 unchanged, so tapping it retries.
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

    private void getRecentNews() {
        // Passing an empty start argument makes this the first-page request, where loadMore passes
        // the last item's id.
        Requester.getNews(6, "", 20, new HttpCallBack<NewsWrapper>() {
            @Override
            public void onSucceed(NewsWrapper data) {
                swipeRefreshLayout.setRefreshing(false);
                // INVISIBLE, unlike GONE, keeps the progress bar's place in the layout.
                pb.setVisibility(View.INVISIBLE);
                // Creation happens only on the first success, and every later refresh reuses this
                // list and adapter.
                if (findAdapter == null) {
                    newslist = new ArrayList<>();
                    findAdapter = new FindAdapter(lstv.getContext(), newslist);
                    lstv.setAdapter(findAdapter);
                }
                // Clearing before adding makes a refresh replace items: 40 items from two pages
                // become the new 20.
                if (newslist != null && newslist.size() > 0) {
                    newslist.clear();
                }
                for (NewsBean newsBean : data.getData()) {
                    if (newslist != null) {
                        newslist.add(newsBean);
                    }
                }

                // An empty first page disables the footer and shows 暂时没有数据 (no data for now). A
                // non-empty one enables it again in case an earlier result was empty.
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
                // On failure, the shown items and the footer text stay as they were.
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
