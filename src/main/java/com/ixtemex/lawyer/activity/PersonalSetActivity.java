/*
 * Edits the user's profile: the fields are filled from the cached user-info preferences, checked
 * locally, and posted with action #updateUser. After the server answers "ok", the profile is
 * fetched again with #selectUserById and written back to the cache before the screen closes. The
 * city is not typed but chosen in CityActivity and returned through onActivityResult under request
 * code 4. The sex radio group is translated to and from the stored codes "1" and "2" in initValue
 * and saveInfo.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ParseJson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class PersonalSetActivity extends ActionBarActivity implements View.OnClickListener{
	ImageView imageView,save;
	private EditText name,realname,card,mail,address;
	private TextView phone,city;
	private RadioGroup sex;
	
	private HttpService httpService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_set);
		imageView = (ImageView) findViewById(R.id.personal_set_toolbar_arrow);
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// city has to be looked up before initView runs, because initValue writes the cached city
		// into it.
		city = (TextView) findViewById(R.id.set_address_province);
		city.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalSetActivity.this, CityActivity.class);
				// Request code 4 is the one onActivityResult matches to take the chosen city back.
				startActivityForResult(intent, 4);
			}
		});
		initView();
	}
	
	private void initView(){
		name = (EditText) findViewById(R.id.person_set_name_et);
		realname = (EditText) findViewById(R.id.person_set_realname_et);
		card = (EditText) findViewById(R.id.person_set_card_et);
		phone = (TextView) findViewById(R.id.person_set_phone_et);
		mail = (EditText) findViewById(R.id.person_set_mail_et);
		address = (EditText) findViewById(R.id.person_set_address_et);
		sex = (RadioGroup) findViewById(R.id.person_set_sex_rg);
		save = (ImageView) findViewById(R.id.set_save);
		save.setOnClickListener(this);
		// initValue uses no network, so it may run before httpService exists; saveInfo and
		// httpGetUserInfo need httpService, which is set once onCreate has finished.
		initValue();
		httpService = new HttpService();
	}
	
	private void initValue(){
		Map<String,String> map = UserInfoSharedPreferences.getUserInfo(this);
		name.setText(map.get("user_name").toString());
		phone.setText(map.get("user_phone").toString());
		city.setText(map.get("user_city").toString());
		card.setText(map.get("user_card").toString());
		address.setText(map.get("user_address").toString());
		realname.setText(map.get("user_realName").toString());
		mail.setText(map.get("user_mail").toString());
		// user_sex is "1" for 男 and "2" for 女; anything else leaves both unchecked
		sex.check("1".equals(map.get("user_sex")) ? R.id.person_set_sex_male : "2".equals(map.get("user_sex")) ? R.id.person_set_sex_female : View.NO_ID);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_save:
			saveInfo();
			break;
		default:
			break;
		}
	}
	
	private void saveInfo(){
		// The ID card number is optional: empty text passes, but anything else must be 18
		// characters after trimming, so a lone " " fails with a trimmed length of 0.
		if(card.getText()!=null && !card.getText().toString().equals("") && card.getText().toString().trim().length()!=18){
			card.setError("请准确填写身份证格式");
		}else if(phone.getText()!=null && !phone.getText().toString().equals("")){
			if(phone.getText().toString().trim().length()!=11){
				phone.setError("手机号格式错误");
			}else{
				HashMap<String, String> map = new HashMap<String,String>();
				map.put("action", "#updateUser");
				map.put("userId", UserInfoSharedPreferences.getUserInfoKey(PersonalSetActivity.this, "user_id"));
				map.put("name", name.getText().toString().trim());
				map.put("realName", realname.getText().toString().trim());
				map.put("card", card.getText().toString().trim());
				map.put("phone", phone.getText().toString().trim());
				map.put("mail", mail.getText().toString().trim());
				map.put("address", address.getText().toString().trim());
				map.put("city", city.getText().toString().trim());
				// Mirrors initValue: the male button sends "1", the female button sends "2", and
				// no selection sends an empty string.
				map.put("sex", sex.getCheckedRadioButtonId() == R.id.person_set_sex_male ? "1" : sex.getCheckedRadioButtonId() == R.id.person_set_sex_female ? "2" : "");
				httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {
					
					@Override
					public void OnStringSuccessResponse(String response) {
						L.e("PersonalSetActivity", response);
						// Only an exact "ok" triggers the refresh; any other reply, including
						// "no", shows the retry message and keeps the form open.
						if(response.equals("ok")){
							Toast.makeText(PersonalSetActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
							httpGetUserInfo();
						}else{
							Toast.makeText(PersonalSetActivity.this, "修改失败，稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void OnStringErrorResponse(String errorResult) {
						Toast.makeText(PersonalSetActivity.this, errorResult, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}else{
			phone.setError("手机号不能为空");
		}
	}
	
	
	private void httpGetUserInfo(){
		HashMap<String, String> map = new HashMap<String,String>();
		map.put("action", "#selectUserById");
		map.put("userId", UserInfoSharedPreferences.getUserInfoKey(PersonalSetActivity.this, "user_id"));
		httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, map, new HttpService.OnStringRequestResponseListener() {

			@Override
			public void OnStringSuccessResponse(String response) {
				try {
					// Only the first object of the returned JSON array is cached, replacing the
					// saved user info that the other screens read.
					UserInfoSharedPreferences.saveUserInfo(PersonalSetActivity.this, ParseJson.parseJSON2List(response).get(0));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits after the try block, so the screen closes even when parsing failed and the
				// cache was not updated.
				finish();
			}

			@Override
			public void OnStringErrorResponse(String errorResult) {
				// On a network error the screen stays open, although the update itself has already
				// succeeded.
				Toast.makeText(PersonalSetActivity.this, errorResult, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled picks and other result codes leave the city text as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 4: {
				String result = data.getExtras().getString("result");
				Log.i("TAG", result);
				city.setText(result);
				break;
			}
			default:
				break;
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
