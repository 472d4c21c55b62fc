/*
 * Fetches one lawyer's profile as a JSON array by POST and shows the introduction text of its
 * first element. onCreateView keeps the inflated view in a field, because setLawyerInfo looks up
 * the TextView in it later, from the response callback.
 */
package com.ixtemex.lawyer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ParseJson;
import com.ixtemex.lawyer.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PresentSelfFragment extends Fragment {

    /**
     * Assigned in onCreateView and read by setLawyerInfo, so it is set before any response
     * arrives.
     */
    private View view;
    private String lawyer; // 律师id
    private HttpService httpService;
    private TextView content; // 律师简介

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.present_self, null);
        lawyer = getArguments().getString("lawyer");

        // 初始化参数
        httpService = new HttpService();
        getLawyer();

        return view;
    }

    // 获取律师简介
    private void getLawyer() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "#selectLawyerInfoById");
        // The lawyer id is the only value sent besides the action, with no paging.
        map.put("lawyerId", lawyer);
        httpService.DoJsonArrayRequest(Request.Method.POST, HttpUrl.IXTEMEX_SERVLET, map, new HttpService.OnJsonArraytRequestResponseListener() {
            @Override
            public void OnJsonArraySuccessResponse(JSONArray jsonArray) {
                L.e("PresentDeputeActivity", "hhh:::" + jsonArray.toString());
                try {
                    // An empty array leaves the text as laid out; elements after the first are
                    // ignored.
                    List<Map<String,Object>> result = ParseJson.parseJSON2List(jsonArray);
                    if (result.size() > 0) setLawyerInfo(result.get(0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnJsonArrayErrorResponse(String errorResult) {
                // On error a toast is shown and no retry is made.
                ToastUtil.showShortToast(errorResult);
            }
        });
    }

    // 显示律师简介
    private void setLawyerInfo(Map<String, Object> map) {
        // Looked up on each call; the first row's lawyer_introduction value is shown as text.
        content = (TextView) view.findViewById(R.id.present_self_content);
        content.setText(map.get("lawyer_introduction").toString());
    }

}
