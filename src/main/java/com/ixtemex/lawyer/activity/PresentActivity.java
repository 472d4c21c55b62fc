/*
 * Shows one lawyer's profile screen. onCreate reads a lawyer id and a position code from the
 * launching Intent, wires the back arrow, the call button and four service buttons that pass those
 * extras on, then POSTs for the lawyer's data and fills the header from the first JSON row. The
 * position code picks a service name out of the strGroup/strChild tables for the category label.
 * onResume rebuilds a three-page ViewPager of fragments and a one-third-width indicator line whose
 * left margin tracks drags through currentIndex, minToMax and maxToMin.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.PresentAdapter;
import com.ixtemex.lawyer.base.MyApplication;
import com.ixtemex.lawyer.fragment.PresentAnalyseFragment;
import com.ixtemex.lawyer.fragment.PresentCustomerFragment;
import com.ixtemex.lawyer.fragment.PresentSelfFragment;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.util.ParseJson;
import com.ixtemex.lawyer.view.Child;
import com.ixtemex.lawyer.view.Group;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PresentActivity extends ActionBarActivity implements OnClickListener {

	private TextView collect, online, depute, phone, seek, pact, type;
	private String id, position;
	private HttpService httpService;
	private Child child;
	private Group group;
	private TextView presentself, presentcustomer, presentanalyse;
	private TextView name, city, address, time;
	private ImageView head;
	/**
	 * currentIndex is the page last reported by onPageSelected (0 to 2); onPageScrolled compares
	 * it with the scroll position to decide which way the indicator line slides. screenWidth is
	 * set in initTabLine and is used by both slide methods.
	 */
	private int currentIndex, offsetA, offsetB, screenWidth;
	LayoutInflater mInflater;
	private View line;
	private View mpage1;
	private List<Fragment> mFragment;
	private ViewPager mPager;
	private PresentAdapter adapter;
	private TextView self, customer, analyse;
	private FragmentManager fm;
	private String item;
	ArrayList<Group> groups;
	/**
	 * strGroup and strChild run in parallel: strChild[i] lists the services of group strGroup[i],
	 * so both arrays must keep the same length and order for setLawyerInfo and the position lookup
	 * to work.
	 */
	String[] strGroup = { "民事纠纷", "电子商务类新型诉讼", "刑事诉讼", "行政诉讼", "知识产权诉讼", "涉外诉讼",
			"保全执行", "文书合同", "个人日常法律事项", "公司日程法律事项", "公司重大法律事项", "常年法律顾问" };
	String[][] strChild = {
			{ "交通事故", "婚姻继承", "劳动工伤", "借贷纠纷", "股权纠纷", "房产纠纷", "医疗事故", "合同纠纷",
					"建筑工程纠纷", "人身损害纠纷", "财产损害纠纷", "肖像隐私纠纷", "保险纠纷", "环境污染纠纷", "其他纠纷" },
			{ "其他诉讼" },
			{ "盗窃罪", "诈骗罪", "抢劫罪", "抢夺罪", "敲诈勒索罪", "交通肇事罪", "故意伤害罪", "故意杀人罪",
					"制作贩卖伪劣商品罪", "贩卖毒品罪", "寻衅滋事罪", "聚众斗殴罪", "妨碍公务罪", "贪污受贿罪",
					"职务侵占罪", "非法拘禁罪", "强奸罪", "走私罪", "组织/领导传销活动罪", "集资诈骗罪", "非法吸收公共存款罪",
					"其他罪名" }, { "行政诉讼", "行政复议", "行政赔偿", "行政许可", "行政审批" },
			{ "商标权纠纷", "专利权纠纷", "著作权纠纷", "商业秘密纠纷" },
			{ "涉外法律", "国际法", "WTO", "国际贸易", "反倾销反补贴", "国际仲裁" },
			{ "财产查询", "执行申请", "执行异议", "诉前保全", "合理财产转移" },
			{ "合同撰写", "合同审核", "代写诉状", "代写答辩状", "律师函", "法律意见书", "公司章程撰写",
					"公司规章制度撰写", "婚前协议撰写", "个性化需求" },
			{ "陪同谈判", "律师见证", "个税规避", "公证代办", "移民留学", "个性化需求" },
			{ "公司注册", "商标注册", "专利申请", "劳动社保", "标准化合同提供", "公司应收账款风险控制",
					"商务谈判", "公司税法及规避", "尽职调查", "公司知识产权法律风险控制", "个性化需求" },
			{ "公司破产", "公司清算", "公司重组改制", "分、子公司设立", "公司并购收购", "企业债券", "股权转让",
					"IPO", "新三板", "股权激励", "投融资", "招标拍卖", "信托设立", "基金设立", "危机处理",
					"个性化需求" },
			{ "个人法律顾问", "私营业主法律顾问", "小微企业法律顾问", "中小企业法律顾问", "中大型企业法律顾问",
					"大型企业法律顾问" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyer_present);
		Intent intent = this.getIntent();
		// id and position arrive as String extras; id is used by every request and fragment, and
		// position must be a code that setLawyerInfo can parse.
		id = intent.getStringExtra("id");
		position = intent.getStringExtra("position");

		ImageView return_toolbar = (ImageView) this
				.findViewById(R.id.present_toolbar_arrow);
		return_toolbar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PresentActivity.this.finish();
			}

		});

		TextView online = (TextView) this.findViewById(R.id.present_online);
		online.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Intent.ACTION_CALL 直接拨打电话
				// Intent.ACTION_DIAL 进入拨打电话界面
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:000-00000000"));
				startActivity(intent);
			}

		});

		ImageView depute = (ImageView) this.findViewById(R.id.present_depute_iv);
		depute.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PresentActivity.this,
						PresentDeputeActivity.class);
				// The depute, phone and seek screens each receive both the lawyer id and the
				// position code; the pact screen below receives only the id.
				intent.putExtra("lawyer", id);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		ImageView phone = (ImageView) this.findViewById(R.id.present_phone_iv);
		phone.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PresentActivity.this,
						PresentPhoneActivity.class);
				intent.putExtra("lawyer", id);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		ImageView seek = (ImageView) this.findViewById(R.id.present_seek_iv);
		seek.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PresentActivity.this,
						PresentSeekActivity.class);
				intent.putExtra("lawyer", id);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		ImageView pact = (ImageView) this.findViewById(R.id.present_pact_iv);
		pact.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PresentActivity.this,
						PresentPactActivity.class);
				intent.putExtra("lawyer", id);
				startActivity(intent);
			}
		});

		httpService = new HttpService();
		// The request is asynchronous, so initView runs before any data arrives, and setLawyerInfo
		// only runs later, from the success callback.
		getLawyerInfo(id);
		initView();
	}

	/**
	 * Sends a POST whose action and lawyerId form fields select the lawyer. A successful JSON
	 * array is parsed into a list of row maps and only the first row is shown; an empty array
	 * leaves the header untouched, and a parse error is only printed. A failed request shows the
	 * error text in a toast.
	 */
	private void getLawyerInfo(String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "#selectLawyerInfoById");
		map.put("lawyerId", id);
		
		httpService
				.DoJsonArrayRequest(
						Request.Method.POST,
						HttpUrl.IXTEMEX_SERVLET,
						map,
						new HttpService.OnJsonArraytRequestResponseListener() {
							@Override
							public void OnJsonArraySuccessResponse(
									JSONArray jsonArray) {
								L.e("PresentActivity", jsonArray.toString());
								try {
									List<Map<String, Object>> list = ParseJson
											.parseJSON2List(jsonArray);
									if (list.size() > 0) {
										setLawyerInfo(list.get(0));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void OnJsonArrayErrorResponse(
									String errorResult) {
								Toast.makeText(PresentActivity.this, errorResult, Toast.LENGTH_SHORT)
								.show();
							}
						});
	}

	/**
	 * Fills the header from one result row. It first rebuilds groups from the fixed tables with
	 * ids built from the indexes: group 2 gets id "2", and its child 3 gets id "23". Every key
	 * read below must be present in the row, because each value is converted with toString.
	 */
	private void setLawyerInfo(Map<String, Object> map) {

		groups = new ArrayList<Group>();
		for (int i = 0; i < strGroup.length; i++) {
			group = new Group(i + "", strGroup[i]);
			for (int j = 0; j < strChild[i].length; j++) {
				child = new Child(i + "" + j, strChild[i][j]);
				group.addChildrenItem(child);
			}
			groups.add(group);
		}

		name = (TextView) this.findViewById(R.id.lawyer_present_name);
		city = (TextView) this.findViewById(R.id.lawyer_present_city);
		address = (TextView) this.findViewById(R.id.lawyer_present_address);
		time = (TextView) this.findViewById(R.id.lawyer_present_time);
		head = (ImageView) this.findViewById(R.id.present_head);
		depute = (TextView) this.findViewById(R.id.lawyer_present_depute);
		phone = (TextView) this.findViewById(R.id.lawyer_present_phone);
		seek = (TextView) this.findViewById(R.id.lawyer_present_seek);
		pact = (TextView) this.findViewById(R.id.lawyer_present_pack);
		type = (TextView) this.findViewById(R.id.lawyer_present_type);

		map.get("lawyer_type_type").toString();
		// position 形如 "xIIJJ..."：第2-3位为分组下标，第4-5位为子项下标
		int groupIndex = Integer.parseInt(position.substring(1, 3));
		int childIndex = Integer.parseInt(position.substring(3, 5));
		// Both indexes must fall inside strChild. For example "x0203" gives groupIndex=2 and childIndex=3, which
		// selects "抢夺罪". An index that is too high throws ArrayIndexOutOfBoundsException.
		item = strChild[groupIndex][childIndex].toString();
		type.setText("类别：" + item);

		depute.setText(map.get("lawyer_price3").toString() + "万元起");
		phone.setText(map.get("lawyer_price2").toString() + "/次");
		seek.setText(map.get("lawyer_price1").toString() + "/时");
		
		// lawyer_price4 may hold several comma-separated prices, and only the first is shown:
		// "500,2000" gives "500元起", and a value with no comma is shown whole.
		String item = map.get("lawyer_price4").toString();
		String[] items = item.split(",");
		String price = items[0];
		pact.setText(price + "元起");
		
		name.setText(map.get("lawyer_info_name").toString());
		city.setText(map.get("lawyer_address").toString());
		address.setText(map.get("lawyer_firm").toString());
		time.setText(map.get("lawyer_years").toString() + "年");

		// The image field is a path that is appended to HttpUrl.IP to form the full URL; loading
		// is asynchronous and uses the application's shared display options.
		ImageLoader.getInstance().displayImage(
				HttpUrl.IP + map.get("image").toString(), head,
				MyApplication.options);

	}

	/**
	 * Registers this activity as the click listener for the three tab labels and the collect
	 * label. onResume later calls initTextView, which gives the three tabs MyOnClickListener
	 * instead, and both choices open the same page.
	 */
	private void initView() {
		self = (TextView) this.findViewById(R.id.present_self);
		self.setOnClickListener(this);
		customer = (TextView) this.findViewById(R.id.present_customer);
		customer.setOnClickListener(this);
		analyse = (TextView) this.findViewById(R.id.present_analyse);
		analyse.setOnClickListener(this);
		collect = (TextView) this.findViewById(R.id.present_collect);
		collect.setOnClickListener(this);
		// present_online keeps the dialing listener set in onCreate
		online = (TextView) this.findViewById(R.id.present_online);
	}

	/**
	 * Tabs 0, 1 and 2 map to pager pages in the same order. mPager is only assigned in onResume,
	 * so these branches rely on onResume having run before any click.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.present_self:
			mPager.setCurrentItem(0);
			break;
		case R.id.present_customer:
			mPager.setCurrentItem(1);
			break;
		case R.id.present_analyse:
			mPager.setCurrentItem(2);
			break;
		case R.id.present_collect:
			collectLawyer();
			break;
		default:
			break;
		}
	}

	/**
	 * Adds the lawyer to the stored user's favourites. The user id comes from shared preferences
	 * and the target is this lawyer's id. Only a reply body of exactly "ok" counts as success; any
	 * other body shows the retry toast, and a network error shows the error text.
	 */
	private void collectLawyer() {
		String user_id = UserInfoSharedPreferences.getUserInfoKey(
				PresentActivity.this, "user_id");

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "#insertFavourite");
		map.put("userId", user_id);
		map.put("targetId", id);
		map.put("type", "6");
		
		httpService.DoStringRequest(Request.Method.POST,
				HttpUrl.IXTEMEX_SERVLET, map,
				new HttpService.OnStringRequestResponseListener() {

					@Override
					public void OnStringSuccessResponse(String string) {
						if (string.equals("ok")) {
							Toast.makeText(PresentActivity.this, "收藏成功",
											Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(PresentActivity.this, "收藏失败，请重试",
											Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void OnStringErrorResponse(String errorResult) {
						Toast.makeText(PresentActivity.this, errorResult, Toast.LENGTH_SHORT)
						.show();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

		L.i("Viewpage", "--onCreate--");
		mpage1 = LayoutInflater.from(PresentActivity.this).inflate(R.layout.lawyer_present, null);

		initTextView();
		initPageView();
		initTabLine();
	}

	/**
	 * Sizes the indicator to one tab: on a 1080-pixel-wide screen, width = 360 and leftMargin = 0,
	 * which places it under the first tab.
	 */
	private void initTabLine() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		lp.width = screenWidth / 3; // 控件宽度为屏幕1/3
		lp.leftMargin = 0;
		line.setLayoutParams(lp);
	}

	/**
	 * Each fragment receives the lawyer id under the key "lawyer" in its arguments bundle. The
	 * list order (self, customer, analyse) defines page indexes 0 to 2, and the tab listeners and
	 * onPageSelected depend on that order.
	 */
	private void initPageView() {

		mInflater = getLayoutInflater();
		mFragment = new ArrayList<Fragment>();
		PresentSelfFragment presentSelf = new PresentSelfFragment();
		Bundle selfArgs = new Bundle();
		selfArgs.putString("lawyer", id);
		presentSelf.setArguments(selfArgs);
		PresentCustomerFragment presentCustomer = new PresentCustomerFragment();
		Bundle customerArgs = new Bundle();
		customerArgs.putString("lawyer", id);
		presentCustomer.setArguments(customerArgs);
		PresentAnalyseFragment presentAnalyse = new PresentAnalyseFragment();
		Bundle analyseArgs = new Bundle();
		analyseArgs.putString("lawyer", id);
		presentAnalyse.setArguments(analyseArgs);
		mFragment.add(presentSelf);
		mFragment.add(presentCustomer);
		mFragment.add(presentAnalyse);

		adapter = new PresentAdapter(this.getSupportFragmentManager(),
				mFragment);

		mPager = (ViewPager) findViewById(R.id.present_viewpage);
		mPager.setAdapter(adapter);
		mPager.setCurrentItem(0);
		// The rebuilt pager shows the first page, so its tab turns green and drags start from it.
		resetTextView();
		self.setTextColor(getResources().getColor(R.color.green));
		currentIndex = 0;
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			public void onPageScrollStateChanged(int state) {
			}

			// position is the left page of the pair on screen. When it equals currentIndex, the
			// user is dragging toward the next page, so the line grows rightward from the current
			// slot. When it is one less, the user is dragging back, so the line slides left from
			// the current slot.
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				if (currentIndex == 0 && position == 0) {
					minToMax(positionOffset);
				} else if (currentIndex == 1 && position == 0) {
					maxToMin(currentIndex, positionOffset);
				} else if (currentIndex == 1 && position == 1) {
					minToMax(positionOffset);
				} else if (currentIndex == 2 && position == 1) {
					maxToMin(currentIndex, positionOffset);
				} else if (currentIndex == 2 && position == 2) {
					minToMax(positionOffset);
				} else if (currentIndex == 3 && position == 2) {
					maxToMin(currentIndex, positionOffset);
				}

			}

			// Clears all tab colours, highlights the selected one and stores the index, which the
			// next drag then uses as its starting slot.
			public void onPageSelected(int position) {
				resetTextView();
				switch (position) {
				case 0:
					self.setTextColor(getResources().getColor(R.color.green));
					break;
				case 1:
					customer.setTextColor(getResources().getColor(R.color.green));
					break;
				case 2:
					analyse.setTextColor(getResources().getColor(R.color.green));
					break;
				}
				currentIndex = position;
			}

		});

	}

	private void resetTextView() {
		self.setTextColor(getResources().getColor(R.color.gray));
		customer.setTextColor(getResources().getColor(R.color.gray));
		analyse.setTextColor(getResources().getColor(R.color.gray));
	}

	private void initTextView() {
		presentself = (TextView) findViewById(R.id.present_self);
		presentcustomer = (TextView) findViewById(R.id.present_customer);
		presentanalyse = (TextView) findViewById(R.id.present_analyse);

		line = findViewById(R.id.present_fragment_view);
		presentself.setOnClickListener(new MyOnClickListener(0));
		presentcustomer.setOnClickListener(new MyOnClickListener(1));
		presentanalyse.setOnClickListener(new MyOnClickListener(2));
	}

	/**
	 * Places the line currentIndex slots in, plus the drag fraction of one slot. With screenWidth
	 * 1080, currentIndex 1 and offset 0.5: 0.5 * 360 + 1 * 360 = 540.
	 */
	public void minToMax(float positionOffset) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 3) + currentIndex
				* (screenWidth / 3));
		line.setLayoutParams(lp);
	}

	/**
	 * Places the line one slot left of cur, plus the drag fraction. With screenWidth 1080, cur 1
	 * and offset 0.25: -(0.75) * 360 + 360 = 90, which is the same spot minToMax would give from
	 * slot 0 at that offset.
	 */
	public void maxToMin(int cur, float positionOffset) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 3) + (screenWidth / 3)
				* cur);
		line.setLayoutParams(lp);
	}

	/**
	 * Each instance holds a fixed page index given at construction, so a single class serves all
	 * three tabs.
	 */
	public class MyOnClickListener implements OnClickListener {

		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	};

}
