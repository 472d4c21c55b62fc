/*
 * Submits a case description to one lawyer. onCreate reads the "lawyer" and "position" extras and
 * routes the submit button to depute. depute rejects blank text with a toast, then posts
 * #insertAppointment with the saved user id, the lawyer id, a type number cut from position and
 * the typed text. A reply of exactly "ok" closes the screen. Any other reply or a request error
 * leaves the text in place with a toast.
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
 * 委托代理：向律师提交案情。记录列在深度咨询（ServeDepthActivity），类别取自律师的类别代码。
 */
public class PresentDeputeActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Lawyer id from the "lawyer" extra, sent unchanged as lawyerId.
     */
    private String lawyer;
    /** 律师的类别代码，形如 "1IIJJ"：第2-3位为分组下标 */
    private String position;
    private EditText content;
    private TextView submit;
    private HttpService httpService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.present_depute);
        lawyer = getIntent().getStringExtra("lawyer");
        position = getIntent().getStringExtra("position");

        Toolbar toolbar = (Toolbar) findViewById(R.id.present_depute_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView back = (ImageView) findViewById(R.id.present_depute_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        content = (EditText) findViewById(R.id.present_depute_content);
        submit = (TextView) findViewById(R.id.present_depute_submit);
        submit.setOnClickListener(this);
        httpService = new HttpService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.present_depute_submit:
                depute();
                break;
        }
    }

    private void depute() {
        // The trim is used only for this emptiness check; at least one non-space character is
        // needed to go on.
        if (content.getText().toString().trim().equals("")) {
            ToastUtil.showShortToast(this, "请描述您的案情");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "#insertAppointment");
        // The user id is read from saved user info on every submit rather than once in onCreate.
        map.put("userId", UserInfoSharedPreferences.getUserInfoKey(this, "user_id"));
        map.put("lawyerId", lawyer);
        // Characters 1 and 2 of position are parsed as an int, so a leading zero drops. For
        // example, "10312" gives "03", which is sent as "3". position must therefore have at least
        // three characters, with digits at those two places.
        map.put("type", "" + Integer.parseInt(position.substring(1, 3)));
        // Unlike the check above, the content is sent untrimmed, exactly as typed.
        map.put("content", content.getText().toString());
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String response) {
                L.e("PresentDeputeActivity", response);
                // Success means exactly the text "ok". Any other body, including "ok" with
                // surrounding whitespace, takes the failure toast and keeps the screen open.
                if (response.equals("ok")) {
                    ToastUtil.showShortToast(PresentDeputeActivity.this, "提交成功");
                    finish();
                } else {
                    ToastUtil.showShortToast(PresentDeputeActivity.this, "提交失败，请重试");
                }
            }

            @Override
            public void OnStringErrorResponse(String error) {
                ToastUtil.showShortToast(PresentDeputeActivity.this, error);
            }
        });
    }
}
