/*
 * Shows a paged list of courses from the service servlet, eight per page, with pull-to-refresh and
 * a footer row that fetches the next page. The paging state sits in current and pageCount, and
 * each successful response overwrites both; every request asks for page current+1. isRefresh tells
 * the next successful response whether to replace the list or append to it. Tapping a course row
 * opens CourseDetailActivity with that course's course_id.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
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
import com.ixtemex.lawyer.adapter.CourseAdapter;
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

public class CourseActivity extends ActionBarActivity implements View.OnClickListener {

    private HttpService httpService;
    private ListView lstv;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list handed to the adapter; it is only changed in place (clear, addAll), so the
     * adapter keeps seeing the same instance.
     */
    private List<Map<String, Object>> list;
    private CourseAdapter adapter;
    private TextView load;
    private LinearLayout loading;
    /**
     * current is the last page the server reported, 0 before any response; pageCount is the total
     * page count from the last successful response, 0 until the first one.
     */
    private int current, pageCount;
    private boolean isContinue = true;
    /**
     * Set by pull-to-refresh so the next successful response clears the list before adding;
     * load-more clears it so results are appended.
     */
    private boolean isRefresh = false;
    private boolean isLoading = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);

        // Starting at 0 makes the first request ask for page 1.
        current = 0;

        ImageView imageView = (ImageView) findViewById(R.id.course_toolbar_arrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lstv = (ListView) findViewById(R.id.course_lstv);
        list = new ArrayList<Map<String, Object>>();
        adapter = new CourseAdapter(CourseActivity.this, list);
        // The footer's text label and its loading row swap visibility around each request: the
        // label is hidden while a request runs and returns when it ends.
        View view = LayoutInflater.from(CourseActivity.this).inflate(R.layout.layout_lstv_footer, null);
        load = (TextView) view.findViewById(R.id.footer_view_load);
        loading = (LinearLayout) view.findViewById(R.id.footer_view_loading);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                isRefresh = false;
                // Example: after page 2 has loaded, current is 2, so this requests page 3.
                httpGetCourse(current+1, 8);
            }
        });
        // The footer is added before setAdapter, which ListView required on older Android
        // versions.
        lstv.addFooterView(view);
        lstv.setAdapter(adapter);
        lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer row
                if (position >= list.size()) {
                    return;
                }
                Intent intent = new Intent(CourseActivity.this, CourseDetailActivity.class);
                // course_id is passed on as a String extra named "id".
                intent.putExtra("id", list.get(position).get("course_id").toString());
                startActivity(intent);
            }
        });
        httpService = new HttpService();
        httpGetCourse(current+1, 8);

        initView();
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.find_hot_swipe);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner scales while it is pulled and stops 200 pixels from the top.
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Resetting to 0 makes the refresh request page 1, and isRefresh makes its
                // response replace the list.
                current = 0;
                httpGetCourse(current + 1, 8);
            }
        });
    }


    /**
     * Same steps as the footer's own listener: footer_view_load leads to loadMore.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer_view_load:
                loadMore();
                break;
        }
    }

    private void loadMore() {
        load.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        isRefresh = false;
        httpGetCourse(current+1, 8);
    }

    /**
     * The parameter current is the page to request and hides the field, so the callbacks reach the
     * field as CourseActivity.this.current.
     */
    private void httpGetCourse(int current, int size) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "#selectCourse");
        params.put("current", current+"");
        params.put("size", size+"");
        httpService.DoJsonObjectRequest(Request.Method.POST, HttpUrl.SERVICE_SERVLET, params, new HttpService.OnJsonObjectRequestResponseListener() {
            @Override
            public void OnJsonObjectSuccessResponse(JSONObject jsonObject) {
                L.e("CourseActivity", jsonObject.toString());
                try {
                    List<Map<String, Object>> list = ParseJson.parseJSON2List("list", jsonObject);
                    Map<String, Object> map = ParseJson.parseJSON2Map(jsonObject);
                    // The server's current replaces the local value, so the next request follows
                    // what the server actually returned.
                    CourseActivity.this.current = Integer.parseInt(map.get("current").toString());
                    pageCount = Integer.parseInt(map.get("pageCount").toString());

                    // Clearing happens before addAll, so a refreshed page 1 replaces the old rows
                    // instead of being appended; the pull spinner is stopped here too.
                    if (isRefresh) {
                        CourseActivity.this.list.clear();
                        isRefresh = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    CourseActivity.this.list.addAll(list);
                    adapter.notifyDataSetChanged();

                    // Example: current 3 and pageCount 5 enable the label for page 4; current 5
                    // and pageCount 5 disable it with the end-of-list text.
                    if (CourseActivity.this.current >= pageCount) {
                        load.setEnabled(false);
                        load.setText("已加载全部课程");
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
                // The footer state is chosen from current and pageCount as last set by a
                // successful response or a refresh.
                if (isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (CourseActivity.this.current >= pageCount) {
                    load.setEnabled(false);
                    load.setText("已加载完了");
                } else {
                    load.setEnabled(true);
                    load.setText("点击加载更多");
                }
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                Toast.makeText(CourseActivity.this, errorResult, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
