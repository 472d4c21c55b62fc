/*
 * Lists the current user's courses page by page, four per request, and opens CourseDetailActivity
 * for a tapped row. getCourse posts a "#selectCourseUser" action with the stored user_id to
 * HttpUrl.IXTEMEX_SERVLET. On success it appends the returned "list" rows to the list behind
 * CourseAdapter and stores the server's current page and pageCount. The footer switches between a
 * load text and a loading indicator, and each tap on it requests page current + 1.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.CourseAdapter;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ParseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程和活动列表
 * 
 */
public class PersonalClassActivity extends ActionBarActivity implements
		View.OnClickListener {

	private ListView lstv;
	private CourseAdapter adapter;
	private boolean isContinue = true;
	private boolean isRefresh = false;
	private boolean isLoading = true;
	private HttpService httpService;
	private List<Map<String, Object>> list;
	private TextView load;
	private LinearLayout loading;
	/**
	 * Last page number the server reported. It is 0 until the first response, so the first request
	 * asks for page 1.
	 */
	private int current;
	private int pageCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_class);

		ImageView imageView = (ImageView) findViewById(R.id.personal_class_toolbar_arrow);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lstv = (ListView) findViewById(R.id.person_class_lstv);
		list = new ArrayList<Map<String, Object>>();
		adapter = new CourseAdapter(PersonalClassActivity.this, list);
		lstv.setAdapter(adapter);
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PersonalClassActivity.this,
						CourseDetailActivity.class);
				// Rows are maps parsed from the server's "list" array, so each row must carry
				// course_id.
				intent.putExtra("id", list.get(position).get("course_id")
						.toString());
				startActivity(intent);
			}
		});

		load = (TextView) findViewById(R.id.footer_view_load);
		loading = (LinearLayout) findViewById(R.id.footer_view_loading);
		load.setOnClickListener(this);

		httpService = new HttpService();
		getCourse(current + 1, 4);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer_view_load:// 点击加载更多
			loadMore();
			break;
		}
	}

	private void loadMore() {
		// Hides the load text and shows the loading indicator until a response restores them.
		load.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		isRefresh = false;
		getCourse(current + 1, 4);

	}

	/**
	 * The parameter shadows the field current, which is why the callback writes
	 * PersonalClassActivity.this.current.
	 */
	private void getCourse(int current, int size) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "#selectCourseUser");
		map.put("userId",
				UserInfoSharedPreferences
						.getUserInfoKey(this, "user_id"));
		map.put("current", current + "");
		map.put("size", size + "");
		httpService
				.DoJsonObjectRequest(
						Request.Method.POST,
						HttpUrl.IXTEMEX_SERVLET,
						map,
						new HttpService.OnJsonObjectRequestResponseListener() {
							@Override
							public void OnJsonObjectSuccessResponse(
									JSONObject jsonObject) {
								L.e("PersonalCourseActivity",
										jsonObject.toString());
								List<Map<String, Object>> result;
								try {
									result = ParseJson.parseJSON2List("list",
											jsonObject);
									Map<String, Object> map = ParseJson
											.parseJSON2Map(jsonObject);
									// The page number comes from the response rather than from the
									// requested value, so the next loadMore asks for the page
									// after the one the server says it sent.
									PersonalClassActivity.this.current = Integer.parseInt(map
											.get("current").toString());
									pageCount = Integer.parseInt(map
											.get("pageCount").toString());
									// Rows are appended rather than replaced, so earlier pages
									// stay on screen.
									list.addAll(result);
									adapter.notifyDataSetChanged();

									// For example, with pageCount 3, the response for page 3 sets
									// current to 3, so the footer is disabled with the all-loaded
									// text. After page 2 the footer stays clickable.
									if (PersonalClassActivity.this.current >= pageCount) {
										load.setEnabled(false);
										load.setText("已加载全部课程");
									} else {
										load.setEnabled(true);
										load.setText("点击加载更多");
									}
									load.setVisibility(View.VISIBLE);
									loading.setVisibility(View.GONE);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void OnJsonObjectErrorResponse(
									String errorResult) {
								// On failure the footer returns to the load text without changing
								// current, so tapping it requests the same page again.
								load.setVisibility(View.VISIBLE);
								loading.setVisibility(View.GONE);
								Toast.makeText(PersonalClassActivity.this, errorResult,
										Toast.LENGTH_SHORT).show();
							}
						});

	}

}
