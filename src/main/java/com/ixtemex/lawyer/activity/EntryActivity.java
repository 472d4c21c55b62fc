/*
 * Login screen: it fills phone and password from the saved entry info, checks the input, and posts
 * the phone number and an MD5 hash of the password to the service servlet. The activity is its own
 * string-response listener, so submit feeds OnStringSuccessResponse or OnStringErrorResponse.
 * spotsDialog is shown before the request and dismissed in both callbacks. On success the typed
 * credentials and the returned user record are saved, the user_id becomes the push alias, and the
 * main screen replaces this one.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.shared.EntryInfoSharedPreferences;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.MD5;
import com.ixtemex.lawyer.util.ParseJson;
import dmax.dialog.SpotsDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class EntryActivity extends ActionBarActivity implements View.OnClickListener, HttpService.OnStringRequestResponseListener {

    private TextView forgot;
    private EditText phone, password;
    private TextView entry, regester;
    private HttpService httpService;
    /**
     * Created on the first submit and reused after that; both response callbacks dismiss it, so
     * they rely on submit having run first.
     */
    private SpotsDialog spotsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry);

        ImageView iv = (ImageView) findViewById(R.id.entry_arrow);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView forget = (TextView) findViewById(R.id.forget_password);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EntryActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        initView();
    }

    private void initView() {
        Map<String, String> login = EntryInfoSharedPreferences.getEntry(EntryActivity.this);
        phone = (EditText) findViewById(R.id.entry_phone);
        password = (EditText) findViewById(R.id.entry_password);
        entry = (TextView) findViewById(R.id.entry_entry);
        regester = (TextView) findViewById(R.id.entry_register);
        entry.setOnClickListener(this);
        regester.setOnClickListener(this);
        forgot = (TextView) findViewById(R.id.forget_password);
        // setOnClickListener replaces the listener set in onCreate, so clicks on this view now go
        // to onClick; both paths open ForgetPasswordActivity.
        forgot.setOnClickListener(this);
        phone.setText(login.get("phone"));
        password.setText(login.get("password"));
        httpService = new HttpService();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.entry_entry:
                submit();
                break;
            case R.id.entry_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forget_password:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    private void submit() {
        // Checks run in order (phone empty, password empty, phone length), and the first failure
        // marks its field and stops before any request.
        if (phone.getText().toString() == null || phone.getText().toString().equals("")) {
            phone.setError("手机号码不能为空");
            return;
        }
        if (password.getText().toString() == null || password.getText().toString().equals("")) {
            password.setError("登录密码不能为空");
            return;
        }
        // Only the length is checked: exactly 11 characters after trimming.
        if (phone.getText().toString().trim().length() != 11) {
            phone.setError("手机号码格式错误");
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("action", "#login");
        params.put("phone", phone.getText().toString().trim());
        // The password is trimmed before hashing, so leading and trailing spaces are ignored; the
        // server receives only the MD5 string.
        params.put("password", new MD5().getMD5ofStr(password.getText().toString().trim()));
        if (spotsDialog == null) {
            spotsDialog = new SpotsDialog(EntryActivity.this);
        }
        spotsDialog.show();
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVICE_SERVLET, params, this);
    }

    @Override
    public void OnStringSuccessResponse(String string) {
        spotsDialog.dismiss();
        L.e("EntryActivity", string);
        // A body of exactly "no" means the login was rejected; any other body is parsed as a JSON
        // array of user records.
        if (string.equals("no")) {
            Toast.makeText(EntryActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Saves the trimmed phone and password as typed, not the hash; initView reads them
                // back on the next visit to fill the fields.
                EntryInfoSharedPreferences.saveEntryInfo(EntryActivity.this, phone.getText().toString().trim(), password.getText().toString().trim());
                // The first element of the returned array is taken as the logged-in user.
                Map<String, Object> userInfo = ParseJson.parseJSON2List(string).get(0);
                UserInfoSharedPreferences.saveUserInfo(EntryActivity.this, userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 设置别名
            JPushInterface.setAliasAndTags(this, UserInfoSharedPreferences.getUserInfoKey(EntryActivity.this, "user_id"), null);
            // Runs even when parsing threw, because the catch only logs and falls through.
            startActivity(new Intent(EntryActivity.this, FragmentActivity.class));
            // Finishing removes the login screen from the back stack, so Back from the main screen
            // does not return here.
            finish();
        }
    }

    @Override
    public void OnStringErrorResponse(String errorResult) {
        // Dismisses the dialog opened in submit and shows the error text as given.
        spotsDialog.dismiss();
        Toast.makeText(EntryActivity.this, errorResult, Toast.LENGTH_SHORT).show();
    }


}
