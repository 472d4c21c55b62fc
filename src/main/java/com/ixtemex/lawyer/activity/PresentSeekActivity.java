/*
 * Books an in-person meeting with one lawyer. The user enters a length in hours and an address,
 * and book posts #insertAppointment2 with the saved user id and the lawyer id from the "lawyer"
 * extra. Hours are checked before the address. Each failed check shows its own toast and stops the
 * submit. A reply of "ok" closes the screen; any other reply or a request error keeps both fields
 * for another try.
 */
package com.ixtemex.lawyer.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ToastUtil;

import java.util.HashMap;

/**
 * 约见律师：约定时长和地址。记录列在 ServeSeekActivity。
 */
public class PresentSeekActivity extends ActionBarActivity implements View.OnClickListener {

    private String lawyer;
    private EditText hours, address;
    private TextView submit;
    private HttpService httpService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.present_seek);
        lawyer = getIntent().getStringExtra("lawyer");

        Toolbar toolbar = (Toolbar) findViewById(R.id.present_seek_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView back = (ImageView) findViewById(R.id.present_seek_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        hours = (EditText) findViewById(R.id.present_seek_long);
        address = (EditText) findViewById(R.id.present_seek_address);
        submit = (TextView) findViewById(R.id.present_seek_submit);
        submit.setOnClickListener(this);
        httpService = new HttpService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.present_seek_submit:
                book();
                break;
        }
    }

    private void book() {
        // inputType number and maxLength 2 keep the text a small whole number
        if (hours.getText().toString().equals("") || Integer.parseInt(hours.getText().toString()) < 1) {
            // Empty text and zero both end here; "0" and "00" each parse to 0 and fail the < 1
            // test.
            ToastUtil.showShortToast(this, "请输入约见时长");
            return;
        }
        // The address needs a non-space character, and it is also trimmed in the value sent below.
        if (address.getText().toString().trim().equals("")) {
            ToastUtil.showShortToast(this, "请输入约见地址");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "#insertAppointment2");
        map.put("userId", UserInfoSharedPreferences.getUserInfoKey(this, "user_id"));
        map.put("lawyerId", lawyer);
        // Hours are sent as typed, so "03" passes the check as 3 but is sent as "03".
        map.put("hours", hours.getText().toString());
        map.put("address", address.getText().toString().trim());
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String response) {
                L.e("PresentSeekActivity", response);
                // Only the exact body "ok" closes the screen; any other reply keeps the inputs for
                // resubmission.
                if (response.equals("ok")) {
                    ToastUtil.showShortToast(PresentSeekActivity.this, "预约成功");
                    finish();
                } else {
                    ToastUtil.showShortToast(PresentSeekActivity.this, "预约失败，请重试");
                }
            }

            @Override
            public void OnStringErrorResponse(String error) {
                ToastUtil.showShortToast(PresentSeekActivity.this, error);
            }
        });
    }
}
