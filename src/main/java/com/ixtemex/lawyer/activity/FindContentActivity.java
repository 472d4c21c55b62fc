/*
 * Shows one news article and its paged comment list, and lets a logged-in user post a comment or
 * add the article to favourites. onCreate reads the article id from the intent and requests the
 * detail. Only when the detail arrives does setNewsInfo bind the views, build the comment list and
 * adapter, and request comment page 1, so list, adapter, load and loading stay null until then.
 * Comment paging works like a course list: current and pageCount come from each response, every
 * request asks for page current+1 with eight comments, and isRefresh makes a response replace the
 * list instead of appending. A successful comment post reloads page 1.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.FindContentAdapter;
import com.ixtemex.lawyer.base.MyApplication;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ParseJson;
import com.ixtemex.lawyer.util.TimeUtil;
import com.ixtemex.lawyer.util.UserManager;
import com.ixtemex.lawyer.view.ScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindContentActivity extends ActionBarActivity implements View.OnClickListener {

    private TextView title, time, author, remark;
    private TextView content;
    private EditText write;
    private ImageView iv;
    private ScrollListView lstv;
    private TextView send, collect;
    private FindContentAdapter adapter;
    /**
     * Shared with the adapter and changed only in place; created in setNewsInfo.
     */
    private List<Map<String, Object>> list;
    private TextView load;
    private LinearLayout loading;
    /**
     * current is the last comment page the server reported; pageCount is its total page count from
     * the last successful response.
     */
    private int current, pageCount;


    private HttpService httpService;
    /**
     * Article id from the "id" extra; it is sent as id, newsId or targetId depending on the
     * request.
     */
    private String id;
    private String webContent;
    /**
     * Set by a successful comment post so the reloaded page 1 replaces the list; loadMore clears
     * it.
     */
    private boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_content);

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        webContent = intent.getStringExtra("content");

        ImageView imageView = (ImageView) findViewById(R.id.find_content_arrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        write = (EditText) findViewById(R.id.find_content_write);
        send = (TextView) findViewById(R.id.find_content_send);
        send.setOnClickListener(this);
        collect = (TextView) findViewById(R.id.find_content_collect);
        collect.setOnClickListener(this);

        httpService = new HttpService();
        // Comments are not requested here; setNewsInfo requests them once the detail has arrived.
        getNewsInfo(id);
    }

    @Override
    public void onClick(View v) {
        // footer_view_load reaches this method because setNewsInfo registers the activity as the
        // footer label's listener.
        switch (v.getId()) {
            case R.id.find_content_send:
                // Sending and collecting both need a login; otherwise a toast appears and the
                // login screen opens, and the user must tap again after logging in.
                if (UserManager.isLogin(FindContentActivity.this)) {
                    // Only exactly empty text is rejected; text made only of spaces is sent.
                    if (write.getText() == null || write.getText().toString().equals("")) {
                        Toast.makeText(FindContentActivity.this, "请输入想要评论的内容", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendWrite(write.getText().toString());
                } else {
                    Toast.makeText(FindContentActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(FindContentActivity.this, EntryActivity.class));
                }
                break;
            case R.id.find_content_collect:
                if (UserManager.isLogin(FindContentActivity.this)) {
                    collectNews();
                } else {
                    Toast.makeText(FindContentActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(FindContentActivity.this, EntryActivity.class));
                }
                break;
            case R.id.footer_view_load:
                loadMore();
                break;
        }
    }

    /**
     * Adds the article to the user's favourites with type "1" and the article id as targetId; only
     * a body of exactly "ok" counts as success.
     */
    private void collectNews() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "#insertFavourite");
        params.put("userId", UserInfoSharedPreferences.getUserInfoKey(FindContentActivity.this, "user_id"));
        params.put("targetId", id);
        params.put("type", "1");
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVICE_SERVLET, params, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String string) {
                if (string.equals("ok")) {
                    Toast.makeText(FindContentActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(FindContentActivity.this, "收藏失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnStringErrorResponse(String errorResult) {
                Toast.makeText(FindContentActivity.this, errorResult, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The parameter write hides the EditText field of the same name, so the field is reached as
     * FindContentActivity.this.write.
     */
    private void sendWrite(String write) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "#insertNewsUser");
        params.put("newsId", id);
        params.put("type", "1");
        params.put("userId", UserInfoSharedPreferences.getUserInfoKey(FindContentActivity.this, "user_id"));
        params.put("content", write);
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVICE_SERVLET, params, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String string) {
                L.e("FindContentActivity", "insertNewsUser::" + string);
                if (string.equals("ok")) {
                    Toast.makeText(FindContentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    // The input is cleared only after "ok", so text whose post failed stays in the
                    // field for another try.
                    FindContentActivity.this.write.setText("");
                    // Without the article detail there is no comment list yet; setNewsInfo loads
                    // page 1 when the detail comes.
                    if (adapter != null) {
                        // Resetting current to 0 with isRefresh set reloads page 1 in place of the
                        // shown comments, so the new comment can appear.
                        current = 0;
                        isRefresh = true;
                        getNewsComment(current + 1, 8);
                    }
                } else {
                    Toast.makeText(FindContentActivity.this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnStringErrorResponse(String errorResult) {
                Toast.makeText(FindContentActivity.this, errorResult, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * The detail comes back as a JSON array and only its first element is used; an empty array
     * leaves the screen unbound and loads no comments.
     */
    private void getNewsInfo(String id) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "#selectNewsDetail");
        params.put("id", id);
        // This request uses its own local HttpService instance, not the field.
        HttpService httpService = new HttpService();
        httpService.DoJsonArrayRequest(Request.Method.POST, HttpUrl.SERVICE_SERVLET, params, new HttpService.OnJsonArraytRequestResponseListener() {
            @Override
            public void OnJsonArraySuccessResponse(JSONArray jsonArray) {
                L.e("FindContentActivity", "selectNewsDetail::" + jsonArray.toString());
                try {
                    List<Map<String, Object>> list = ParseJson.parseJSON2List(jsonArray);
                    if (list.size() > 0) {
                        setNewsInfo(list.get(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnJsonArrayErrorResponse(String errorResult) {
                Toast.makeText(FindContentActivity.this, errorResult, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The detail views are looked up here, on first use, and filled from the first detail record.
     */
    private void setNewsInfo(Map<String, Object> map) {
        title = (TextView) findViewById(R.id.find_content_title);
        time = (TextView) findViewById(R.id.find_content_time);
        author = (TextView) findViewById(R.id.find_content_author);
        remark = (TextView) findViewById(R.id.find_content_remark);
        content = (TextView) findViewById(R.id.find_content_content);
        iv = (ImageView) findViewById(R.id.find_content_iv);

        title.setText(map.get("news_title").toString());
        // news_time must be a numeric string, since it is read with Long.parseLong as a timestamp.
        time.setText(TimeUtil.getFormatTimeFromTimestamp(Long.parseLong(map.get("news_time").toString()), null));
        author.setText(map.get("news_name").toString());
        remark.setText(map.get("news_remark").toString());
        // content holds HTML, which Html.fromHtml turns into styled text for the TextView.
        content.setText(Html.fromHtml(map.get("content").toString()));

        try {
            // image is a JSON array of path strings; only the first path is shown, appended to
            // HttpUrl.IP. An empty array leaves the image view as it was.
            List<String> list = ParseJson.parseJSON2ListString(map.get("image").toString());
            if (list.size() > 0) {
                ImageLoader.getInstance().displayImage(HttpUrl.IP + list.get(0), iv, MyApplication.options);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The comment list and adapter are built only here, after the detail arrives; sendWrite
        // checks adapter to know whether this has happened.
        lstv = (ScrollListView) findViewById(R.id.find_content_lstv);
        list = new ArrayList<Map<String, Object>>();
        adapter = new FindContentAdapter(FindContentActivity.this, list);
        lstv.setAdapter(adapter);

        // The footer views come from the activity layout itself, not from an inflated footer;
        // clicks on the label go to onClick and then to loadMore.
        load = (TextView) findViewById(R.id.footer_view_load);
        loading = (LinearLayout) findViewById(R.id.footer_view_loading);
        load.setOnClickListener(this);

        // The list is new and empty here, so page 1 shows correctly whether or not isRefresh is
        // set.
        current = 0;
        getNewsComment(current + 1, 8);
    }

    /**
     * Hides the label and shows the loading row during the request; clearing isRefresh makes the
     * next page append.
     */
    private void loadMore() {
        load.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        isRefresh = false;
        getNewsComment(current + 1, 8);
    }

    /**
     * The parameter current is the page to request and hides the field, which the callbacks reach
     * as FindContentActivity.this.current.
     */
    private void getNewsComment(int current, int size) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "#selectNewsUser");
        params.put("id", id);
        params.put("current", current + "");
        params.put("size", size + "");
        HttpService httpService = new HttpService();
        httpService.DoJsonObjectRequest(Request.Method.POST, HttpUrl.SERVICE_SERVLET, params, new HttpService.OnJsonObjectRequestResponseListener() {
            @Override
            public void OnJsonObjectSuccessResponse(JSONObject jsonObject) {
                L.e("FindContentActivity", "selectNewsUser:::" + jsonObject.toString());
                try {
                    Map<String, Object> map = ParseJson.parseJSON2Map(jsonObject);
                    // Example: a response with current 2 and pageCount 3 enables the label, and
                    // the next tap requests page 3.
                    FindContentActivity.this.current = Integer.parseInt(map.get("current").toString());
                    pageCount = Integer.parseInt(map.get("pageCount").toString());
                    List<Map<String, Object>> list = ParseJson.parseJSON2List("list", jsonObject);
                    // isRefresh is not reset here; it stays set until loadMore clears it before
                    // the next page request.
                    if (isRefresh) {
                        FindContentActivity.this.list.clear();
                    }
                    FindContentActivity.this.list.addAll(list);
                    adapter.notifyDataSetChanged();

                    // When the last page has been reached, the label is disabled and shows the end
                    // text; otherwise it invites another load.
                    if (FindContentActivity.this.current >= pageCount) {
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
                // On error the label returns with the text and enabled state left from the last
                // success.
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                Toast.makeText(FindContentActivity.this, errorResult, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
