/*
 * Lists the complaints tied to one target, named by the targetID and title extras, twenty at a
 * time. initSearch loads the first page with an empty cursor, and pull-to-refresh runs it again to
 * replace the list. loadMore asks for the next page using the id of the last loaded record and
 * appends it. The footer text decides whether a tap loads more: it shows the load-more text after
 * each non-empty page and switches to the all-loaded text once a page comes back empty. Tapping a
 * record opens ComMinuteActivity with it.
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

public class ComplainObjectActivity extends Activity {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ScrollListView lstv;
    private TextView load;
    private LinearLayout loading;
    private ComRecordAdapter adapter;
    /**
     * Created on the first successful initSearch, so it is null until then.
     */
    private ArrayList<ComplainBean> complainList;
    /**
     * Sent with every page request. It is read once from the launching intent.
     */
    private String targetID;
    private String title;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complain_object_layout);
        Intent intent = getIntent();
        targetID = intent.getStringExtra("targetID");
        title = intent.getStringExtra("title");


        lstv = (ScrollListView) findViewById(R.id.search_object_listview);
        // 这里是设置listview的footerView.
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_lstv_footer, null);
        load = (TextView) footView.findViewById(R.id.footer_view_load);

        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the load-more text starts a request, so taps while the all-loaded text is
                // showing do nothing.
                if (load.getText().toString().trim().equals("点击加载更多")){
                    // loadMore() needs a last item to use as its cursor, so it only runs when the
                    // list is non-empty. Before the first page, or on an empty one, a tap does
                    // nothing.
                    if(complainList != null && complainList.size()-1 >=0){
                        // The progress row replaces the text until loadMore's success callback
                        // restores it.
                        load.setVisibility(View.GONE);
                        loading.setVisibility(View.VISIBLE);
                        loadMore();
                    }
                }
            }
        });
        // loading is assigned after the click listener is set, but before any tap can run that
        // listener.
        loading = (LinearLayout) footView.findViewById(R.id.footer_view_loading);
        lstv.addFooterView(footView);

        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle= new Bundle();
                // The footer's position equals complainList.size(), so only real rows pass this
                // check.
                if (position<complainList.size()) {
                    Intent intent=new Intent(ComplainObjectActivity.this,ComMinuteActivity.class);
                    bundle.putSerializable("complain",complainList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
        initToolbar();
        initView();
        initSearch();

    }

    //加载更多
    private void loadMore() {


        // The last record's id is the start value for the next request, and the page size stays
        // 20.
        String start = complainList.get(complainList.size() - 1).getId();
        Requester.searchComplainObject(targetID, start, 20, new HttpCallBack<HotComplainWrapper>() {
            @Override
            public void onSucceed(HotComplainWrapper data) {
                swipeRefreshLayout.setRefreshing(false);
                // A non-empty page is appended and keeps the load-more text. An empty page
                // switches to the all-loaded text, which stops further loads until a refresh.
                if (data.getData().size()>0){
                    complainList.addAll(data.getData());
                    adapter.notifyDataSetChanged();
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("点击加载更多");
                }else {

                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                    load.setText("已加载全部");
                }

            }

            @Override
            protected void onNetError() {
                super.onNetError();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            protected void onServerError(HotComplainWrapper data) {
                super.onServerError(data);
                swipeRefreshLayout.setRefreshing(false);
            }
        });


    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search_object);
        toolbar.setTitle("");
        TextView serchTitle = (TextView) findViewById(R.id.search_object_title);
        // The toolbar heading is built from the title extra.
        serchTitle.setText(title + "相关的投诉维权事由");
        ImageView imageView = (ImageView) findViewById(R.id.search_object_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void initSearch() {
        // An empty start value requests the first page of up to 20 records.
        Requester.searchComplainObject(targetID, "", 20, new HttpCallBack<HotComplainWrapper>() {
            @Override
            public void onSucceed(HotComplainWrapper data) {
                swipeRefreshLayout.setRefreshing(false);

                // The adapter and its list are built once, on the first success, and reused by
                // every refresh.
                if (adapter == null) {
                    complainList = new ArrayList<ComplainBean>();
                    adapter = new ComRecordAdapter(ComplainObjectActivity.this, complainList, 1);
                    lstv.setAdapter(adapter);
                }

                // Clearing first makes a refresh replace the rows instead of adding to them.
                if (complainList != null && complainList.size() > 0) {
                    complainList.clear();
                }
                for (ComplainBean complainBean : data.getData()) {
                    complainList.add(complainBean);
                }
                adapter.notifyDataSetChanged();

                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                // Load-more is always offered after the first page, even when it held fewer than
                // 20 records. A tap in that case gets an empty page and shows the all-loaded text.
                load.setText("点击加载更多");

            }

            @Override
            protected void onNetError() {
                super.onNetError();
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
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.search_object_swipe);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh restarts from the first page, dropping any pages added by loadMore.
                initSearch();
            }
        });
    }

}
