/*
 * Lists lawyers returned by a POST to HttpUrl.SERVLET, filtered by city, type and sort order, in
 * pages of 20 with a tap-to-load-more footer and pull-to-refresh. Every load goes through
 * httpGetLawyer, which reads the city from the city TextView and the type and order from fields.
 * On success it stores the server's current page and page count and appends rows to list. Changing
 * the sort order, the city (from SearchLawCityActivity, request 1) or the type (from
 * LawClassifyActivity, request 2) resets current to 0, as does pulling to refresh. Each of these
 * also sets isRefresh, so the next successful response replaces the list instead of extending it.
 */
package com.ixtemex.lawyer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.SearchLawAdapter;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ParseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchLawActivity extends ActionBarActivity implements View.OnClickListener{
    private TextView sort;
    private ListView lstv;
    private TextView city;
    private SearchLawAdapter adapter;
    /**
     * Page number the server last reported; the next page is always requested as current + 1, and
     * 0 means restart at page 1.
     */
    private int current;
    private HttpService httpService;
    /**
     * Rows parsed from the response's list array; item taps read lawyer_id and lawyer_type_type
     * from each map as strings.
     */
    private List<Map<String, Object>> list;
    private boolean isContinue = true;
    /**
     * Total pages reported with the last successful response; the footer is disabled once current
     * reaches it.
     */
    private int pageCount;
    private TextView load;
    private LinearLayout loading;
    /**
     * When true, the next successful response clears the list first, stops the refresh spinner and
     * then resets the flag.
     */
    private boolean isRefresh = false;
    private boolean isLoading = true;
    private TextView classify;
    /**
     * Type filter sent as the type parameter; onCreate overwrites this default with the type
     * extra, and a classify result overwrites it again.
     */
    private String position="10000";
    /**
     * Sort key sent as the order parameter; the sort dialog sets it to id, number, price or age.
     */
    private String order = "id";
    private SwipeRefreshLayout swipeRefreshLayout;
    private String positionName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sreach_law);

        current = 0;
        Intent intent=getIntent();
        position=intent.getStringExtra("type");
        positionName=intent.getStringExtra("typeName");
        TextView search=(TextView)findViewById(R.id.search_lawyer);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SearchLawActivity.this,SearchLawyerActivity.class);
                intent.putExtra("id","lawyer_id");
                SearchLawActivity.this.startActivity(intent);
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.sreach_law_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        int id=getIntent().getIntExtra("id", 0);
        L.e("My",""+id);

        sort = (TextView) findViewById(R.id.sreach_law_sort);
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAlertDialog();
            }
        });
        lstv = (ListView) findViewById(R.id.sreach_law_lstv);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击的是bottom布局时不处理
                if (position >= list.size()) {
                    return;
                }
                // In this listener, position is the tapped row index, shadowing the field of the
                // same name that holds the type filter.
                Intent intent=new Intent(SearchLawActivity.this,PresentActivity.class);
                intent.putExtra("id",list.get(position).get("lawyer_id").toString());
                intent.putExtra("position",list.get(position).get("lawyer_type_type").toString());
                startActivity(intent);
            }
        });
        city=(TextView)findViewById(R.id.sreach_law_city);
        city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SearchLawActivity.this,SearchLawCityActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        classify=(TextView)findViewById(R.id.sreach_law_classify);
        // Shows the type name passed by the caller until a classify result replaces it.
        classify.setText(positionName);
        classify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(SearchLawActivity.this,LawClassifyActivity.class);
                startActivityForResult(intent, 2);
            }
        });
        lstv=(ListView)findViewById(R.id.sreach_law_lstv);
        list=new ArrayList<Map<String, Object>>();
        adapter=new SearchLawAdapter(SearchLawActivity.this,list);
        View view=LayoutInflater.from(this).inflate(R.layout.layout_lstv_footer,null);
        load = (TextView)view.findViewById(R.id.footer_view_load);
        loading = (LinearLayout) view.findViewById(R.id.footer_view_loading);
        // Same steps as loadMore: swap the label for the spinner, mark the request as an append,
        // and ask for the page after current.
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                isRefresh = false;
                httpGetLawyer(current + 1, 20);

            }
        });
        lstv.addFooterView(view);
        lstv.setAdapter(adapter);


        httpService=new HttpService();
        current=0;
        // isRefresh is false for this first request, so its response appends to the empty list
        // without touching swipeRefreshLayout, which initView assigns only afterwards.
        httpGetLawyer(current+1, 20);
        initView();
    }
    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.find_hot_swipe);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        // A pull restarts from page 1 and marks the response to replace the list.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        isRefresh = true;
                        current = 0;
                        httpGetLawyer(current + 1, 20);
                    }
                }
        );
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.footer_view_load:
                loadMore();
                break;
        }

    }
    /**
     * Requests the page after current as an append; the label stays hidden and the spinner shown
     * until a response arrives.
     */
    private void loadMore() {
        load.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        isRefresh = false;
        httpGetLawyer(current + 1, 20);
    }
    /**
     * Builds the POST form: action, city from the city label's current text, type, order, and the
     * page number and size as strings. The parameter current is the page to fetch and shadows the
     * field, so the callbacks write the field through SearchLawActivity.this.current.
     */
    private void httpGetLawyer(int current, int size) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "#selectLawyer");
        map.put("city", city.getText().toString());
        map.put("type", position);
        map.put("order", order);
        map.put("current", "" + current);
        map.put("size", "" + size);
        httpService.DoJsonObjectRequest(Request.Method.POST,HttpUrl.SERVLET,map, new HttpService.OnJsonObjectRequestResponseListener() {
            @Override
            public void OnJsonObjectSuccessResponse(JSONObject jsonObject) {
                L.e("SearchLawActivity", jsonObject.toString());

                try {
                    List<Map<String, Object>> resultvalue = ParseJson.parseJSON2List("list", jsonObject);
                    Map<String, Object> result = ParseJson.parseJSON2Map(jsonObject);
                    // Page bookkeeping follows the response: current and pageCount come from its
                    // current and pageCount values, not from the requested number.
                    SearchLawActivity.this.current = Integer.parseInt(result.get("current").toString());
                    pageCount = Integer.parseInt(result.get("pageCount").toString());
                    if (isRefresh) {
                        list.clear();
                        isRefresh = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    list.addAll(resultvalue);
                    adapter.notifyDataSetChanged();
                    // Example: after page 3 of 3 the label is disabled and shows the all-loaded
                    // text; after page 2 of 3 it stays enabled for another tap.
                    if (SearchLawActivity.this.current >= pageCount) {
                        load.setEnabled(false);
                        load.setText("已加载全部");
                    } else {
                        load.setEnabled(true);
                        load.setText("点击加载更多");
                    }
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnJsonObjectErrorResponse(String errorResult) {
                // isRefresh is not cleared on failure, so the next successful response still
                // replaces the list.
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // The footer state is judged from the page numbers of the last successful
                // response, and the error text is then shown as a toast.
                if (SearchLawActivity.this.current >= pageCount) {

                    load.setEnabled(false);
                    load.setText("已加载完了");
                } else {
                    load.setEnabled(true);
                    load.setText("点击加载更多");
                }
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                Toast.makeText(SearchLawActivity.this, errorResult, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Shows the sort labels from R.array.sort. Picking one maps its text to an order key, and a
     * label matching none of the four leaves order unchanged. Every pick then reloads from page 1,
     * replacing the list.
     */
    private void initAlertDialog(){
        final String[] items;
        items=getResources().getStringArray(R.array.sort);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Toast.makeText(SearchLawActivity.this, items[which], Toast.LENGTH_SHORT).show();
                sort.setText(items[which]);
                if (sort.getText().toString().equals("智能排序")) {
                    order = "id";
                }
                if (sort.getText().toString().equals("接案数量")) {
                    order = "number";
                }
                if (sort.getText().toString().equals("收费标准")) {
                    order = "price";
                }
                L.e("SearchLawActivity", order);
                if (sort.getText().toString().equals("执业年限")) {
                    order = "age";
                }
                current = 0;
                isRefresh = true;
                httpGetLawyer(current + 1, 20);

            }
        });
        builder.create().show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are used; cancelled pickers leave the filters and list untouched.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case 1:
                    Bundle bundle=data.getExtras();
                    String result=bundle.getString("result");
                    L.e("TAG",result);
                    // The picked name becomes the city filter: restart at page 1 and replace the list.
                    city.setText(result);
                    current = 0;
                    isRefresh = true;
                    httpGetLawyer(current + 1, 20);
                    break;
                case 2:
                    // Request 2 sets the type filter from result. The label ends up showing last,
                    // because the second setText replaces the typename text set just before it.
                    Bundle extras=data.getExtras();
                    String last=extras.getString("last");
                    position=extras.getString("result");
                    L.e("position","position::::"+position);
                    L.e("TAG",last);
                    Intent intent=getIntent();
                    classify=(TextView)findViewById(R.id.sreach_law_classify);
                    String  typename=intent.getStringExtra("typename");
                    classify.setText(typename);
                    classify.setText(last);
                    current = 0;
                    isRefresh = true;
                    httpGetLawyer(current + 1, 20);
                    break;
            }

        }

    }
}
