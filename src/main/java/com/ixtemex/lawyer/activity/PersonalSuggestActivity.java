/*
 * Sends user feedback to the server: the send button triggers sendSuggest, which requires
 * non-empty content and posts it together with the phone field as an #insertSuggestion request of
 * type "1".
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
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;

import java.util.HashMap;

//意见反馈
public class PersonalSuggestActivity extends ActionBarActivity implements android.view.View.OnClickListener{
	private EditText phone,content;
	private TextView send;
	
	private HttpService httpService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_suggest);
		ImageView iv = (ImageView) findViewById(R.id.personal_suggest_toolbar_arrow);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}
	
	private void initView(){
		phone = (EditText) findViewById(R.id.person_suggest_phone);
		content = (EditText) findViewById(R.id.person_suggest_content);
		send = (TextView) findViewById(R.id.personal_suggest_send);
		send.setOnClickListener(this);
		httpService = new HttpService();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_suggest_send:
			sendSuggest();
			break;
		default:
			break;
		}
	}
	//发送意见
	private void sendSuggest(){
		// Content counts as empty after trimming, but the text sent is untrimmed; the phone field
		// is optional and is sent as typed, possibly empty.
		if(content.getText()!=null && !content.getText().toString().trim().equals("")){
			HashMap<String, String> map = new HashMap<String,String>();
			map.put("action", "#insertSuggestion");
			map.put("content", content.getText().toString());
			map.put("phone", phone.getText().toString());
			map.put("type", "1");
			httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
				
				@Override
				public void OnStringSuccessResponse(String response) {
					L.e("PersonalSuggestActivity", response);
					// Only "ok" closes the screen; "no" shows a failure toast, and any other reply
					// does nothing visible, so the user can send again.
					if(response.equals("ok")){
						Toast.makeText(PersonalSuggestActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
						finish();
					}else if(response.equals("no")){
						Toast.makeText(PersonalSuggestActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void OnStringErrorResponse(String errorResult) {
					// Network errors show the error text and keep the typed feedback for another
					// try.
					Toast.makeText(PersonalSuggestActivity.this, errorResult, Toast.LENGTH_SHORT).show();
				}
			});
		}else{
			content.setError("请填写您的意见");
		}
	}
	
}
