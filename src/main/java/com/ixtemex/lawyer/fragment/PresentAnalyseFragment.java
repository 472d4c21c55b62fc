/*
 * Shows a lawyer's cases as two paged lists, criminal defence cases and other cases, each filled
 * by its own POST to the same servlet. onCreateView builds both lists and adapters and asks for
 * page 1 of each. A shared footer button calls loadMore, which asks both queries for the next page
 * at once. Each success callback appends rows to its own list, stores the server's page numbers in
 * the shared current and pageCount, and resets the footer, so whichever response arrives last sets
 * the footer text.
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
import com.ixtemex.lawyer.adapter.PresentNonAdapter;
import com.ixtemex.lawyer.adapter.PresentPenalAdapter;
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

public class PresentAnalyseFragment extends Fragment {

    private View view;
    private String lawyer; // 律师id
    private HttpService httpService;

    private PresentPenalAdapter penalAdapter;
    private PresentNonAdapter nonAdapter;
    private ListView lstv1;
    private ListView lstv2;
    /**
     * Rows are added to these same list objects, then notifyDataSetChanged is called on the
     * matching adapter.
     */
    private List<Map<String, Object>> penalList; // 刑辩案例
    private List<Map<String, Object>> nonList; // 非刑辩案例
    /**
     * Read by both callbacks: when true, the first callback to succeed clears its own list and
     * resets the flag, so the other list keeps its rows.
     */
    private boolean isRefresh = false; // 是否是刷新
    /**
     * Page number last reported by the server, shared by both lists; the next request asks for
     * current + 1.
     */
    private int current; // 当前页
    /**
     * Largest page total seen from either list since the view was built; a response never lowers
     * it.
     */
    private int pageCount; // 总页数
    /**
     * load and loading are the two states of one footer, one visible at a time: loadMore swaps
     * them, and the success and error paths swap them back.
     */
    private TextView load; // 加载更多
    private LinearLayout loading; // 正在加载

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.present_analyse, null);
        // Needs an arguments Bundle with key lawyer, whose value goes out as lawyerId in every
        // request; getArguments() returns null when none was set, and this line would then throw.
        lawyer = getArguments().getString("lawyer");

        // 初始化ListView
        lstv1 = (ListView) view.findViewById(R.id.present_analyse_lstv1);
        penalList = new ArrayList<Map<String, Object>>();
        penalAdapter = new PresentPenalAdapter(getActivity(), penalList);
        lstv1.setAdapter(penalAdapter);
        lstv2 = (ListView) view.findViewById(R.id.present_analyse_lstv2);
        nonList = new ArrayList<Map<String, Object>>();
        nonAdapter = new PresentNonAdapter(getActivity(), nonList);
        lstv2.setAdapter(nonAdapter);
        load = (TextView) view.findViewById(R.id.footer_view_load);
        loading = (LinearLayout) view.findViewById(R.id.footer_view_loading);

        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });

        // 初始化参数
        httpService = new HttpService();

        // Starts from 0 each time the view is built (again after onResume), so both lists start
        // at page 1 with eight rows per page.
        current = 0;
        pageCount = 0;
        // Both requests go out together for page 1 with size 8, and their responses may arrive in
        // either order.
        penalLegal(current + 1, 8);
        nonLegal(current + 1, 8);

        return view;
    }

    // 获取非刑辩律师的案例
    private void nonLegal(final int current, int size) {
        // Sent as POST form values, all strings, so the ints are turned into text with + "".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "#selectCase1");
        map.put("lawyerId", lawyer);
        map.put("current", current + "");
        map.put("size", size + "");
        new HttpService().DoJsonObjectRequest(Request.Method.POST, HttpUrl.IXTEMEX_SERVLET, map, new HttpService.OnJsonObjectRequestResponseListener() {
            @Override
            public void OnJsonObjectSuccessResponse(JSONObject jsonObject) {
                L.e("PresentAnalyseFragment", "non:::" + jsonObject);
                try {
                    // Rows come from the response's list array and the page numbers from its
                    // top-level keys; on a JSONException only the stack trace is printed, and
                    // lists, counters and footer stay as they were.
                    List<Map<String,Object>> result = ParseJson.parseJSON2List("list", jsonObject);
                    Map<String, Object> map = ParseJson.parseJSON2Map(jsonObject);
                    // Both callbacks write the shared current and pageCount. Both ask for the same
                    // page, and pageCount keeps the longer list's count, so the footer stays on
                    // while either list has pages left, whichever response arrives last.
                    PresentAnalyseFragment.this.current = Integer.parseInt(map.get("current").toString());
                    pageCount = Math.max(pageCount, Integer.parseInt(map.get("pageCount").toString()));
                    if (isRefresh) {
                        nonList.clear();
                        isRefresh = false;
                    }
                    // Rows are appended, so each page lands below the earlier ones.
                    nonList.addAll(result);
                    nonAdapter.notifyDataSetChanged();

                    // Compares the field, not the parameter: with current 2 and pageCount 3 the
                    // footer stays enabled, and with current 3 it shows the finished text.
                    if (PresentAnalyseFragment.this.current >= pageCount) {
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
                // The footer comes back, so a failed loadMore can be tapped again.
                ToastUtil.showShortToast(errorResult);
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }

    // 获取刑辩律师的案例
    private void penalLegal(final int current, int size) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "#selectCase");
        map.put("lawyerId", lawyer);
        map.put("current", current + "");
        map.put("size", size + "");
        httpService.DoJsonObjectRequest(Request.Method.POST, HttpUrl.IXTEMEX_SERVLET, map, new HttpService.OnJsonObjectRequestResponseListener() {
            @Override
            public void OnJsonObjectSuccessResponse(JSONObject jsonObject) {
                L.e("PresentAnalyseFragment", "penal:::" + jsonObject);
                try {
                    List<Map<String,Object>> result = ParseJson.parseJSON2List("list", jsonObject);
                    Map<String, Object> map = ParseJson.parseJSON2Map(jsonObject);
                    // The parameter current shadows this field, hence the qualified name; the
                    // value stored is the page the server reports, not the one requested.
                    PresentAnalyseFragment.this.current = Integer.parseInt(map.get("current").toString());
                    // If criminal cases report pageCount 3 and other cases 1, pageCount becomes
                    // max(3, 1) = 3 in either order, so after page 1 the footer stays enabled.
                    pageCount = Math.max(pageCount, Integer.parseInt(map.get("pageCount").toString()));
                    if (isRefresh) {
                        penalList.clear();
                        isRefresh = false;
                    }
                    penalList.addAll(result);
                    penalAdapter.notifyDataSetChanged();

                    if (PresentAnalyseFragment.this.current >= pageCount) {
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
                ToastUtil.showShortToast(errorResult);
                load.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
            }
        });
    }

    // 加载更多
    private void loadMore() {
        // The button is GONE while loading, so it cannot be tapped again until a callback restores
        // it.
        load.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        // Keeps both responses appending rather than clearing their lists.
        isRefresh = false;
        // Both lists ask for the same next page; with current 1 that is page 2 of each.
        penalLegal(current + 1, 8);
        nonLegal(current + 1, 8);
    }

}
