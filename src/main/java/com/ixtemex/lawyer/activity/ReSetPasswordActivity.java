/*
 * Lets a user set a new password for the phone number that the launching Intent passes under the
 * "phone" extra. onCreate loads the layout, wires the back arrow and creates the HttpService.
 * initTextView then binds the two password fields and the save button. A save click checks both
 * fields in turn and passes the trimmed new password through MD5.getMD5ofStr. resetSave sends the
 * result, and its listener decides from the reply body whether to move on to EntryActivity.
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

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.MD5;

import java.util.HashMap;

public class ReSetPasswordActivity extends ActionBarActivity implements
        View.OnClickListener {

    private TextView save;
    /**
     * fresh holds the new password and ensure its repeat. onClick compares their trimmed text, so
     * both must be bound by initTextView before any click arrives.
     */
    private EditText fresh;
    private EditText ensure;
    private HttpService httpService;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        ImageView imageView = (ImageView) findViewById(R.id.resetpassword_toolbar_arrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow opens ForgetPasswordActivity explicitly and finishes this screen,
                // rather than only returning to whatever started it.
                Intent intent = new Intent(ReSetPasswordActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
                finish();
            }
        });


        //http
        httpService = new HttpService();
        //initview
        initTextView();


    }

    private void initTextView() {
        fresh = (EditText) findViewById(R.id.reset_fresh);
        ensure = (EditText) findViewById(R.id.reset_ensure);
        save = (TextView) findViewById(R.id.resetpassword_button_save);
        save.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reset_fresh:
                if (fresh.getText() == null || fresh.getText().toString().trim().equals("")) {
                    fresh.setError("请填写新密码");
                }
                break;
            case R.id.reset_ensure:
                if (ensure.getText() == null || ensure.getText().toString().trim().equals("")) {
                    ensure.setError("请确认新密码");
                }else if (!ensure.getText().toString().trim().equals(fresh.getText().toString().trim()))
                {
                    ensure.setError("两次密码不一致");
                }
                break;
            case R.id.resetpassword_button_save:
                // The checks stop at the first failure, so a click shows at most one error: empty
                // new password, then empty repeat, then mismatch. For example, "abc" against "abd"
                // passes both empty checks and fails at the mismatch.
                if (fresh.getText() == null || fresh.getText().toString().trim().equals("")) {
                    fresh.setError("新密码不能为空");

                }else if (ensure.getText() == null || ensure.getText().toString().trim().equals("")) {
                    ensure.setError("请确认新密码");

                }else if (!ensure.getText().toString().trim().equals(fresh.getText().toString().trim())) {
                    ensure.setError("两次密码不一致");

                } else {
                    // Spaces at either end are dropped before the comparison and before
                    // MD5.getMD5ofStr, so " abc" and "abc" send the same value.
                    String newpwd = new MD5().getMD5ofStr(fresh.getText().toString().trim());
                    resetSave(newpwd);
                }

                break;

        }
    }



    /**
     * Posts the #forgotPassword action, the processed password and the Intent's phone extra to
     * HttpUrl.SERVLET. The parameter shadows the fresh field. If the extra is absent,
     * getStringExtra returns null and null goes into the map.
     */
    private void resetSave(final String fresh) {

        HashMap<String,String> hashMap = new HashMap< String,String>();
        hashMap.put("action","#forgotPassword");
        hashMap.put("password",fresh);
        hashMap.put("phone", getIntent().getStringExtra("phone"));
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, hashMap, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String string) {
                L.e("ReSetPasswordActivity",string);
                // Only the exact bodies "ok" and "no" are handled. On "ok" the user is sent to
                // EntryActivity and this screen finishes; any other body leaves the screen
                // unchanged and shows no message.
                if (string.equals("ok")) {
                    Toast.makeText(ReSetPasswordActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ReSetPasswordActivity.this,EntryActivity.class));
                    finish();
                } else if (string.equals("no")) {
                    Toast.makeText(ReSetPasswordActivity.this,"修改错误",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void OnStringErrorResponse(String errorResult) {
                // A request failure shows the listener's error text as it is.
                Toast.makeText(ReSetPasswordActivity.this,errorResult,Toast.LENGTH_SHORT).show();
            }
        });
    }

}
