/*
 * Signs up a new user with a phone number, an SMS code and a password. initView binds the inputs
 * and links the register button's enabled state to the agreement checkbox. It also prepares a
 * two-minute countdown for the code button. Asking for a code starts the countdown, disables the
 * button and posts the phone number to the code endpoint. Registering checks the phone, code and
 * password in that order and posts them to the servlet. On an "ok" reply the phone and processed
 * password go to LoginSharedPreferences and the screen closes; onDestroy cancels the countdown.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.shared.LoginSharedPreferences;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.MD5;

import java.util.HashMap;

public class RegisterActivity extends ActionBarActivity implements View.OnClickListener {


    private EditText phone;
    private EditText code;
    private EditText password;
    private TextView getcode;
    private TextView regist;
    private HttpService httpService;
    private CheckBox checkBox;
    private TextView protocol;
    /**
     * The code-button handler starts this timer and onDestroy cancels it, so it must exist before
     * either can run.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        ImageView imageView = (ImageView) findViewById(R.id.register_toolbar_arrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });

        // The agreement text opens RegisterProtocolActivity on top of this screen without
        // finishing it, so the form keeps its input when the user comes back.
        protocol = (TextView) findViewById(R.id.register_protocol);
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this,RegisterProtocolActivity.class);
                RegisterActivity.this.startActivity(intent);
            }
        });


        initView();

    }

    private void initView() {
        phone = (EditText) findViewById(R.id.register_phone);
        code = (EditText) findViewById(R.id.register_input);
        password = (EditText) findViewById(R.id.register_password);
        getcode = (TextView) findViewById(R.id.register_gain);
        getcode.setOnClickListener(this);
        regist = (TextView) findViewById(R.id.register_regist);
        regist.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.register_cb);
        // Sets the starting enabled state from the checkbox as loaded, because the listener below
        // fires only on later changes.
        if (checkBox.isChecked()) {
            regist.setEnabled(true);
        } else {
            regist.setEnabled(false);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    regist.setEnabled(true);
                } else {
                    regist.setEnabled(false);
                }
            }
        });
        httpService = new HttpService();

        // Runs 120000 ms in total with 1000 ms ticks. onTick shows whole seconds left by integer
        // division, so 65400 ms shows 65. onFinish is the only place the code button is enabled
        // again.
        timer = new CountDownTimer(120000,1000){

            @Override
            public void onTick(long millisUntilFinished) {
                getcode.setText(millisUntilFinished/1000 + "s后重新获取");
            }

            @Override
            public void onFinish() {
                getcode.setEnabled(true);
                getcode.setText("短信验证码");
            }
        };

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.register_gain:
                // The phone number must be non-empty and exactly 11 characters long after
                // trimming.
                if (phone.getText()==null || phone.getText().toString().equals("")) {
                    phone.setError("手机号码不能为空");
                } else if (phone.getText().toString().trim().length()!=11) {
                    phone.setError("手机号码格式错误");
                } else {

                    // The countdown starts before the request and does not depend on its result,
                    // so the button stays locked for the full two minutes even if sending fails.
                    timer.start();
                    httpGetCode(phone.getText().toString().trim());
                    getcode.setEnabled(false);
                }

                break;
            case R.id.register_regist:
                // The checks stop at the first failing field, in the order phone, code, password.
                // The password is trimmed before MD5.getMD5ofStr, as on the reset screen.
                if (phone.getText()==null || phone.getText().toString().trim().equals("")) {

                    phone.setError("手机号码不能为空");

                } else if (phone.getText().toString().trim().length()!=11) {
                    phone.setError("手机号码格式有误");
                } else if (code.getText() == null || code.getText().toString().trim().equals("")) {
                    code.setError("验证码不能为空");
                } else if (password.getText() == null || password.getText().toString().trim().equals("")) {
                    password.setError("密码不能为空");
                } else {

                    MD5 md5 = new MD5();
                    httpSubmit(phone.getText().toString().trim(),code.getText().toString().trim()
                    , md5.getMD5ofStr(password.getText().toString().trim()));
                }

        }

    }



    /**
     * userCode is not final because the listener reads only phone and password.
     */
    private void httpSubmit(final String phone, String userCode, final String password) {

        HashMap<String,String> hashMap = new HashMap< String,String>();
        hashMap.put("action","#register");
        hashMap.put("phone",phone);
        hashMap.put("code",userCode);
        hashMap.put("password",password);
        httpService.DoStringRequest(Request.Method.POST,HttpUrl.SERVLET,hashMap,new HttpService.OnStringRequestResponseListener(){

            @Override
            public void OnStringSuccessResponse(String string) {
                L.e("RegisterActivity_entry","entry"+string);
                // Stores the phone and the processed password, not the typed one, and then closes.
                // A "no" reply is shown as the name already being taken; any other body is
                // ignored.
                if (string.equals("ok")) {

                    Toast.makeText(RegisterActivity.this,"注册成功，请登录",Toast.LENGTH_SHORT).show();
                    LoginSharedPreferences.saveLogin(RegisterActivity.this,phone,password);
                    RegisterActivity.this.finish();
                } else if (string.equals("no")) {
                    Toast.makeText(RegisterActivity.this,"用户名已存在",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void OnStringErrorResponse(String errorResult) {
                Toast.makeText(RegisterActivity.this,errorResult,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts to HttpUrl.CODE_COMMON rather than the servlet, with fixed project and version fields.
     * Any successful response shows the "sent" toast, whatever its body says.
     */
    private void httpGetCode(String phone) {

        HashMap<String,String> hashMap = new HashMap< String,String>();
        hashMap.put("action","code");
        hashMap.put("project","ixtemex");
        hashMap.put("version","1");
        hashMap.put("phone",phone);
        httpService.DoStringRequest(Request.Method.POST,HttpUrl.CODE_COMMON,hashMap,new HttpService.OnStringRequestResponseListener(){

            @Override
            public void OnStringSuccessResponse(String string) {
                Toast.makeText(RegisterActivity.this,"发送成功",Toast.LENGTH_SHORT).show();

            }

            @Override
            public void OnStringErrorResponse(String errorResult) {
                Toast.makeText(RegisterActivity.this,errorResult,Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from writing to the code button after the
        // activity is destroyed.
        timer.cancel();
        super.onDestroy();
    }
}
