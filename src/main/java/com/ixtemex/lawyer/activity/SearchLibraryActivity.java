/*
 * Searches a law library by keyword and shows the matches in a list, ten per page, with a footer
 * that fetches the next page when tapped. Submitting a search from the edit box resets paging and
 * sets reSearch, so the first response replaces the list. Tapping the footer clears both replace
 * flags, so its response is appended. searchLibrary posts the keyword and page number, and its
 * callback writes the server's current page and pageCount back into the fields that the footer and
 * the next request read. Tapping a row opens PresentActivity for that entry.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class SearchLibraryActivity extends ActionBarActivity {

    /**
     * This same list instance is handed to the adapter, so it is only changed in place and then
     * announced with notifyDataSetChanged.
     */
    private ArrayList<Map<String, Object>> data;
    private SearchLawAdapter adapter;
    private EditText search;
    /**
     * Starts as the "id" extra of the launching intent, but nothing is requested with it until a
     * search is submitted, which overwrites it with the typed text.
     */
    private String keyword;
    private ListView lv;
    /**
     * If either flag is true when a response arrives, the list is cleared before the new page is
     * added; if both are false, the page is appended.
     */
    private boolean isRefresh;
    private boolean reSearch;
    /**
     * Last page number reported by the server, 0 before any response; every request asks for
     * current + 1.
     */
    private int current;
    private int pageCount;
    private TextView load;
    private LinearLayout loading;

    /**
     * Hidden until the first successful response makes it visible.
     */
    private RelativeLayout more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search);

        Intent intent = getIntent();
        keyword = intent.getStringExtra("id");

        initListView();
        initEditText();
        initToolbar();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ImageView iv = (ImageView) this.findViewById(R.id.search_back);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initListView() {
        more = (RelativeLayout) findViewById(R.id.search_more);
        current = 0;

        lv = (ListView) findViewById(R.id.search_listview);

        data = new ArrayList<>();
        adapter = new SearchLawAdapter(SearchLibraryActivity.this, data);
        lv.setFocusable(false);
        lv.setAdapter(adapter);
        // Every row must carry lawyer_id and lawyer_type_type, because calling toString on a
        // missing value throws NullPointerException.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchLibraryActivity.this, PresentActivity.class);
                intent.putExtra("id", data.get(position).get("lawyer_id").toString());
                intent.putExtra("position", data.get(position).get("lawyer_type_type").toString());
                startActivity(intent);
                overridePendingTransition(R.anim.right_left_in, R.anim.right_left_out);
            }
        });
        adapter.notifyDataSetChanged();

        load = (TextView) findViewById(R.id.footer_view_load);
        loading = (LinearLayout) findViewById(R.id.footer_view_loading);

        // Requests the page after the last one loaded and shows the loading view in place of the
        // label until the callback swaps them back.
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load.setVisibility(View.GONE);
                loading.setVisibility(View.VISIBLE);
                // With both flags cleared, the response is appended to the rows already shown
                // instead of replacing them.
                isRefresh = false;
                reSearch = false;
                searchLibrary(current + 1, 10);
            }
        });

    }

    //搜索内容
    private void initEditText() {
        search = (EditText) findViewById(R.id.search_search);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action key starts a query; returning false reports the event as
                // not handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Removing spaces first rejects input made only of spaces; other whitespace,
                    // such as tabs, is not stripped.
                    if (search.getText() == null || search.getText().toString().replace(" ", "").equals("")) {
                        Toast.makeText(SearchLibraryActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                    } else {
                        // A new search restarts from page 1 and replaces the old results; for
                        // example, after paging to page 3 of an old query, current drops to 0 and
                        // page 1 of the new keyword is requested.
                        reSearch = true;
                        current = 0;
                        keyword = search.getText().toString();
                        searchLibrary(current + 1, 10);
                    }
                }

                return false;
            }
        });

    }
    /**
     * The parameter current shadows the field, so the callback writes the field through
     * SearchLibraryActivity.this; the keyword field is read when the request is built.
     */
    private void searchLibrary(int current,int size){
        final HashMap<String  ,String  > map = new HashMap<String, String>();
        map.put("action", "#searchLaw");
        map.put("current", "" + current);
        map.put("size", "" + size);
        L.e("SearchLibraryActivity",keyword);
        map.put("keyword", keyword );
        HttpService httpService = new HttpService();
        httpService.DoJsonObjectRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnJsonObjectRequestResponseListener() {
            @Override
            public void OnJsonObjectSuccessResponse(JSONObject json) {
                more.setVisibility(View.VISIBLE);

                L.e("LibraryActivitySelect", "search:::"+json.toString());
                try {
                    List<Map<String, Object>> result = ParseJson.parseJSON2List("list", json);
                    Map<String, Object> info = ParseJson.parseJSON2Map(json);
                    // The paging state comes from the server reply, not from the page that was
                    // asked for.
                    SearchLibraryActivity.this.current = Integer.parseInt(info.get("current").toString());
                    pageCount = Integer.parseInt(info.get("pageCount").toString());

                    if (isRefresh) {
                        data.clear();
                    }
                    if (reSearch) {
                        data.clear();
                    }

                    // Results are appended after any clearing, so a replacing response shows
                    // exactly this page's rows.
                    data.addAll(result);
                    adapter.notifyDataSetChanged();

                    // For example, current 2 with pageCount 3 keeps the footer tappable, while
                    // current 3 of 3, or any current against a pageCount of 0, disables it with
                    // the all-loaded label.
                    if (SearchLibraryActivity.this.current >= pageCount) {
                        load.setEnabled(false);
                        load.setText("已加载全部");
                    } else {
                        load.setEnabled(true);
                        load.setText("点击加载更多");
                    }
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);

                } catch (JSONException e) {
                    // A parse failure only prints the stack trace; parsing comes before the clear,
                    // so the list stays as it was, and the loading view stays up if a footer tap
                    // showed it.
                    e.printStackTrace();
                }
            }

            @Override
            public void OnJsonObjectErrorResponse(String error) {
                // On a failed request the label returns and the error is toasted; the list and the
                // paging fields are unchanged.
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                Toast.makeText(SearchLibraryActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
