/*
 * Shows client comments about one lawyer as a paged list, four rows per page. onCreateView sets up
 * the list, adapter and footer and asks for page 1. A footer click goes through onClick to
 * loadMore, which hides the button, shows the spinner and asks for current + 1. Each successful
 * response appends its rows, stores the server's page numbers and sets the footer to enabled or
 * finished.
 */
package com.ixtemex.lawyer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.PresentCustomerAdapter;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ParseJson;
import com.ixtemex.lawyer.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentCustomerFragment extends Fragment implements View.OnClickListener{

    private View view;
    private String lawyer; // 律师id
    private HttpService httpService;

    private PresentCustomerAdapter adapter;
    private ListView lstv;
    private List<Map<String, Object>> list; // 客户评论
    private boolean isRefresh = false; // 是否是刷新
    private int current; // 当前页
    /**
     * Replaced by each response as reported, not kept at a maximum.
     */
    private int pageCount; // 总页数
    private TextView load; // 加载更多
    private LinearLayout loading; // 正在加载

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.present_customer, null);
        // Needs an arguments Bundle holding lawyer, sent as lawyerId.
        lawyer = getArguments().getString("lawyer");
        // Reset each time the view is built, so the first request asks for page 1.
        current = 0;

        // 初始化ListView
        lstv = (ListView) view.findViewById(R.id.present_customer_lstv);
        list = new ArrayList<Map<String, Object>>();
        adapter = new PresentCustomerAdapter(getActivity(), list);
        lstv.setAdapter(adapter);
        load = (TextView) view.findViewById(R.id.footer_view_load);
        loading = (LinearLayout) view.findViewById(R.id.footer_view_loading);
        // The fragment itself is the listener; onClick dispatches by view id.
        load.setOnClickListener(this);

        // 初始化参数
        httpService = new HttpService();
        // Page size is 4 here and in loadMore.
        customerComment(current + 1, 4);

        return view;
    }

    // 获取客户评论
    private void customerComment(final int current, int size) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "#selectLawyerNote");
        map.put("lawyerId", lawyer);
        map.put("current", current + "");
        map.put("size", size + "");
        httpService.DoJsonObjectRequest(Request.Method.POST, HttpUrl.IXTEMEX_SERVLET, map, new HttpService.OnJsonObjectRequestResponseListener() {
            @Override
            public void OnJsonObjectSuccessResponse(JSONObject jsonObject) {
                L.e("PresentCustomerFragment", jsonObject.toString());
                try {
                    List<Map<String,Object>> result = ParseJson.parseJSON2List("list", jsonObject);
                    Map<String, Object> map = ParseJson.parseJSON2Map(jsonObject);
                    // The parameter current shadows this field, so the qualified name is needed to
                    // store the server's page.
                    PresentCustomerFragment.this.current = Integer.parseInt(map.get("current").toString());
                    pageCount = Integer.parseInt(map.get("pageCount").toString());
                    // Rows are appended; nothing in this class clears the list.
                    list.addAll(result);
                    adapter.notifyDataSetChanged();

                    // Example: with pageCount 3, current 3 disables the button and shows the
                    // finished text, while current 2 keeps it enabled.
                    if (PresentCustomerFragment.this.current >= pageCount) {
                        load.setEnabled(false);
                        load.setText("已加载完了");
                    } else {
                        load.setEnabled(true);
                        load.setText("点击加载更多");
                    }
                    load.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.GONE);
                } catch (JSONException e) {
                    // Only the trace is printed; the list and footer keep their earlier state.
                    e.printStackTrace();
                }
            }

            @Override
            public void OnJsonObjectErrorResponse(String errorResult) {
                // The footer returns to the button so the same page can be asked for again;
                // current is unchanged.
                ToastUtil.showShortToast(errorResult);
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the footer button is registered with this listener; other ids fall through.
        switch (v.getId()) {
            case R.id.footer_view_load:
                loadMore();
                break;
        }
    }

    // 加载更多
    private void loadMore() {
        // The button is GONE while loading, so it cannot be tapped twice for the same page.
        load.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        isRefresh = false;
        customerComment(current + 1, 4);
    }

}
