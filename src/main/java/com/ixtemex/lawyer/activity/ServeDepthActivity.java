/*
 * Lists the signed-in user's appointments eight per page, using the user_id stored in
 * UserInfoSharedPreferences, with a footer that loads the next page. onCreate requests page 1;
 * each response sets current and pageCount from the server, and a footer tap asks for current + 1
 * and appends the result. When the adapter reports a comment for a row, sendComment posts it
 * against that row's lawyer. On an "ok" reply it sets isRefresh and reloads from page 1, so the
 * list is rebuilt rather than extended.
 */
package com.ixtemex.lawyer.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.ServeDepthAdapter;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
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

public class ServeDepthActivity extends ActionBarActivity implements View.OnClickListener,ServeDepthAdapter.OnServeDepthSendClickListener{
    private ListView lstv;
    /**
     * Last page number reported by the server, 0 until the first response arrives.
     */
    private int current;
    private int pageCount;
    /**
     * Backs the adapter and is changed in place, so notifyDataSetChanged is enough to redraw it;
     * sendComment also reads rows from it by position.
     */
    private List<Map<String, Object>> list;
    private ServeDepthAdapter adapter;
    private boolean isContinue = true;
    /**
     * Set to true only after a successful comment, so the next list response clears the rows
     * first; loadMore sets it back so that later pages append.
     */
    private boolean isRefresh = false;
    private boolean isLoading = true;
    private TextView load;
    private LinearLayout loading;
    /**
     * Shared by the list requests; sendComment creates its own instance.
     */
    private HttpService httpService;
    /**
     * Holds the most recently parsed page and is overwritten by each successful response.
     */
    private List<Map<String, Object>> result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serve_depth);

        current = 0;

        ImageView iv = (ImageView) this.findViewById(R.id.serve_depth_arrow);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServeDepthActivity.this.finish();
            }
        });


        lstv = (ListView) findViewById(R.id.serve_depth_lstv);
        list = new ArrayList<>();
        adapter = new ServeDepthAdapter(this, list);
        lstv.setAdapter(adapter);
        // Comment sends from the rows reach the activity through ServeDepthSendClick.
        adapter.setOnServeDepthSendClickListener(this);

        load = (TextView) findViewById(R.id.footer_view_load);
        loading = (LinearLayout) findViewById(R.id.footer_view_loading);
        load.setOnClickListener(this);
        httpService = new HttpService();

        // Requests page 1, since current was just set to 0.
        serveDepth(current + 1, 8);
    }

    /**
     * The parameter current shadows the field; the field changes only from the server reply,
     * written through ServeDepthActivity.this.
     */
    private void serveDepth(int current, int size) {
        final HashMap<String, String> map = new HashMap<>();
        map.put("action", "#selectAppointmentByUserId");
        map.put("userId", UserInfoSharedPreferences.getUserInfoKey(this, "user_id"));
        map.put("current", "" + current);
        map.put("size", "" + size);

        httpService.DoJsonObjectRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnJsonObjectRequestResponseListener() {

            @Override
            public void OnJsonObjectSuccessResponse(JSONObject json) {
                L.e("ServeDepthActivity", json.toString());
                try {
                    result = ParseJson.parseJSON2List("list", json);
                    Map<String, Object> info = ParseJson.parseJSON2Map(json);
                    ServeDepthActivity.this.current = Integer.parseInt(info.get("current").toString());
                    //页面总数
                    pageCount = Integer.parseInt(info.get("pageCount").toString());

                    // After a comment this drops the rows, so only page 1 remains; for example,
                    // with three pages loaded, the list falls back to the first page's rows and
                    // the footer reopens if pageCount is above 1.
                    if (isRefresh) {
                        list.clear();
                    }
                    list.addAll(result);
                    adapter.notifyDataSetChanged();

                    // For example, a reply with current 2 and pageCount 3 keeps the footer
                    // enabled, and the next tap asks for page 3; a reply with current 3 of 3
                    // disables the footer.
                    if (ServeDepthActivity.this.current >= pageCount) {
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
                    // so the rows stay, and the loading view stays up if loadMore showed it.
                    e.printStackTrace();
                }
            }

            @Override
            public void OnJsonObjectErrorResponse(String error) {
                // On failure the label returns and the error is toasted; current and the rows are
                // unchanged.
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                Toast.makeText(ServeDepthActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the footer label is registered with this listener; clicks from any other id fall
        // through without effect.
        switch (v.getId()) {
            case R.id.footer_view_load:
                loadMore();
                break;
        }
    }

    private void loadMore() {
        // The label is hidden behind the loading view until a response or an error swaps them
        // back.
        load.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        isRefresh = false;
        serveDepth(current + 1, 8);
    }

    @Override
    public void ServeDepthSendClick(int position, String comment) {
        sendComment(position, comment);
    }

    private void sendComment(int position, String comment) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "#insertLawyerNote");
        // position comes from the adapter and must index a row of list; that row must hold
        // appointment_lawyerId, or toString throws NullPointerException.
        map.put("lawyerId", list.get(position).get("appointment_lawyerId").toString());
        map.put("userId", UserInfoSharedPreferences.getUserInfoKey(ServeDepthActivity.this, "user_id"));
        map.put("content", comment);

        HttpService httpService = new HttpService();
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String result) {
                L.e("ServePhoneActivity",result);
                // Any reply other than exactly "ok" counts as a failure and leaves the list
                // untouched.
                if (result.equals("ok")) {
                    Toast.makeText(ServeDepthActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    // the reply reloads the list from page 1
                    current = 0;
                    isRefresh = true;
                    serveDepth(current+1, 8);
                } else {
                    Toast.makeText(ServeDepthActivity.this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnStringErrorResponse(String error) {
                // A transport error only shows a toast; the list is not reloaded.
                Toast.makeText(ServeDepthActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
