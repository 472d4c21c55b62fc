/*
 * Shows the signed-in user's name, phone and avatar, refreshes them from the server, and offers a
 * password change and sign-out. All drawing happens in initValue, which reads only the cached
 * user-info preferences. It runs in onCreate with whatever is cached, again after the getUserInfo
 * request has written fresh data into those preferences, and again on every onResume. Sign-out
 * goes through a confirmation dialog that clears the push alias and the entry info before it opens
 * the entry screen.
 */
package com.ixtemex.lawyer.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.base.MyApplication;
import com.ixtemex.lawyer.shared.EntryInfoSharedPreferences;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ParseJson;
import com.ixtemex.lawyer.util.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 个人管理
 */
public class PersonalManagerActivity extends ActionBarActivity {
	private HttpService httpService;
	
	/**
	 * Snapshot of the cached user preferences, reloaded on each logged-in initValue call.
	 */
	private Map<String,String> userInfo;
	
	private TextView name,phone;
	private ImageView pic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_manager);
		ImageView iv = (ImageView) findViewById(R.id.personal_manager_toolbar_arrow);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RelativeLayout revise = (RelativeLayout) findViewById(R.id.manager_revise);
		revise.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalManagerActivity.this, PersonalReviseActivity.class);
				startActivity(intent);
			}
		});
		TextView quit = (TextView) findViewById(R.id.person_manager_quit);
		quit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initAlertDialog();
			}
		});
		
		name = (TextView) findViewById(R.id.person_manager_name);
		phone = (TextView) findViewById(R.id.person_manager_phone);
		pic = (ImageView) findViewById(R.id.person_manager_pic);
		// Must be assigned before getUserInfo, which sends its request through it straight away.
		httpService = new HttpService();
		// The request is asynchronous, so initValue below first shows cached values and the
		// callback redraws once the server answers.
		getUserInfo();
		initValue();
		
	}
	
	private void initAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
		builder.setMessage("确认退出么？退出后，您将接收不到推送！");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//注销极光推送
				JPushInterface.setAliasAndTags(PersonalManagerActivity.this,"",null);
				// Overwrites the saved entry info with empty strings before the entry screen is
				// opened.
				EntryInfoSharedPreferences.saveEntryInfo(PersonalManagerActivity.this, "", "");
				Intent intent = new Intent(PersonalManagerActivity.this, EntryActivity.class);
				startActivity(intent);
				finish();
				// Also finishes the activity held in the static FragmentActivity.logoff field, so
				// it is not left open behind the entry screen.
				FragmentActivity.logoff.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void initValue(){
		// When not logged in, only the avatar is reset to the default drawable; name and phone
		// keep whatever text they already had.
		if(!UserManager.isLogin(this)){
			L.e("login", "false");
			pic.setImageResource(R.drawable.ic_personal_serve);
		}else{
			pic.setEnabled(true);
			userInfo = UserInfoSharedPreferences.getUserInfo(this);
			name.setText(userInfo.get("user_name"));
			phone.setText(userInfo.get("user_phone"));
			// The avatar is fetched only when the stored path is neither empty nor the literal
			// text "null"; a path such as "upload/a.jpg" is loaded from HttpUrl.IP +
			// "upload/a.jpg".
			if(!userInfo.get("image").equals("") && !userInfo.get("image").equals("null")){
				ImageLoader.getInstance().displayImage(HttpUrl.IP
						+ userInfo.get("image"), pic, MyApplication.options);
			}
		}
	}
	
	@Override
	public void onResume() {
		L.e("PersonalFragment","onResume");
		// Runs on every return to this screen, so values saved into the user preferences by other
		// screens are redrawn here.
		initValue();
		super.onResume();
	}
	
	private void getUserInfo(){
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("action", "#selectUser");
		map.put("id", UserInfoSharedPreferences.getUserInfoKey(PersonalManagerActivity.this, "user_id"));
		httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
			
			@Override
			public void OnStringSuccessResponse(String response) {
				L.e("PersonalFragment", response);
				try {
					// The response is parsed as a JSON array and only its first object is saved; a
					// JSONException leaves both the cache and the display unchanged.
					UserInfoSharedPreferences.saveUserInfo(PersonalManagerActivity.this, ParseJson.parseJSON2List(response).get(0));
					initValue();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void OnStringErrorResponse(String errorResult) {
				// A failed request only shows the error text; the cached values already on screen
				// stay.
				Toast.makeText(PersonalManagerActivity.this, errorResult, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
