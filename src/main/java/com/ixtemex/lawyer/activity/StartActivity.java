/*
 * Splash screen that shows one of three pictures at random for two seconds and then moves on to
 * FragmentActivity. If UserManager reports a login, it first logs in again with the phone and
 * password stored by EntryInfoSharedPreferences. On success it saves the returned user record and
 * registers the user id as the JPush alias before leaving. Each outcome, including a refused login
 * or a network error, ends by starting FragmentActivity and finishing this activity.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageView;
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
import com.ixtemex.lawyer.util.UserManager;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;

public class StartActivity extends ActionBarActivity{

    private ImageView image;

    int[] imageId={
            R.drawable.pic_1, R.drawable.pic_2, R.drawable.pic_3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        initImageView();
    }

    private void initImageView() {
        image=(ImageView) findViewById(R.id.start_picture);
        Random rdm=new Random();
        // nextInt(3) yields 0, 1 or 2, one index for each of the three entries in imageId.
        image.setImageResource(imageId[rdm.nextInt(3)]);
        initIntent();
    }

    private void initIntent() {
        if (UserManager.isLogin(this)) {
            // Both branches wait 2000 ms on a Handler so the picture stays visible; only a
            // logged-in user triggers the network login.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    entry();
                }
            }, 2000);
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(StartActivity.this, FragmentActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        }
    }

    private void entry() {
        HashMap<String, String> map=new HashMap<>();
        map.put("action", "#login");
        map.put("phone", EntryInfoSharedPreferences.getEntry(this).get("phone"));
        // The stored password is sent as its MD5 digest, not as plain text.
        map.put("password", new MD5().getMD5ofStr(EntryInfoSharedPreferences.getEntry(this).get("password")));
        HttpService httpService=new HttpService();
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String response) {
                L.e("EntryActivity", response);
                // A reply of "no" means the login was refused; the user still proceeds, but no
                // user info is saved.
                if (response.equals("no")) {
                    Intent intent = new Intent(StartActivity.this, FragmentActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    try {
                        // The reply is parsed as a JSON array and its first object is stored as
                        // the user info, which the next line reads back for the user_id alias.
                        UserInfoSharedPreferences.saveUserInfo(StartActivity.this, ParseJson.parseJSON2List(response).get(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JPushInterface.setAliasAndTags(StartActivity.this, UserInfoSharedPreferences.getUserInfoKey(StartActivity.this, "user_id"), null);
                    startActivity(new Intent(StartActivity.this, FragmentActivity.class));
                    finish();
                }
            }

            @Override
            public void OnStringErrorResponse(String errorMessage) {
                Toast.makeText(StartActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(StartActivity.this, FragmentActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
