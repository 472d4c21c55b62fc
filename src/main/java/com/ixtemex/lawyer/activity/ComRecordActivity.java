/*
 * Shows the hot complaint records, lets the user search them, and links to the screen for filing a
 * new complaint. onCreate wires the views, opens a progress dialog and starts httpComRecord. The
 * same method runs again on pull-to-refresh, and each successful response replaces the list
 * contents and marks the footer as fully loaded. A search starts from either the keyboard's search
 * action or the field's right-hand drawable, and opens SearchComActivity with the trimmed text and
 * the spinner position. Tapping a row opens ComMinuteActivity with that record.
 */
package com.ixtemex.lawyer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.ComRecordAdapter;
import com.ixtemex.lawyer.bean.ComplainBean;
import com.ixtemex.lawyer.bean.wrapper.HotComplainWrapper;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.Requester;
import com.ixtemex.lawyer.view.ScrollListView;
import com.ixtemex.lawyer.view.XEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 投诉维权
 */

public class ComRecordActivity extends Activity implements View.OnClickListener {
    /**
     * Pull-to-refresh container. It is assigned in initView, which onCreate calls after the first
     * request has been started, and every response callback of httpComRecord stops its spinner.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private XEditText searchEdit;
    private ScrollListView lstv;
    private Spinner spinner;
    private ProgressDialog pd;
    /**
     * Backing list shared with the adapter. It is created on the first successful response, so it
     * is null until then.
     */
    private ArrayList<ComplainBean> hotList;
    private ComRecordAdapter adapter;
    /**
     * Footer status text. The footer shows either this text or the loading row, never both.
     */
    private TextView load;
    private LinearLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_record);
        ImageView iv = (ImageView) findViewById(R.id.record_toolbar_arrow);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        searchEdit = (XEditText) findViewById(R.id.com_search);
        // search() attaches its listener to searchEdit, so it must run after searchEdit is assigned. The
        // spinner it reads is assigned further down, before any user action can fire the listener.
        search();
        // Launches the same search as the keyboard action in search(). Nothing happens when the
        // trimmed text is empty.
        searchEdit.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                if (searchEdit.getText().toString().trim().length() > 0) {
                    Intent intent = new Intent(ComRecordActivity.this, SearchComActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyWord ", searchEdit.getText().toString().trim());
                    // Position 0 is the record's object and 1 its cause, following the order in
                    // getDataResource.
                    bundle.putInt("searchType", spinner.getSelectedItemPosition());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        TextView add = (TextView) findViewById(R.id.com_record_add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ComRecordActivity.this, ComplainActivity.class);
                startActivity(intent);
            }
        });

        lstv = (ScrollListView) findViewById(R.id.com_record_lstv);
        spinner = (Spinner) findViewById(R.id.com_record_spinner);

        //lstv的FooterView
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_lstv_footer, null);
        load = (TextView) footView.findViewById(R.id.footer_view_load);
        loading = (LinearLayout) footView.findViewById(R.id.footer_view_loading);
        // The footer takes an item position too, so the click handler below has to tell it apart
        // from real rows.
        lstv.addFooterView(footView);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer's position equals hotList.size(). With 5 records the footer is
                // position 5 and fails this check, so only real rows open the detail screen.
                if (position < hotList.size()) {
                    Intent intent = new Intent(ComRecordActivity.this, ComMinuteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("complain", hotList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });



        // The spinner entries come from getDataResource, so the searchType sent with a search is 0
        // or 1.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getDataResource());

        spinner.setAdapter(spinnerAdapter);

        // Whichever httpComRecord callback runs first dismisses this dialog.
        pd = ProgressDialog.show(this, null, "正在拼命加载，请稍候...");

        httpComRecord();
        // initView assigns swipeRefreshLayout, which the httpComRecord callbacks use, so it has to
        // stay in onCreate.
        initView();
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.find_hot_swipe);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // Pulls the refresh indicator to 200 px below the top, with scaling enabled.
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh sends the same full request. The success path clears and refills
                // hotList, so repeated refreshes never duplicate rows.
                httpComRecord();

            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    //    取数据
    private void httpComRecord() {
        // Fetches the whole hot-complaint list in one call with no paging, so after a success the
        // footer is disabled and shows the all-loaded text. Both error callbacks only stop the
        // refresh spinner and close the dialog, leaving any earlier rows in place.
        Requester.getHotComplain(new HttpCallBack<HotComplainWrapper>() {
            @Override
            public void onSucceed(HotComplainWrapper data) {
                pd.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                // The adapter and its list are built once, on the first success, and every later
                // refresh reuses them.
                if (adapter == null) {
                    hotList = new ArrayList<ComplainBean>();
                    adapter = new ComRecordAdapter(ComRecordActivity.this,hotList,1 );
                    lstv.setAdapter(adapter);
                }

                if (hotList != null && hotList.size()>0) {
                    hotList.clear();
                }
                // Copies every record from the response in order. An empty response leaves the
                // list empty.
                for (ComplainBean complainBean:data.getData()){
                    hotList.add(complainBean);
                }
                adapter.onDataChange(hotList);

                load.setEnabled(false);
                load.setText("已加载全部");
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }



            @Override
            protected void onNetError() {
                super.onNetError();
                swipeRefreshLayout.setRefreshing(false);
                pd.dismiss();
            }

            @Override
            protected void onServerError(HotComplainWrapper data) {
                super.onServerError(data);
                swipeRefreshLayout.setRefreshing(false);
                pd.dismiss();
            }
        });

    }

    private void search() {
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the IME search action is consumed (returns true), even when the text is
                // blank. Other actions return false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchEdit.getText().toString().trim().length() > 0) {
                        Intent intent = new Intent(ComRecordActivity.this, SearchComActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("keyWord ", searchEdit.getText().toString().trim());
                        bundle.putInt("searchType", spinner.getSelectedItemPosition());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    flag = true;
                }
                return flag;
            }
        });
    }


    /**
     * Labels for the search-type spinner. Their order fixes the searchType values: 0 for the
     * object and 1 for the cause.
     */
    public List<String> getDataResource() {
        List<String> list = new ArrayList<String>();
        list.add("投诉维权对象");
        list.add("投诉维权事由");
        return list;
    }
}
