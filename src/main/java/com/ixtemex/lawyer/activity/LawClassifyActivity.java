/*
 * Shows a two-pane picker of legal categories: a group list and the sub-items of the selected
 * group, both taken from the fixed strGroup and strChild arrays. Tapping a group refills the list
 * behind SubAdapter. Tapping a sub-item returns its label and a numeric code built from the two
 * indices, then finishes. Row i of strChild belongs to entry i of strGroup, so both arrays must
 * keep the same length and order.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.MyAdapter;
import com.ixtemex.lawyer.adapter.SubAdapter;
import com.ixtemex.lawyer.util.L;
import com.ixtemex.lawyer.view.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 法律分类选择界面
 * 
 */
public class LawClassifyActivity extends ActionBarActivity {

	

	private ListView subListView;
	private MyAdapter myAdapter;
	private SubAdapter subAdapter;
	private MyListView listView;
	private List<String> list = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.law_classify);

		ImageView arrow = (ImageView) findViewById(R.id.law_classify_arrow);
		arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		init();
	}

	/**
	 * Index of the group whose sub-items are shown; it is read when a sub-item is tapped to choose
	 * the strChild row.
	 */
	private int groupIndex = 0;
	private int childIndex = 0;

	/**
	 * Holds one row per group, in strGroup order. A row's positions become the last two digits of
	 * the result code, so reordering entries changes the codes sent back.
	 */
	String[][] strChild = {
			// 以下为居民问题
			{ "交通事故", "婚姻继承", "劳动工伤", "借贷纠纷", "股权纠纷", "房产纠纷", "医疗事故",
					"合同纠纷", "建筑工程纠纷", "人身损害纠纷", "财产损害纠纷", "肖像隐私纠纷", "保险纠纷",
					"环境污染纠纷", "其他纠纷", },
			// 以下为互联网类型
			{ "互联网法律" },
			{ "盗窃罪", "诈骗罪", "抢劫罪", "抢夺罪", "敲诈勒索罪", "交通肇事罪", "故意伤害罪",
					"故意杀人罪", "制作贩卖伪劣商品罪", "贩卖毒品罪", "寻衅滋事罪", "聚众斗殴罪", "妨碍公务罪",
					"贪污受贿罪", "职务侵占罪", "非法拘禁罪", "强奸罪", "走私罪", "组织/领导传销活动罪",
					"集资诈骗罪", "非法吸收公共存款罪", "其他罪名" },
			// 以下为行政类型
			
			{ "行政诉讼", "行政复议", "行政赔偿", "行政许可", "行政审批" },
			// 以下为知识产权
			
			{ "商标权纠纷", "专利权纠纷", "著作权纠纷", "商业秘密纠纷" },
			// 以下为涉外法律
			
			{ "涉外法律", "国际法", "WTO", "国际贸易", "反倾销反补贴", "国际仲裁" },
			// 以下为民事执行
			
			{ "财产查询", "执行申请", "执行异议", "诉前保全", "合理财产转移" },
			// 以下为文书类型
			
			{ "合同撰写", "合同审核", "代写诉状", "代写答辩状", "律师函", "法律意见书",
					"公司章程撰写", "公司规章制度撰写", "婚前协议撰写", "个性化需求" },
			// 以下为个人类型
			
			{ "陪同谈判", "律师见证", "个税规避", "公证代办", "移民留学", "个性化需求" },
			// 以下为企业类型
			
			{ "公司注册", "商标注册", "专利申请", "劳动社保", "标准化合同提供",
					"公司应收账款风险控制", "商务谈判", "公司税法及规避", "尽职调查", "公司知识产权法律风险控制",
					"个性化需求" },
			// 以下为企业类型
			
			{ "公司破产", "公司清算", "公司重组改制", "分、子公司设立", "公司并购收购", "企业债券",
					"股权转让", "IPO", "新三板", "股权激励", "投融资", "招标拍卖", "信托设立",
					"基金设立", "危机处理", "个性化需求" },

			{ "个人法律顾问", "私营业主法律顾问", "小微企业法律顾问", "中小企业法律顾问", "中大型企业法律顾问",
					"大型企业法律顾问" }

	};

	String[] strGroup = { "民事诉讼", "互联网新型法律", "刑事诉讼", "行政诉讼", "知识产权诉讼", "涉外诉讼",
			"保全执行", "文书合同", "个人日常法律事项", "公司日程法律事项", "公司重大法律事项", "常年法律顾问" };
	

	private void init() {
		listView = (MyListView) findViewById(R.id.listView);
		subListView = (ListView) findViewById(R.id.subListView);
		myAdapter = new MyAdapter(this, strGroup, null);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				groupIndex = position;
				myAdapter.setSelectedPosition(position);
				// Forces the group list to redraw so the highlight moves to the new selection.
				myAdapter.notifyDataSetInvalidated();
				// The same list object handed to SubAdapter is refilled in place, and the adapter
				// is then told to redraw.
				list.clear();
				list.addAll(Arrays.asList(strChild[groupIndex]));
				subAdapter.notifyDataSetChanged();
			}
		});

		subAdapter = new SubAdapter(this, list);
		subListView.setAdapter(subAdapter);
		subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				childIndex = position;
				L.e("LawClassifyActivity", "i:"+groupIndex+",j"+childIndex);
				Intent intent = new Intent();
				intent.putExtra("last", strChild[groupIndex][position]);

				// Both indices are zero-padded to two digits. For example, group 2 and item 11
				// give "1" + "02" + "11" = "10211". Group indices reach 11 and the longest row has
				// 22 items, so no index here needs more than two digits.
				String g;
				String c;
				if (groupIndex < 10) {
					g = "0" + groupIndex;
				} else {
					g = groupIndex + "";
				}
				if (position < 10) {
					c = "0" + position;
				} else {
					c = position + "";
				}
				String result = "1" + g + c;
				intent.putExtra("result", result);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// 默认选中第一项
		myAdapter.setSelectedPosition(0);
		// Group 0's items are shown on entry so the right pane is filled before the first tap,
		// matching groupIndex's starting value of 0.
		list.addAll(Arrays.asList(strChild[0]));
		subAdapter.notifyDataSetChanged();
	}

}
