/*
 * Orders a contract document from one lawyer. The user picks a type from TYPES in a dialog, enters
 * a page count and a remark, and commit posts #insertContract. type starts at -1 and only the
 * dialog sets it, so commit's first check forces a choice. The checks run in the order type,
 * pages, remark, and each stops at its own toast. A reply of "ok" closes the screen; anything else
 * keeps all inputs for another try.
 */
package com.ixtemex.lawyer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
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
 * 合同文书：选择类型、页数并填写要求。记录列在 ServePactActivity。
 */
public class PresentPactActivity extends ActionBarActivity implements View.OnClickListener {

    /** 下标即 contract_type，与 ServePactAdapter 的类型文字一致 */
    private static final String[] TYPES = {"合同撰写", "合同审核", "代写诉状", "代写答辩状", "代写辩护词", "律师函",
            "法律意见书", "其他事项"};

    private String lawyer;
    /**
     * -1 means nothing chosen yet. The dialog sets a value from 0 to 7, the indexes of the eight
     * TYPES entries.
     */
    private int type = -1;
    private TextView typeText, submit;
    private EditText pages, remark;
    private HttpService httpService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.present_pact);
        lawyer = getIntent().getStringExtra("lawyer");

        Toolbar toolbar = (Toolbar) findViewById(R.id.present_pact_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView back = (ImageView) findViewById(R.id.present_pact_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        typeText = (TextView) findViewById(R.id.present_pact_type);
        pages = (EditText) findViewById(R.id.present_pact_pages);
        remark = (EditText) findViewById(R.id.present_pact_remark);
        submit = (TextView) findViewById(R.id.present_pact_submit);
        typeText.setOnClickListener(this);
        submit.setOnClickListener(this);
        httpService = new HttpService();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.present_pact_type:
                chooseType();
                break;
            case R.id.present_pact_submit:
                commit();
                break;
        }
    }

    private void chooseType() {
        // A new dialog is built on each click. The list's item index is both the stored type and
        // the TYPES index for the label, so the two always agree.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle("请选择")
                .setItems(TYPES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        type = which;
                        typeText.setText(TYPES[which]);
                    }
                })
                .create();
        dialog.show();
    }

    private void commit() {
        if (type < 0) {
            ToastUtil.showShortToast(this, "请选择合同文书类型");
            return;
        }
        // inputType number and maxLength 4 keep the text a small whole number
        if (pages.getText().toString().equals("") || Integer.parseInt(pages.getText().toString()) < 1) {
            // Both an empty field and a count below one reach this toast. For example, "0" or "00"
            // parses to 0 and fails the < 1 test. The empty test comes first, so parseInt never
            // sees "".
            ToastUtil.showShortToast(this, "请输入页数");
            return;
        }
        if (remark.getText().toString().trim().equals("")) {
            ToastUtil.showShortToast(this, "请填写您的要求");
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "#insertContract");
        map.put("userId", UserInfoSharedPreferences.getUserInfoKey(this, "user_id"));
        map.put("lawyerId", lawyer);
        // The index is sent as text; picking 律师函, the sixth entry, sends "5".
        map.put("type", "" + type);
        // Pages are sent as typed, so "012" passes the check as 12 but reaches the server as
        // "012".
        map.put("pages", pages.getText().toString());
        // The remark is trimmed both for the blank check and in the value sent.
        map.put("remark", remark.getText().toString().trim());
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String response) {
                L.e("PresentPactActivity", response);
                // Only the exact body "ok" counts as success. On failure the chosen type and
                // inputs stay, so submitting again resends them.
                if (response.equals("ok")) {
                    ToastUtil.showShortToast(PresentPactActivity.this, "提交成功");
                    finish();
                } else {
                    ToastUtil.showShortToast(PresentPactActivity.this, "提交失败，请重试");
                }
            }

            @Override
            public void OnStringErrorResponse(String error) {
                ToastUtil.showShortToast(PresentPactActivity.this, error);
            }
        });
    }
}
