/*
 * Shows the signed-in user's appointment records as a paged list, eight rows per request, fetched
 * by POST from the shared servlet endpoint. onCreate binds a ServeSeekAdapter to the shared list
 * and requests page 1. The footer text then asks for current+1 until the server's current page
 * reaches its pageCount. The adapter reports a submitted comment through ServeSeekSendClick, which
 * posts a lawyer note. On an "ok" reply it refetches page 1 with isRefresh set, so the rows are
 * replaced instead of appended.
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
import com.ixtemex.lawyer.adapter.ServeSeekAdapter;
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

public class ServeSeekActivity extends ActionBarActivity implements View.OnClickListener, ServeSeekAdapter.OnServeSeekSendClickListener{

    /**
     * Rows shown by the adapter; the same instance is passed to ServeSeekAdapter, so it is changed
     * in place and followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> list;
    private ServeSeekAdapter adapter;
    private ListView lstv;
    private boolean isContinue=true;
    private boolean isRefresh=false;
    private TextView load;
    private LinearLayout loading;
    private boolean isLoading=true;
    /**
     * Last page number the server reported, 0 before the first reply; every request asks for
     * current+1.
     */
    private int current;
    private List<Map<String, Object>> result;
    /**
     * Total pages from the last reply; compared with current to decide whether more can be loaded.
     */
    private int pageCount;

    private HttpService httpService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.serve_seek);
        current=0;
        ImageView iv=(ImageView)findViewById(R.id.serve_seek_arrow);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lstv=(ListView)findViewById(R.id.serve_seek_lstv);
        list=new ArrayList<>();

        adapter=new ServeSeekAdapter(ServeSeekActivity.this, list);
        lstv.setAdapter(adapter);
        adapter.setOnServeSeekSendClickListener(this);

        load=(TextView)findViewById(R.id.footer_view_load);
        loading=(LinearLayout)findViewById(R.id.footer_view_loading);

        load.setOnClickListener(this);
        httpService=new HttpService();
        serveSeek(current+1, 8);
    }

    /**
     * Sends the page number and page size with the user id read from UserInfoSharedPreferences;
     * the success handler reads both the row array under "list" and the paging fields from the
     * same response.
     */
    private void serveSeek(int current, int size) {
        HashMap<String, String> map=new HashMap<>();
        map.put("action", "#selectAppointment2ByUserId");
        map.put("userId", UserInfoSharedPreferences.getUserInfoKey(ServeSeekActivity.this, "user_id"));
        map.put("current", "" + current);
        map.put("size", "" + size);
        httpService.DoJsonObjectRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnJsonObjectRequestResponseListener() {
            @Override
            public void OnJsonObjectSuccessResponse(JSONObject response) {
                L.e("ServeSeekActivity", response.toString());
                try{
                    List<Map<String, Object> > result=ParseJson.parseJSON2List("list", response);
                    ServeSeekActivity.this.result=result;
                    Map<String, Object> info=ParseJson.parseJSON2Map(response);
                    // The server's page number replaces the local counter, so the next request
                    // follows what was actually returned.
                    ServeSeekActivity.this.current=Integer.parseInt(info.get("current").toString());
                    pageCount=Integer.parseInt(info.get("pageCount").toString());
                    // When the refetch follows a comment, old rows are cleared first; otherwise
                    // the new page is appended.
                    if(isRefresh){
                        list.clear();
                    }
                    list.addAll(result);
                    adapter.notifyDataSetChanged();
                    // For example with pageCount 3, after page 3 arrives current is 3, so the
                    // footer is disabled and shows the all-loaded text; after pages 1 and 2 it
                    // stays clickable.
                    if(ServeSeekActivity.this.current>=pageCount){
                        load.setEnabled(false);
                        load.setText("已加载全部");
                    }else {
                        load.setEnabled(true);
                        load.setText("点击加载更多");
                    }
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void OnJsonObjectErrorResponse(String errorMessage) {
                // Restores the footer without changing current, so clicking it again requests the
                // same page.
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                Toast.makeText(ServeSeekActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer_view_load :
                loadMore();
                break;
        }
    }

    /**
     * Swaps the footer for the spinner until the reply arrives and clears isRefresh so the next
     * page is appended to the existing rows.
     */
    private void loadMore() {
        load.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        isRefresh=false;
        serveSeek(current + 1, 8);
    }

    @Override
    public void ServeSeekSendClick(int position, String comment) {
        sendComment(position, comment);
    }

    private void sendComment(int position, String comment) {
        HashMap<String, String> map=new HashMap<>();
        map.put("action", "#insertLawyerNote");
        // position is the adapter row that sent the comment; its map supplies the lawyer id under
        // appointment2_lawyerId, so it must index the same list the adapter shows.
        map.put("lawyerId", list.get(position).get("appointment2_lawyerId").toString());
        map.put("userId", UserInfoSharedPreferences.getUserInfoKey(ServeSeekActivity.this, "user_id"));
        map.put("content", comment);

        HttpService httpService=new HttpService();
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String response) {
                L.e("ServePhoneActivity", response);
                if(response.equals("ok")){
                    Toast.makeText(ServeSeekActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                    // the reply reloads the list from page 1
                    current=0;
                    // With isRefresh true the success handler clears the list before adding page
                    // 1; the flag stays set until loadMore resets it.
                    isRefresh=true;
                    serveSeek(current + 1, 8);
                }else {
                    Toast.makeText(ServeSeekActivity.this, "评论失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void OnStringErrorResponse(String errorMessage) {
                Toast.makeText(ServeSeekActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
