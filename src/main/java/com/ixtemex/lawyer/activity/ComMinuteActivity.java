/*
 * Shows the complaint records filed against one target and lets a logged-in user add another.
 * initView reads the ComplainBean extra, opens a progress dialog and calls httpGetComplainRecord.
 * That call replaces complainList with the response and starts one httpGetUserInfo request per
 * record. Each user lookup, whether it succeeds or fails, bumps the shared collect counter, and
 * only when the counter equals the record count are the records and userMap pushed to the adapter.
 * AddMinuteActivity sets the static ADDFLAG after a successful upload, and onResume then repeats
 * the load once.
 */
package com.ixtemex.lawyer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.ComMinuteAdapter;
import com.ixtemex.lawyer.bean.ComplainBean;
import com.ixtemex.lawyer.bean.ComplainDetailsBean;
import com.ixtemex.lawyer.bean.UserBean;
import com.ixtemex.lawyer.bean.wrapper.ComplainWrapper;
import com.scalified.fab.ActionButton;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.Requester;
import com.ixtemex.lawyer.util.ToastUtil;
import com.ixtemex.lawyer.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ComMinuteActivity extends Activity implements View.OnClickListener {
    /**
     * AddMinuteActivity sets this to 1 after an upload, and onResume reloads when it sees 1;
     * onResume and onDestroy both reset it to 0.
     */
    public static int ADDFLAG;
    /**
     * Shared by initView, onResume and the httpGetComplainRecord callbacks, which dismiss it.
     */
    private static ProgressDialog pd;
    private ActionButton actionButton;
    private TextView cause;
    private ComMinuteAdapter comMinuteAdapter;
    private ComplainBean complainBean;
    private ArrayList<ComplainDetailsBean> complainList;
    private HttpService httpService;
    private ImageView iv;
    private TextView load;
    private LinearLayout loading;
    private ListView lstv;
    private TextView num;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String targetID;
    private TextView title;
    private UserBean userBean;
    /**
     * Poster details keyed by user id, filled by httpGetUserInfo and handed to the adapter
     * together with the records.
     */
    private Map<String, UserBean> userMap;
    /**
     * Number of finished user lookups for the current list; reset to 0 once it reaches the list
     * size.
     */
    private int collect = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minute_toolbar_arrow:
                finish();
                return;
            case R.id.com_record_add_btn:
                onActionButtonClick();
                return;
            default:
                return;
        }
    }

    public void onActionButtonClick() {
        // Logged-out users get a toast and the entry screen instead of the add screen.
        if (UserManager.isLogin(this)) {
            Intent intent = new Intent(this, AddMinuteActivity.class);
            Bundle bundle = new Bundle();
            // AddMinuteActivity reads this key as the target id for its upload.
            bundle.putString("targetID", this.targetID);
            intent.putExtras(bundle);
            startActivity(intent);
            return;
        }
        Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, EntryActivity.class));
    }

    /**
     * Looks up one poster and stores the result in userMap. Because the map is keyed by id, two
     * records by the same user share one entry but still count twice toward collect.
     */
    private void httpGetUserInfo(String userID) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "#selectUserById");
        map.put("userId", userID);
        // Posts action "#selectUserById" with the user id to HttpUrl.SERVLET. A success body such
        // as "[{...}]" is cut to "{...}" before fastjson parses it into a UserBean.
        this.httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String string) {
                // the response wraps the user object in an array
                ComMinuteActivity.this.userBean = JSONObject.parseObject(string.substring(1, string.length() - 1), UserBean.class);
                ComMinuteActivity.this.userMap.put(ComMinuteActivity.this.userBean.getUser_id(), ComMinuteActivity.this.userBean);
                ComMinuteActivity.this.collect++;
                // Example: three records start three lookups, and the adapter is updated only
                // after the third answer, in whatever order they arrive.
                if (ComMinuteActivity.this.collect == ComMinuteActivity.this.complainList.size()) {
                    ComMinuteActivity.this.collect = 0;
                    ComMinuteActivity.this.comMinuteAdapter.onDataChange(ComMinuteActivity.this.complainList, ComMinuteActivity.this.userMap);
                }
            }

            @Override
            public void OnStringErrorResponse(String errorResult) {
                ToastUtil.showShortToast(errorResult);
                // a failed lookup counts too, so the records still show, this poster without a
                // name or picture
                if (!ComMinuteActivity.this.userMap.containsKey(userID)) {
                    ComMinuteActivity.this.userMap.put(userID, new UserBean());
                }
                ComMinuteActivity.this.collect++;
                if (ComMinuteActivity.this.collect == ComMinuteActivity.this.complainList.size()) {
                    ComMinuteActivity.this.collect = 0;
                    ComMinuteActivity.this.comMinuteAdapter.onDataChange(ComMinuteActivity.this.complainList, ComMinuteActivity.this.userMap);
                }
            }
        });
    }

    private void httpGetComplainRecord() {
        // Passes the target id, an empty start value and a count of 20; loadMore passes the last
        // record's user id as start instead.
        Requester.getComplainRecord(this.targetID, "", 20, new HttpCallBack<ComplainWrapper>() {
            @Override
            public void onSucceed(ComplainWrapper data) {
                ComMinuteActivity.pd.dismiss();
                // The adapter is created once, on the first successful load, around an empty list;
                // later results reach it only through onDataChange.
                if (ComMinuteActivity.this.comMinuteAdapter == null) {
                    ComMinuteActivity.this.complainList = new ArrayList<>();
                    ComMinuteActivity.this.comMinuteAdapter = new ComMinuteAdapter(ComMinuteActivity.this, ComMinuteActivity.this.complainList);
                    ComMinuteActivity.this.lstv.setAdapter(ComMinuteActivity.this.comMinuteAdapter);
                }
                if (ComMinuteActivity.this.complainList != null && ComMinuteActivity.this.complainList.size() > 0) {
                    // Clears the old list, which the adapter may still hold, before the field is
                    // pointed at the new response list.
                    ComMinuteActivity.this.complainList.clear();
                }
                ComMinuteActivity.this.complainList = data.getData().getComplainDetails();
                // The count shown is the number of records in this response, not the number of
                // distinct posters.
                ComMinuteActivity.this.num.setText(ComMinuteActivity.this.complainList.size() + "人");
                for (int i = 0; i < ComMinuteActivity.this.complainList.size(); i++) {
                    // one lookup per record. With an empty result no lookups start, so
                    // onDataChange is not called.
                    ComMinuteActivity.this.httpGetUserInfo(ComMinuteActivity.this.complainList.get(i).getUser_id());
                }
            }

            @Override
            protected void onNetError() {
                super.onNetError();
                ComMinuteActivity.pd.dismiss();
            }

            @Override
            protected void onServerError(ComplainWrapper data) {
                super.onServerError(data);
                ComMinuteActivity.pd.dismiss();
            }
        });
    }

    public void initView() {
        setContentView(R.layout.com_record_minute);
        this.httpService = new HttpService();
        this.userMap = new HashMap<>();
        // Expects a ComplainBean under "complain"; its id becomes targetID, and its target name
        // and title fill the header.
        this.complainBean = (ComplainBean) getIntent().getSerializableExtra("complain");
        this.targetID = this.complainBean.getId();
        this.num = (TextView) findViewById(R.id.complain_num);
        this.title = (TextView) findViewById(R.id.com_minute_title);
        this.cause = (TextView) findViewById(R.id.com_minute_cause);
        this.iv = (ImageView) findViewById(R.id.minute_toolbar_arrow);
        this.lstv = (ListView) findViewById(R.id.com_minute_lstv);
        View footView = LayoutInflater.from(this).inflate(R.layout.layout_lstv_footer, null);
        this.load = (TextView) footView.findViewById(R.id.footer_view_load);
        this.loading = (LinearLayout) footView.findViewById(R.id.footer_view_loading);
        this.lstv.addFooterView(footView);
        this.load.setEnabled(false);
        // the footer starts disabled as "loaded"
        this.load.setVisibility(View.VISIBLE);
        this.loading.setVisibility(View.GONE);
        this.load.setText("已加载完毕");
        this.actionButton = (ActionButton) findViewById(R.id.com_record_add_btn);
        this.actionButton.setButtonColor(getResources().getColor(R.color.theme));
        this.actionButton.setButtonColorPressed(getResources().getColor(R.color.gray));
        this.actionButton.setShadowXOffset(3.5f);
        this.actionButton.setShadowYOffset(3.0f);
        this.actionButton.setImageResource(R.drawable.fab_plus_icon);
        this.actionButton.setRippleEffectEnabled(true);
        this.actionButton.setOnClickListener(this);
        this.iv.setOnClickListener(this);
        this.title.setText(this.complainBean.getTarget_name());
        this.cause.setText(this.complainBean.getTitle());
        // the dialog stays up until httpGetComplainRecord's callback dismisses it
        pd = ProgressDialog.show(this, null, "正在拼命加载，请稍候...");
        httpGetComplainRecord();
    }

    private void loadMore() {
        // Uses the user id of the last loaded record as the start value for the next request.
        String start = this.complainList.get(this.complainList.size() - 1).getUser_id();
        Requester.getComplainRecord(this.targetID, start, 20, new HttpCallBack<ComplainWrapper>() {
            @Override
            public void onSucceed(ComplainWrapper data) {
                // A non-empty page is appended and the footer offers more; an empty page switches
                // the footer to the all-loaded text.
                if (data.getData().getComplainDetails().size() > 0) {
                    ComMinuteActivity.this.complainList.addAll(data.getData().getComplainDetails());
                    ComMinuteActivity.this.load.setVisibility(View.VISIBLE);
                    ComMinuteActivity.this.loading.setVisibility(View.GONE);
                    ComMinuteActivity.this.load.setText("点击加载更多");
                    return;
                }
                ComMinuteActivity.this.load.setVisibility(View.VISIBLE);
                ComMinuteActivity.this.loading.setVisibility(View.GONE);
                ComMinuteActivity.this.load.setText("已加载全部");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // reload after a new complaint was added
        if (ADDFLAG == 1) {
            pd = ProgressDialog.show(this, null, "正在拼命加载，请稍候...");
            httpGetComplainRecord();
        }
        // Reset on every resume, so a single upload triggers only one reload.
        ADDFLAG = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing it on destroy stops a leftover 1 from making a new instance reload a second
        // time in its first onResume, after onCreate has already loaded.
        ADDFLAG = 0;
    }
}
