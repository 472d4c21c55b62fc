/*
 * Shows a news list with pull-to-refresh and a footer that loads further pages on tap. getHotNews
 * fetches the first page of 20 with an empty start id and replaces the list. loadMore asks for 20
 * more, starting at the id of the last item held, and appends them. Both share newslist and
 * newsHotAdapter, which are created together on the first successful fetch, and both report
 * through the footer, whose text serves as the state that decides whether a tap loads more.
 * Tapping an item opens NewsWebViewActivity with that item's fields.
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
import com.ixtemex.lawyer.adapter.NewsHotAdapter;
import com.ixtemex.lawyer.bean.NewsBean;
import com.ixtemex.lawyer.bean.wrapper.NewsWrapper;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.Requester;
import com.ixtemex.lawyer.view.ScrollListView;

import java.util.ArrayList;

public class FindHotFragment extends Fragment  {
    private ScrollListView lstv;
    private ProgressBar pb;
    private NewsHotAdapter newsHotAdapter;
    private TextView load;
    private LinearLayout loading;
    /**
     * Backing list shared with the adapter. It stays null until the first successful getHotNews
     * response creates both.
     */
    private ArrayList<NewsBean> newslist;
    private SwipeRefreshLayout swipeRefreshLayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.find_hot, null);
        pb = (ProgressBar) v.findViewById(R.id.progressBar);
        lstv = (ScrollListView) v.findViewById(R.id.find_hot_lstv);
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_lstv_footer, null);
        load = (TextView) footView.findViewById(R.id.footer_view_load);
        loading = (LinearLayout) footView.findViewById(R.id.footer_view_loading);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer's text acts as its state. Only while it shows the load-more label
                // does a tap swap in the spinner and fetch; after the end or no-data label, taps
                // do nothing.
                if (load.getText().toString().trim().equals("点击加载更多")) {
                    load.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    if (newslist.size() - 1 >= 0) {//列表不为空
                        loadMore();
                    }
                }
            }
        });
        lstv.addFooterView(footView);
        // A view made again for this kept fragment shows the list it already holds.
        if (newsHotAdapter != null) lstv.setAdapter(newsHotAdapter);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is the row after the last news item, so its position equals
                // newslist.size(), and this check keeps it from opening the detail screen.
                if (position < newslist.size()) {
                    Intent intent = new Intent(getActivity(),NewsWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("newsId",newslist.get(position).getId());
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
        initRefresh(v);
        // Runs on every view creation, so a re-created view fetches the first page again and
        // replaces the kept list.
        getHotNews();
        return v;
    }
    private void initRefresh(View v){
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.find_hot_swipe);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // true lets the spinner scale as it appears; 200 is its resting offset from the top, in
        // pixels.
        swipeRefreshLayout.setProgressViewEndTarget(true,200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getHotNews();
            }
        });
    }
    private void loadMore(){
        // The last item's id is sent as the start of the next page, so each call continues from
        // wherever the list currently ends.
        String start=newslist.get(newslist.size()-1).getId();
        Requester.getNews(1, start, 20, new HttpCallBack<NewsWrapper>() {
            @Override
            public void onSucceed(NewsWrapper data) {
                swipeRefreshLayout.setRefreshing(false);

                // An empty page means there is nothing more to fetch. The footer switches to its
                // end label, which the tap handler does not act on.
                if (data.getData().size() > 0) {
                    newslist.addAll(data.getData());
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("点击加载更多");
                } else {
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("已加载全部");
                }
                newsHotAdapter.onDataChange(newslist);

            }

            @Override
            protected void onNetError() {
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

    private void getHotNews() {
        Requester.getNews(1, "", 20, new HttpCallBack<NewsWrapper>() {
            @Override
            public void onSucceed(NewsWrapper data) {
                pb.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                // The first success creates the list and the adapter together. Later calls reuse
                // them and clear and refill the same list, so the adapter keeps its reference.
                if(newsHotAdapter==null){
                    newslist=new ArrayList<>();
                    newsHotAdapter=new NewsHotAdapter(lstv.getContext(),newslist);
                    lstv.setAdapter(newsHotAdapter);
                }
                if (newslist != null && newslist.size()>0) {
                    newslist.clear();
                }
                for (NewsBean newsBean : data.getData()) {
                    if (newslist != null) {
                        newslist.add(newsBean);
                    }
                }
                if (newslist != null && newslist.size() > 0) {
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("点击加载更多");
                } else {
                    load.setEnabled(false);
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("暂时没有数据");
                }
                newsHotAdapter.onDataChange(newslist);

            }

            @Override
            protected void onNetError() {
                super.onNetError();
                pb.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void onServerError(NewsWrapper data) {
                super.onServerError(data);
                pb.setVisibility(View.INVISIBLE);
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }
}
