/*
 * Lists the user's favourited news in pages of 20 with Requester.getMyFavorNews, using a list
 * footer as a "load more" control. getMyFavorNews fetches the first page with an empty start value
 * and creates the lists and the FindAdapter when that first call succeeds. loadMore then passes
 * the id of the last favourite record as the cursor for the next page. newslist holds the NewsBean
 * items the adapter shows, and myFavorNewsList holds the matching favourite records in the same
 * order. The footer text also serves as the paging state, and tapping a row opens
 * NewsWebViewActivity with that news item's fields.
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
import com.ixtemex.lawyer.adapter.FindAdapter;
import com.ixtemex.lawyer.bean.MyFavorNewsBean;
import com.ixtemex.lawyer.bean.NewsBean;
import com.ixtemex.lawyer.bean.wrapper.MyFavorNewsWrapper;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.Requester;

import java.util.ArrayList;

public class PersonalCollectNewsActivity extends Activity{
	private ListView lstv;
	private ImageView back;
	//新闻适配器
	private FindAdapter findAdapter;
	//有序列表
	private ArrayList<NewsBean> newslist;
	//加载更多按钮
	private TextView load;
	//加载中
	private LinearLayout loading;
	//进度条
	private ProgressBar pb;
	
	/**
	 * Runs parallel to newslist, index for index; only its last element is read, to supply the
	 * paging cursor.
	 */
	private ArrayList<MyFavorNewsBean> myFavorNewsList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_collect_news);
		pb = (ProgressBar) findViewById(R.id.myfavor_news_progressBar);
		lstv  = (ListView) findViewById(R.id.myfavor_news_lstv);
		back = (ImageView) findViewById(R.id.personal_collect_news_arrow);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The footer is inflated without a parent and added in onCreate, before any adapter is set
		// on the list.
		final View view = LayoutInflater.from(this).inflate(R.layout.layout_lstv_footer, null);
		load = (TextView)view.findViewById(R.id.footer_view_load);
		loading = (LinearLayout)view.findViewById(R.id.footer_view_loading);
		load.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text "点击加载更多" starts a request, so the texts "已加载全部" and "暂时没有数据" make
				// a tap do nothing.
				String content = load.getText().toString().trim();
				if (content.equals("点击加载更多")) {
					load.setVisibility(View.GONE);
					loading.setVisibility(View.VISIBLE);
					// loadMore reads the last element, so it is only called when newslist has at
					// least one item.
					if (newslist.size() - 1 >= 0) {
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
				if (position >= newslist.size()) {
					// The footer sits at index newslist.size(), after all the rows, so it is
					// excluded from the click handling.
					return;
				}
				Intent intent = new Intent(PersonalCollectNewsActivity.this,NewsWebViewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("newsId", newslist.get(position).getId());
				bundle.putString("pageTitle", "收藏新闻");
				bundle.putString("newsTitle", newslist.get(position).getTitle());
				// Only the first image is passed on, so each NewsBean is expected to carry at
				// least one entry in getImgs().
				bundle.putString("newsImage", newslist.get(position).getImgs()[0]);
				bundle.putString("newsSummary", newslist.get(position).getSummary());
				bundle.putInt("commentNum", newslist.get(position).getComment_num());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		getMyFavorNews();
	}
	/**
	 * 加载更多
	 */
	private void loadMore() {
		// The cursor is the last favourite record's id, not the news id; for example, after a
		// first page of 20 it is the id of the 20th record.
		String start = myFavorNewsList.get(myFavorNewsList.size() - 1)
				.getId();
		Requester.getMyFavorNews(UserInfoSharedPreferences.getUserInfoKey(this, "user_id"), start, 20,
				new HttpCallBack<MyFavorNewsWrapper>() {
					@Override
					public void onSucceed(MyFavorNewsWrapper data) {
						if (data.getData().size() > 0) {
							for(MyFavorNewsBean myFavorNewsBean:data.getData()) {
								newslist.add(myFavorNewsBean.getNews());
							}
							// Both lists are appended from the same page so that they stay
							// aligned.
							myFavorNewsList.addAll(data.getData());
							load.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
							load.setText("点击加载更多");
						} else {
							load.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
							// An empty page ends paging, and later footer taps fall through the
							// text check.
							load.setText("已加载全部");
						}
						findAdapter
								.onDataChange(newslist);
					}

					@Override
					protected void onNetError() {
						super.onNetError();
						// On failure the footer keeps its previous text, normally "点击加载更多", so the
						// user can tap again to retry.
						load.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
					}

					@Override
					protected void onServerError(MyFavorNewsWrapper data) {
						super.onServerError(data);
						load.setVisibility(View.VISIBLE);
						loading.setVisibility(View.GONE);
					}
				});
	}
	
	/**
	 * Loads the first page; an empty start string asks for the newest 20 favourites.
	 */
	private void getMyFavorNews() {
		//请求网络第一次请求
		Requester.getMyFavorNews(UserInfoSharedPreferences.getUserInfoKey(this, "user_id"), "", 20,
				new HttpCallBack<MyFavorNewsWrapper>() {
					@Override
					public void onSucceed(MyFavorNewsWrapper data) {// 返回最新的20条数据
						pb.setVisibility(View.INVISIBLE);
						// The lists and the adapter stay null until the first success and are
						// created only once; later calls reuse them.
						if (findAdapter == null) {
							newslist = new ArrayList<NewsBean>();
							myFavorNewsList = new ArrayList<MyFavorNewsBean>();
							findAdapter = new FindAdapter(
									PersonalCollectNewsActivity.this, newslist);
							lstv.setAdapter(findAdapter);
						}
						// The first page replaces the existing rows in both lists instead of
						// appending to them.
						if (newslist != null && newslist.size() > 0) {
							newslist.clear();
							myFavorNewsList.clear();
						}
						for(MyFavorNewsBean myFavorNewsBean:data.getData()) {
							if (newslist != null) {
								newslist.add(myFavorNewsBean.getNews());
							}
						}
						myFavorNewsList.addAll(data.getData());
						if (newslist != null && newslist.size() > 0) {
							load.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);	
							load.setText("点击加载更多");
						} else {
							// When the first page is empty the footer is also disabled, besides
							// showing its no-data text.
							load.setEnabled(false);
							load.setVisibility(View.VISIBLE);
							loading.setVisibility(View.GONE);
							load.setText("暂时没有数据");
						}	
						findAdapter
						.onDataChange(newslist);
					}

					@Override
					protected void onNetError() {
						super.onNetError();
						// Only the progress bar is hidden on failure; the footer is left as it
						// was.
						pb.setVisibility(View.INVISIBLE);
					}

					@Override
					protected void onServerError(MyFavorNewsWrapper data) {
						super.onServerError(data);
						pb.setVisibility(View.INVISIBLE);
					}
				});
	}
}
