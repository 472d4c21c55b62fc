/*
 * Books a phone consultation with one lawyer. onCreate reads the "lawyer" extra and routes the
 * submit button to book. book refuses a blank phone field with a toast, then posts
 * #insertAppointment1 with the saved user id, the lawyer id and the trimmed phone text. Only a
 * reply of exactly "ok" closes the screen. Other replies and request errors keep the typed number
 * so the user can retry.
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
 * 电话咨询：留下电话预约律师。记录列在 ServePhoneActivity。
 */
public class PresentPhoneActivity extends ActionBarActivity implements View.OnClickListener {

    private String lawyer;
    private EditText phone;
    private TextView submit;
    private HttpService httpService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.present_phone);
        lawyer = getIntent().getStringExtra("lawyer");

        Toolbar toolbar = (Toolbar) findViewById(R.id.present_phone_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView back = (ImageView) findViewById(R.id.present_phone_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phone = (EditText) findViewById(R.id.present_phone_phone);
        submit = (TextView) findViewById(R.id.present_phone_submit);
        submit.setOnClickListener(this);
        httpService = new HttpService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.present_phone_submit:
                book();
                break;
        }
    }

    private void book() {
        // Only blankness is checked, not the number's length or format, so any non-blank text is
        // sent.
        if (phone.getText().toString().trim().equals("")) {
            ToastUtil.showShortToast(this, "请输入您的手机号码");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // This action name picks the phone booking. The other booking screens post
        // #insertAppointment and #insertAppointment2 to the same HttpUrl.SERVLET.
        map.put("action", "#insertAppointment1");
        map.put("userId", UserInfoSharedPreferences.getUserInfoKey(this, "user_id"));
        map.put("lawyerId", lawyer);
        // The number is trimmed here too, so surrounding spaces never reach the server.
        map.put("phone", phone.getText().toString().trim());
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String response) {
                L.e("PresentPhoneActivity", response);
                // Success is the exact body "ok"; any other text, even an empty body, shows the
                // booking-failed toast.
                if (response.equals("ok")) {
                    ToastUtil.showShortToast(PresentPhoneActivity.this, "预约成功");
                    finish();
                } else {
                    ToastUtil.showShortToast(PresentPhoneActivity.this, "预约失败，请重试");
                }
            }

            @Override
            public void OnStringErrorResponse(String error) {
                // The error text passed in by HttpService is shown unchanged.
                ToastUtil.showShortToast(PresentPhoneActivity.this, error);
            }
        });
    }
}
