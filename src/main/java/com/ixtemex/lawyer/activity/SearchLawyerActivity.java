/*
 * Searches lawyers by keyword through paged POST requests and lists the results, opening
 * PresentActivity for a tapped row. A search action from the keyboard resets paging and requests
 * page 1. The footer's load button requests the page after the last one received. One response
 * handler serves both paths: it takes current and pageCount from the server, and on a new search
 * it clears the list before appending. It then enables or disables the footer depending on whether
 * pages remain.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.SearchLawAdapter;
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

public class SearchLawyerActivity extends ActionBarActivity {
	
	/**
	 * 1-based number of the last page the server returned; 0 means nothing is loaded yet, so the
	 * next request asks for current+1.
	 */
	private int current;//当前页
	private int pageCount;//总页数
	/**
	 * When true, the next successful response replaces the list instead of appending to it; the
	 * code here only ever sets it to false.
	 */
	private boolean isRefresh;//是否刷新
	/**
	 * Set by a new keyword search so its first page replaces earlier results; the load-more click
	 * clears it so that later pages append.
	 */
	private boolean reSearch;//重新搜索
	/**
	 * Result rows shared with the adapter; each map comes from the response's "list" array.
	 */
	private ArrayList<Map<String, Object>> data;
	private ListView lv;
	/**
	 * Results area, made visible by the first successful response.
	 */
	private RelativeLayout more;
	private SearchLawAdapter adapter;
	private String keyword;
	private EditText search;

	private TextView load;
	private LinearLayout loading;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_search);

		Intent it = getIntent();
		// The keyword starts as the caller's "id" extra, but no request is sent here; the first
		// one comes from a search action or a load-more click.
		keyword = it.getStringExtra("id");
		initListView();
		initEditText();
		initToolbar();
	}

	private void initToolbar(){
		//initial toolbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_search);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		ImageView back = (ImageView) findViewById(R.id.search_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					finish();
			}
		});
	}

	private void initListView(){
		more=(RelativeLayout) findViewById(R.id.search_more);

		current=0;
		lv = (ListView)findViewById(R.id.search_listview);
		data = new ArrayList<>();
		adapter = new SearchLawAdapter(this,data);
		lv.setFocusable(false);
		lv.setAdapter(adapter);

		//跳转到律师详情
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchLawyerActivity.this,PresentActivity.class);
				// Each result map must hold lawyer_id and lawyer_type_type; their string forms go
				// to PresentActivity as id and position.
				intent.putExtra("id",data.get(position).get("lawyer_id").toString());
				intent.putExtra("position",data.get(position).get("lawyer_type_type").toString());
				startActivity(intent);
				overridePendingTransition(R.anim.right_left_in, R.anim.right_left_out);
			}
		});
		adapter.notifyDataSetChanged();

		//点击加载更多
		load = (TextView) findViewById(R.id.footer_view_load);
		loading = (LinearLayout) findViewById(R.id.footer_view_loading);
		load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer swaps to the spinner until the success or error handler restores it.
				load.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				isRefresh = false;
				reSearch = false;
				// Asks for the page after the last one received, 10 rows per page.
				httpSearch(current+1,10);
			}
		});

	}

	private void initEditText(){
		search = (EditText) findViewById(R.id.search_search);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The emptiness test strips only plain spaces; the keyword itself keeps them
					// as typed.
					if (search.getText() == null || search.getText().toString().replace(" ", "").equals("")) {
						Toast.makeText(SearchLawyerActivity.this, "请输入律师姓名", Toast.LENGTH_SHORT).show();
					}else{
						reSearch=true;
						// Resetting current makes the request below fetch page 1.
						current=0;
						keyword=search.getText().toString();
						httpSearch(current+1,10);
					}
				}
				// Returning false leaves the editor action unconsumed, so default handling still
				// runs.
				return false;
			}
		});
	}

	/**
	 * The parameter current shadows the field, so the handler below reaches the field as
	 * SearchLawyerActivity.this.current.
	 */
	private void httpSearch(int current,int size){
		HashMap<String, String> params = new HashMap<String, String>();
		// Requests are distinguished by this action value; keyword, current and size are sent as
		// strings.
		params.put("action", "#selectLawyerByKeyword");
		params.put("keyword", keyword);
		params.put("current",current+"");
		params.put("size",size+"");
		new HttpService().DoJsonObjectRequest(Request.Method.POST, HttpUrl.SERVLET, params, new HttpService.OnJsonObjectRequestResponseListener() {
			@Override
			public void OnJsonObjectSuccessResponse(JSONObject listResult) {
				more.setVisibility(View.VISIBLE);
				L.e("SearchLawyerActivity","keyword::"+listResult.toString());
				try {

					List<Map<String,Object>> list = ParseJson.parseJSON2List("list",listResult);
					Map<String , Object> map = ParseJson.parseJSON2Map(listResult);
					// Paging state comes from the response, not from the page number that was
					// requested.
					SearchLawyerActivity.this.current=Integer.parseInt(map.get("current").toString());
					pageCount=Integer.parseInt(map.get("pageCount").toString());
					// Either flag clears the list, so a refresh or a new search shows only this
					// page, while a load-more appends.
					if(isRefresh){
						data.clear();
					}
					if(reSearch){
						data.clear();
					}
					data.addAll(list);
					adapter.notifyDataSetChanged();

					// Example: current 3 with pageCount 3 disables the footer and shows the
					// finished text; current 1 of 3 keeps it clickable.
					if(SearchLawyerActivity.this.current>=pageCount) {
						load.setEnabled(false);
						load.setText("已加载完了");
					}else{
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
			public void OnJsonObjectErrorResponse(String errorResult) {
				// current is not changed on error, so clicking load again requests the same page.
				load.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				Toast.makeText(SearchLawyerActivity.this,errorResult,Toast.LENGTH_SHORT).show();

			}
		});
	}
}
