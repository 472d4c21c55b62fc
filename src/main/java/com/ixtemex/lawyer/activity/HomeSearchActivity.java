/*
 * Searches news by keyword and shows the results page by page in a list. A search action on the
 * keyboard stores the keyword and asks for page 1, marking the results to replace the list. The
 * footer's "load more" asks for the next page and appends to it. `httpSearch` posts the keyword
 * and page to `IXTEMEX_SERVLET` and reads the items and the page fields from the reply. It then
 * updates the shared list, which the adapter displays, and sets the footer. Tapping an item opens
 * `FindContentActivity` with that item's "news_id".
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.FindContentAdapter;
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

public class HomeSearchActivity extends ActionBarActivity {
    private EditText search;
    private ListView lv;
    /**
     * This list is shared with the adapter and is only changed in place, followed by
     * `notifyDataSetChanged`. Assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<Map<String, Object>> data;
    private FindContentAdapter adapter;
    private RelativeLayout more;
    private TextView load;
    private LinearLayout loading;
    /**
     * The last page number reported by the server. 0 means no page has been loaded yet, and
     * requests ask for `current + 1`.
     */
    private int current;
    private int pageCount;
    /**
     * Saved when a search is submitted and reused by "load more". Later pages therefore belong to
     * the submitted query even if the text box has changed since.
     */
    private String keyword;
    private boolean isRefresh;
    /**
     * When true, the next successful reply clears the list before adding results. A new search
     * sets it, and "load more" resets it.
     */
    private boolean reSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);
        initListView();
        initEditText();
        initToolbar();
    }

    /**初始化Toolbar**/
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView imageView = (ImageView) findViewById(R.id.search_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**初始化ListView**/
    private void initListView() {
        more = (RelativeLayout) findViewById(R.id.search_more);
        current = 0;
        lv = (ListView) findViewById(R.id.search_listview);
        data = new ArrayList<>();
        adapter = new FindContentAdapter(HomeSearchActivity.this, data);
        lv.setFocusable(false);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HomeSearchActivity.this, FindContentActivity.class);
                // `position` indexes `data` directly, and the item's "news_id" is passed on as
                // text.
                intent.putExtra("id", data.get(position).get("news_id").toString());
                startActivity(intent);
                overridePendingTransition(R.anim.right_left_in, R.anim.right_left_out);
            }
        });
        adapter.notifyDataSetChanged();
        load = (TextView) findViewById(R.id.footer_view_load);
        loading = (LinearLayout) findViewById(R.id.footer_view_loading);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer swaps its text for the loading indicator. Only a successful reply
                // swaps them back.
                load.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                isRefresh = false;
                reSearch = false;
                // Example: after page 2 of 5 has loaded, this asks for page 3 with 10 items and
                // appends the results.
                httpSearch(current + 1, 10);
            }
        });
    }

    private void initEditText() {
        search = (EditText) findViewById(R.id.search_search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // All spaces are removed before the emptiness check, so "   " is rejected. The
                    // stored keyword keeps its spaces.
                    if (search.getText() == null || search.getText().toString().replace(" ", "").equals("")) {
                        Toast.makeText(HomeSearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        reSearch = true;
                        current = 0;
                        keyword = search.getText().toString();
                        httpSearch(current + 1, 10);
                    }
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }

    /**搜索新闻**/
    private void httpSearch(int current, int size) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "#selectNewsByKeyword");
        map.put("keyword", keyword);
        map.put("current", current + "");
        map.put("size", size + "");
        HttpService httpService = new HttpService();
        httpService.DoJsonObjectRequest(Request.Method.POST, HttpUrl.IXTEMEX_SERVLET, map, new HttpService.OnJsonObjectRequestResponseListener() {
            @Override
            public void OnJsonObjectSuccessResponse(JSONObject jsonObject) {
                // The "more" footer first appears after a successful reply.
                more.setVisibility(View.VISIBLE);
                L.e("NonCrownCaseActivity", jsonObject + "");
                try {
                    List<Map<String, Object>> result = ParseJson.parseJSON2List("list", jsonObject);
                    Map<String, Object> map = ParseJson.parseJSON2Map(jsonObject);
                    // The page number comes from the reply, not from the request. The parameter
                    // `current` shadows the field, hence the qualified name.
                    HomeSearchActivity.this.current = Integer.parseInt(map.get("current").toString());
                    pageCount = Integer.parseInt(map.get("pageCount").toString());
                    if (isRefresh)
                        data.clear();
                    if (reSearch)
                        data.clear();
                    data.addAll(result);
                    adapter.notifyDataSetChanged();
                    // Example: current 3 with pageCount 3 disables the footer with "已加载完了".
                    // Current 2 with pageCount 3 keeps it enabled for another page.
                    if (HomeSearchActivity.this.current >= pageCount) {
                        load.setEnabled(false);
                        load.setText("已加载完了");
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
                // The error text is shown as-is. The list and footer are not changed.
                Toast.makeText(HomeSearchActivity.this, errorResult, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
