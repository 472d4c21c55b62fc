/*
 * Shows the complaint records that match a keyword, fetched from the server in pages of 20 through
 * Requester.searchComplain, with pull-to-refresh and a tap-to-load-more list footer. onCreate
 * reads the keyword and search type from the starting Intent and wires the footer and row taps. It
 * then runs initToolbar, initView and initSearch in that order; initView must come before
 * initSearch because the search callbacks stop the SwipeRefreshLayout that initView looks up.
 * initSearch fetches the first page and replaces the list, while loadMore appends the page after
 * the last shown record. Both callbacks drive the footer by swapping the load label and the
 * loading spinner, and the click handler reads that label back to decide whether another page may
 * be requested.
 */
package com.ixtemex.lawyer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.ComRecordAdapter;
import com.ixtemex.lawyer.bean.ComplainBean;
import com.ixtemex.lawyer.bean.wrapper.HotComplainWrapper;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.Requester;
import com.ixtemex.lawyer.view.ScrollListView;

import java.util.ArrayList;

public class SearchComActivity extends Activity {

    /**
     * Type 1 searches complaints by their subject and opens a record's details. Type 2 searches
     * the complained-about party and opens that party's record list. onCreate stores no other
     * value.
     */
    private int searchType;
    private String keyWord;
    private ScrollListView lstv;
    private TextView load;
    private LinearLayout loading;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ComRecordAdapter adapter;
    /**
     * Null until the first successful search, which creates it together with the adapter; after
     * that, initSearch refills it and loadMore extends it.
     */
    private ArrayList<ComplainBean> complainList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complain_search);
        Intent intent = getIntent();
        keyWord = intent.getStringExtra("keyWord ");
        // Any value other than 1 maps to type 2, and a missing extra counts as 1; for example an
        // extra of 3 gives searchType 2.
        if(intent.getIntExtra("searchType",1)==1){
            searchType= 1;
        }else {
            searchType=2;
        }
        lstv = (ScrollListView) findViewById(R.id.search_listview);
        // The footer holds two alternating views: load, a clickable label, and loading, a spinner
        // row; the handlers below show one and hide the other.
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_lstv_footer, null);
        load = (TextView) footView.findViewById(R.id.footer_view_load);
        loading = (LinearLayout) footView.findViewById(R.id.footer_view_loading);
        // Only the load-more text, set after a non-empty page, lets a tap fetch more; the
        // all-loaded and no-data texts make taps do nothing.
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载更多
                if ("点击加载更多".equals(load.getText().toString().trim())) {
                    // This is a non-empty check. loadMore reads the last element's id as its
                    // cursor, so an empty list, or none before the first page, must not reach it.
                    if (complainList != null && complainList.size() - 1 >=0) {
                        load.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        loadMore();
                    }

                }
            }
        });
        lstv.addFooterView(footView);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Positions at or past the list size belong to the footer row, so taps on it open
                // nothing.
                if (position < complainList.size()) {
                    //查询投诉
                    if (searchType== 1) {
                        // Type 1 hands the whole record to the detail screen as a Serializable
                        // extra; type 2 passes only the name and id under title and targetID.
                        Intent intent = new Intent(SearchComActivity.this, ComMinuteActivity.class);
                        bundle.putSerializable("complain", complainList.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                        //查询被投诉.跳转至他人维权记录
                    } else {
                        Intent intent = new Intent(SearchComActivity.this, ComplainObjectActivity.class);
                        bundle.putString("title", complainList.get(position).getName());
                        bundle.putString("targetID", complainList.get(position).getId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                }
            }
        });
        initToolbar();
        initView();
        initSearch();
    }

    /**
     * Requests the 20 records after the last one shown, using that record's id as the start
     * cursor, and appends them. Callers must ensure the list is non-empty, as the footer click
     * does.
     */
    private void loadMore() {
        //获取查询
        String start = complainList.get(complainList.size() - 1).getId();
        Requester.searchComplain(keyWord, searchType, start, 20, new HttpCallBack<HotComplainWrapper>() {
            @Override
            public void onSucceed(HotComplainWrapper data) {
                swipeRefreshLayout.setRefreshing(false);
                // A non-empty page restores the load-more text so another tap can continue; an
                // empty page sets the all-loaded text, which the footer click no longer accepts,
                // so paging ends.
                if (data.getData().size() > 0) {
                    complainList.addAll(data.getData());
                    adapter.notifyDataSetChanged();
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("点击加载更多");
                } else {
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("已加载全部");
                }
            }
            @Override
            protected void onNetError() {
                super.onNetError();
                swipeRefreshLayout.setRefreshing(false);
                // On failure the footer returns to the label with its text unchanged, so a later
                // tap asks for the same page again.
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }

            @Override
            protected void onServerError(HotComplainWrapper data) {
                super.onServerError(data);
                swipeRefreshLayout.setRefreshing(false);
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });

    }



    private void initToolbar() {
        Toolbar toolbarSearch = (Toolbar) findViewById(R.id.toolbar_search);
        toolbarSearch.setTitle("");
        TextView serchTitle = (TextView) findViewById(R.id.search_title);
        if(searchType==1) {
            serchTitle.setText(keyWord + "相关的投诉维权事由");
        }else {
            serchTitle.setText(keyWord + "被投诉维权记录");
        }
        ImageView imageView = (ImageView) findViewById(R.id.search_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fetches the first page (empty start cursor, 20 records) and replaces whatever the list
     * showed; it runs both at startup and on pull-to-refresh.
     */
    private void initSearch() {
        Requester.searchComplain(keyWord,searchType, "", 20, new HttpCallBack<HotComplainWrapper>() {
            @Override
            public void onSucceed(HotComplainWrapper data) {
                swipeRefreshLayout.setRefreshing(false);
                // The list and adapter are created on the first success only; later refreshes
                // reuse them. searchType%2 gives the adapter 1 for type 1 and 0 for type 2.
                if(adapter==null) {
                    complainList = new ArrayList<ComplainBean>();
                    adapter = new ComRecordAdapter(SearchComActivity.this, complainList, searchType%2);
                    lstv.setAdapter(adapter);
                }
                // Clearing before refilling keeps a refresh from appending a second copy of the
                // first page.
                if(complainList!=null&&complainList.size()>0){
                    complainList.clear();
                }
                for (ComplainBean complain:data.getData()) {
                    complainList.add(complain);
                }
                adapter.notifyDataSetChanged();
                // With no results the label is disabled and shows a no-data message instead of the
                // load-more text.
                if (complainList.size() > 0) {
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("点击加载更多");
                } else {
                    load.setEnabled(false);
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("暂时没有数据");
                }
            }
            @Override
            protected void onNetError() {
                super.onNetError();
                // Failures only stop the refresh spinner; the list and footer keep their previous
                // state.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void onServerError(HotComplainWrapper data) {
                super.onServerError(data);
                swipeRefreshLayout.setRefreshing(false);
            }


        });
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.complain_search_swipe);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        // A pull reruns initSearch, reloading page one from scratch.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        initSearch();
                    }
                }
        );
    }
}
