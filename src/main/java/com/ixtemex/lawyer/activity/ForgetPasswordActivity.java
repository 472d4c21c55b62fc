/*
 * Lets a user recover a password by phone. The user enters a phone number and asks for an SMS
 * code, then sends the phone and code back to `HttpUrl.CODE_EXAMPLE` for checking. The same
 * endpoint serves both requests, told apart by the "action" field. A reply of exactly "ok" opens
 * `ReSetPasswordActivity` with the phone number and closes this screen. A 120-second
 * `CountDownTimer` locks the code button between requests, and `onDestroy` cancels it.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;

import java.util.HashMap;

/**
 * Project: 爱法锤
 * Function:忘记密码
 */
public class ForgetPasswordActivity extends ActionBarActivity implements View.OnClickListener{
    private TextView getCode;
    private TextView next;
    /**
     * Created in `initTextView`, started on each accepted code request, and cancelled in
     * `onDestroy`.
     */
    private CountDownTimer timer;
    private HttpService httpService;
    private EditText phone;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        ImageView imageView= (ImageView) findViewById(R.id.forgetpassword_toolbar_arrow);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Must run after `setContentView`, because it looks up views and creates the timer and
        // `httpService` that `onClick` relies on.
        initTextView();
    }

    /**初始化**/
    private void initTextView() {
        phone= (EditText) findViewById(R.id.forgetpassword_phone);
        code= (EditText) findViewById(R.id.forgetpassword_code);
        getCode= (TextView) findViewById(R.id.forgetpassword_button_code);
        getCode.setOnClickListener(this);
        next= (TextView) findViewById(R.id.forgetpassword_button_next);
        next.setOnClickListener(this);
        httpService=new HttpService();
         // Runs 120000 ms in total and ticks every 1000 ms, so the label counts down in whole
         // seconds; with 45300 ms left, 45300/1000 = 45 gives "45s后重新获取". `onFinish` re-enables
         // the button and restores its label.
         timer=new CountDownTimer(120000,1000) {
             @Override
             public void onTick(long millisUntilFinished) {
                 getCode.setText(millisUntilFinished/1000+"s后重新获取");
             }

             @Override
             public void onFinish() {
                 getCode.setEnabled(true);
                 getCode.setText("短信验证码");
             }
         };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forgetpassword_button_code:
                // The phone is checked only by its trimmed length: an empty entry gets one error,
                // and any length other than exactly 11 gets another, so a 10-character entry is
                // rejected.
                if(phone.getText()==null||phone.getText().toString().trim().equals("")){
                    phone.setError("手机号码不能为空");
                    break;
                }
                if (phone.getText().toString().trim().length()!=11){
                    phone.setError("手机号码格式错误");
                    break;
                }
                // The countdown starts and the button is disabled before the server replies, so
                // the button stays locked until `onFinish` even if the request fails.
                timer.start();
                httpGetCode(phone.getText().toString().trim());
                getCode.setEnabled(false);
                break;
            case R.id.forgetpassword_button_next:
                if(phone.getText()==null||phone.getText().toString().trim().equals("")){
                    phone.setError("手机号码不能为空");
                    break;
                }
                if (phone.getText().toString().trim().length()!=11){
                    phone.setError("手机号码格式错误");
                    break;
                }
                // Moving to the next step needs the same phone checks plus a non-empty trimmed
                // code.
                if(code.getText()==null||code.getText().toString().trim().equals("")){
                    code.setError("验证码不能为空");
                    break;
                }
                httpNextCode(phone.getText().toString().trim(),code.getText().toString().trim());
                break;
        }
    }

    /**POST下一步：手机验证码**/
    private void httpNextCode(final String phone,String code) {
        HashMap<String,String> map=new HashMap<String,String>();
        // "#code" marks a verification request, while `httpGetCode` sends "code" to the same URL
        // to ask for an SMS.
        map.put("action","#code");
        map.put("phone",phone);
        map.put("code",code);
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.CODE_EXAMPLE, map, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String string) {
                L.e("ForgetPasswordActivity",string);
                // The reply is compared exactly. "ok" advances and "no" shows an error toast. Any
                // other text is only logged.
                if(string.equals("ok")){
                    Toast.makeText(ForgetPasswordActivity.this,"验证码正确",Toast.LENGTH_SHORT).show();
                    // `phone` is `final` so the listener can pass it on as the "phone" extra.
                    // `finish()` drops this screen, so going back from the reset screen skips it.
                    startActivity(new Intent(ForgetPasswordActivity.this,ReSetPasswordActivity.class).putExtra("phone",phone));
                    finish();
                }else if(string.equals("no")){
                    Toast.makeText(ForgetPasswordActivity.this,"验证码错误",Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void OnStringErrorResponse(String errorResult) {
                Toast.makeText(ForgetPasswordActivity.this,errorResult,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**POST获取手机验证码**/
    private void httpGetCode(String phone) {
        HashMap<String,String> map=new HashMap<String,String>();
        // Unlike verification, the send request also carries the "project" and "version" fields.
        map.put("action","code");
        map.put("project","ixtemex");
        map.put("version","1");
        map.put("phone",phone);
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.CODE_EXAMPLE, map, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String string) {
                // Any successful reply shows the sent toast; the body is not read.
                Toast.makeText(ForgetPasswordActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void OnStringErrorResponse(String errorResult) {
                Toast.makeText(ForgetPasswordActivity.this,errorResult,Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing into the views of a destroyed activity.
        timer.cancel();
        super.onDestroy();
    }
}
