/*
 * Shows the signed-in user's saved favourites of type "6" in a list, fetched from the servlet with
 * a #selectFavourite POST when the view is created and again on each pull-to-refresh. The rows
 * live in one list instance that is handed to the adapter. Every successful fetch replaces its
 * whole contents, a successful delete removes one row, and each change is followed by
 * notifyDataSetChanged. A long press opens a confirmation dialog, and a #deleteFavourite request
 * for that row's favourite_id is sent only after the user confirms. Network errors appear as a
 * short toast and stop the refresh spinner.
 */
package com.ixtemex.lawyer.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.ServeCollectAdapter;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ParseJson;
import com.ixtemex.lawyer.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ServeCollectFragment extends Fragment{

    private ListView lstv;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Row data for the adapter; each map comes from one element of the servlet's JSON array.
     */
    private List<Map<String, Object>> list;
    private ServeCollectAdapter adapter;
    private HttpService httpService;
    private int pageCount;
    private LinearLayout loading;
    private TextView load;
    private View footView;
    /**
     * Set by the swipe listener and cleared by either fetch callback, so it marks a spinner that
     * must be stopped when the response arrives.
     */
    private boolean isRefresh = false;//是否刷新
    private boolean isLoading = true;//是否加载更多

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.serve_collect, null);
        lstv = (ListView) view.findViewById(R.id.serve_collect_lstv);
        lstv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                initDeleteDialog(position);
                // Returning true consumes the long press, so it is not also treated as an ordinary
                // item click.
                return true;
            }
        });

        lstv = (ListView) view.findViewById(R.id.serve_collect_lstv);
        list = new ArrayList<>();
        adapter = new ServeCollectAdapter(getActivity(), list);
        lstv.setAdapter(adapter);
        httpService = new HttpService();

        // Loads the favourites as soon as the list and adapter exist, without waiting for a pull
        // gesture.
        getLawyer();
        initView(view);
        return view;
    }

    private void initView(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.find_hot_swipe);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
        // The spinner scales in as it appears and comes to rest 200 px below the top of the
        // layout.
        swipeRefreshLayout.setProgressViewEndTarget(true, 200);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                getLawyer();
            }
        });
    }

    private void getLawyer(){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "#selectFavourite");

        map.put("type", "6");
        // The request carries the action name, the favourite type "6" and the user id stored under
        // user_id in the shared preferences.
        map.put("userId", UserInfoSharedPreferences.getUserInfoKey(getActivity(), "user_id"));
        httpService.DoJsonArrayRequest(Request.Method.POST, HttpUrl.IXTEMEX_SERVLET, map, new HttpService.OnJsonArraytRequestResponseListener() {
            @Override
            public void OnJsonArraySuccessResponse(JSONArray jsonArray) {
                L.e("ServeCollectFragment", "select:::" + jsonArray.toString());

                try {
                    // If parsing throws, the catch below leaves the current rows untouched.
                    final List<Map<String, Object>> result = ParseJson.parseJSON2List(jsonArray);
                    // A refresh only adds stopping the spinner here; the list is emptied and
                    // refilled below either way, so an initial load and a refresh both end with
                    // exactly the rows of the latest response.
                    if (isRefresh) {
                        list.clear();
                        isRefresh = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    list.clear();
                    list.addAll(result);
                    adapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnJsonArrayErrorResponse(String errorResult) {
                ToastUtil.showShortToast(errorResult);
                // Clearing the flag and the spinner lets the user pull again after a failed
                // request; the current rows stay as they were.
                isRefresh = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * position is the row index at the time of the long press and is passed on unchanged once the
     * user confirms.
     */
    private void initDeleteDialog(final int position){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        alertDialog.setMessage("确认删除这个收藏吗？");
        alertDialog.setTitle("提示");
        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteItem(position);
            }
        });
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.create().show();
    }

    private void deleteItem(final int position){
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "#deleteFavourite");
        map.put("type", "6");
        // Each row must hold a favourite_id value; its string form is sent as the id of the
        // favourite to delete.
        map.put("id", list.get(position).get("favourite_id").toString());
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.IXTEMEX_SERVLET, map, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String string) {
                L.e("ServeCollectFragment", "delete::" + string);

                // Only an exact "ok" body removes the row, at the index captured at the long
                // press; any other body leaves the list as it is, with no message.
                if (string.equals("ok")) {
                    list.remove(position);
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void OnStringErrorResponse(String errorResult) {
                ToastUtil.showShortToast(errorResult);
            }
        });

    }
}
