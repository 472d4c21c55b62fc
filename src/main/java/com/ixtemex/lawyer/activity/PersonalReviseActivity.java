/*
 * Lets the user change their password by checking the entered old password against the stored one
 * and then posting the new one. onClick runs the validation chain and, only when every check
 * passes, calls httpRevise with the new password already passed through MD5.getMD5ofStr, so the
 * compared and the sent values are both in that transformed form.
 */
package com.ixtemex.lawyer.activity;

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

/**
 * 修改密码
 */
public class PersonalReviseActivity extends ActionBarActivity implements android.view.View.OnClickListener{
	private EditText original,fresh,ensure;
	private TextView revise;
	
	private HttpService httpService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_manager_revise);
		ImageView iv = (ImageView) findViewById(R.id.personal_manager_revise_arrow);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		httpService = new HttpService();
		initView();
	}
	
	private void initView(){
		original = (EditText) findViewById(R.id.revise_original_password);
		fresh = (EditText) findViewById(R.id.revise_new_password);
		ensure = (EditText) findViewById(R.id.revise_ensure_password);
		revise = (TextView) findViewById(R.id.ensure_revise);
		revise.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ensure_revise:
			// Checks run in a fixed order and stop at the first failure, which marks only that
			// field: old password present, its hash equal to the stored user_password, new
			// password present, confirmation present, confirmation equal to the new one. For
			// example, an old password whose hash differs gets "原密码不正确" and the new fields are not
			// looked at.
			if(original.getText()!=null && !original.getText().toString().trim().equals("")){
				// Input is trimmed before hashing, so " abc " and "abc" give the same hash.
				if(new MD5().getMD5ofStr(original.getText().toString().trim()).equals(UserInfoSharedPreferences.getUserInfoKey(PersonalReviseActivity.this, "user_password"))){
					if(fresh.getText()!=null && !fresh.getText().toString().trim().equals("")){
						if(ensure.getText()!=null && !ensure.getText().toString().trim().equals("")){
							if(ensure.getText().toString().trim().equals(fresh.getText().toString().trim())){
								httpRevise(new MD5().getMD5ofStr(fresh.getText().toString().trim()));
							}else{
								ensure.setError("两次密码不一致");
							}
						}else{
							ensure.setError("请确认新密码");
						}
					}else{
						fresh.setError("请输入新密码");
					}
				}else{
					original.setError("原密码不正确");
				}
			}else{
				original.setError("请输入原密码");
			}
			break;
		default:
			break;
		}
	}
	//修改密码
	private void httpRevise(String fresh){
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("action", "#updatePassword");
		map.put("userId", UserInfoSharedPreferences.getUserInfoKey(PersonalReviseActivity.this, "user_id"));
		map.put("password", fresh);
		httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
			
			@Override
			public void OnStringSuccessResponse(String response) {
				L.e("PersonalReviseActivity", response);
				// Only the exact replies "ok" and "no" show a message; success also closes the
				// screen, and any other reply leaves the form as it is.
				if(response.equals("ok")){
					Toast.makeText(PersonalReviseActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				}else if(response.equals("no")){
					Toast.makeText(PersonalReviseActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void OnStringErrorResponse(String errorResult) {
				Toast.makeText(PersonalReviseActivity.this, errorResult, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
