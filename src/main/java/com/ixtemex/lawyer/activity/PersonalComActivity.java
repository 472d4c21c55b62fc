/*
 * Lists the user's own complaint records in pages of 20 with Requester.getMyComplainRecord and
 * shows them through a ComRecordAdapter. getMyComplain loads the first page with an empty start
 * value, and creates complainList and the adapter when that first call succeeds. loadMore uses the
 * id of the last ComplainBean as the cursor for the next page. The footer's text works as the
 * paging state, so only "点击加载更多" triggers another request. Tapping a row passes the whole
 * ComplainBean to ComMinuteActivity.
 */
package com.ixtemex.lawyer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.ComRecordAdapter;
import com.ixtemex.lawyer.bean.ComplainBean;
import com.ixtemex.lawyer.bean.wrapper.HotComplainWrapper;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.Requester;

import java.util.ArrayList;

public class PersonalComActivity extends Activity{
	private ListView lstv;
	//有序列表
	private ArrayList<ComplainBean> complainList;
	//加载更多按钮
	private TextView load;
	//加载中
	private LinearLayout loading;
	//进度条
	private ProgressBar pb;
	private ImageView back;
    /**
     * It stays null until getMyComplain first succeeds, and that null check decides when
     * complainList is created.
     */
    private	ComRecordAdapter comRecordAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_com);
		pb = (ProgressBar) findViewById(R.id.my_complain_progressBar);
		lstv  = (ListView) findViewById(R.id.my_complain_lstv);
		back = (ImageView) findViewById(R.id.personal_com_toolbar_arrow);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final View view = LayoutInflater.from(this).inflate(R.layout.layout_lstv_footer, null);
		load = (TextView)view.findViewById(R.id.footer_view_load);
		loading = (LinearLayout)view.findViewById(R.id.footer_view_loading);
		load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = load.getText().toString().trim();
				// The footer text acts as the state: "已加载全部" and "暂时没有数据" turn a tap into a no-op.
				if (content.equals("点击加载更多")) {
					load.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					// loadMore reads the last element, so it is only called when at least one
					// record is loaded.
					if (complainList.size() - 1 >= 0) {
						loadMore();
					}
				}
			}
		});
		lstv.addFooterView(view);
		
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//点击的是bottom布局时不处理
				if (position >= complainList.size()) {
					// The footer is at index complainList.size(), after the last record.
					return;
				}
				Intent intent = new Intent(PersonalComActivity.this, ComMinuteActivity.class);
				Bundle bundle = new Bundle();
				// The record is passed as a Serializable, so the detail screen receives a copy of
				// the whole object rather than an id.
				bundle.putSerializable("complain", complainList.get(position));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		getMyComplain();
	}
	/**
	 * 加载更多
	 */
	private void loadMore() {
		// The cursor is the last loaded record's id; for example, after 40 records it is the id of
		// the 40th.
		String start = complainList.get(complainList.size() - 1)
				.getId();
		Requester.getMyComplainRecord(UserInfoSharedPreferences.getUserInfoKey(this, "user_id"), start, 20,
				new HttpCallBack<HotComplainWrapper>() {
					@Override
					public void onSucceed(HotComplainWrapper data) {
						if (data.getData().size() > 0) {
							complainList.addAll(data.getData());
							load.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
							load.setText("点击加载更多");
						} else {
							load.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
							// An empty page stops paging, because this text no longer matches the
							// load-more check.
							load.setText("已加载全部");
						}
						comRecordAdapter
								.onDataChange(complainList);
					}

					@Override
					protected void onNetError() {
						super.onNetError();
						// On an error only the footer's visibility is restored, so its text still
						// allows a retry.
						load.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
					}

					@Override
					protected void onServerError(HotComplainWrapper data) {
						super.onServerError(data);
						load.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
					}
				});
	}
	
	/**
	 * Fetches the first 20 records; the empty start string means no cursor.
	 */
	private void getMyComplain() {
		//请求网络第一次请求
		Requester.getMyComplainRecord(UserInfoSharedPreferences.getUserInfoKey(this, "user_id"), "", 20,
				new HttpCallBack<HotComplainWrapper>() {
					@Override
					public void onSucceed(HotComplainWrapper data) {// 返回最新的20条数据
						pb.setVisibility(View.INVISIBLE);
						if (comRecordAdapter == null) {
							complainList = new ArrayList<ComplainBean>();
							comRecordAdapter = new ComRecordAdapter(PersonalComActivity.this, complainList,1);
							lstv.setAdapter(comRecordAdapter);
						}
						// Clearing first makes this call replace the rows rather than append to
						// them.
						if (complainList != null && complainList.size() > 0) {
							complainList.clear();
						}
						complainList.addAll(data.getData());
						if (complainList != null && complainList.size() > 0) {
							load.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);	
							load.setText("点击加载更多");
						} else {
							// With no records the footer is disabled as well as relabelled.
							load.setEnabled(false);
							load.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
							load.setText("暂时没有数据");
						}	
						comRecordAdapter
						.onDataChange(complainList);
					}

					@Override
					protected void onNetError() {
						super.onNetError();
						// Only the progress bar is hidden here; the footer keeps whatever state it
						// had.
						pb.setVisibility(View.INVISIBLE);
					}

					@Override
					protected void onServerError(HotComplainWrapper data) {
						super.onServerError(data);
						pb.setVisibility(View.INVISIBLE);
					}
				});
	}
}
