/*
 * Shows the sub-categories of one top-level category as a grid of labels with icons, and opens a
 * search for the cell the user taps. The caller's int extra "type" picks the same row from
 * strChild and from images. The two tables therefore have to stay aligned: twelve rows each, with
 * row i of labels and row i of icons the same length. A tap builds a code from the category and
 * the position and passes it, with the label, to SearchLawActivity.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.SearchLawGenreAdapter;

/**
 * 分类检索——选择种类进入的页面
 *
 */
public class SearchLawGenreActivity extends ActionBarActivity {

	/**
	 * Grid that shows one row of strChild through adapter.
	 */
	private GridView gridView;
	private SearchLawGenreAdapter adapter;
	/**
	 * The label row for the chosen category, kept in a field so the click listener can read the
	 * tapped label by its position.
	 */
	private String[] list;
	
	/**
	 * 获取图片
	 */
	private int images[][] = new int[][] { 
			{ R.drawable.ic_civil1, R.drawable.ic_civil2,
				R.drawable.ic_civil3, R.drawable.ic_civil4,
				R.drawable.ic_civil5, R.drawable.ic_civil6,
				R.drawable.ic_civil7, R.drawable.ic_civil8,
				R.drawable.ic_civil9, R.drawable.ic_civil10,
				R.drawable.ic_civil11, R.drawable.ic_civil12,
				R.drawable.ic_civil13, R.drawable.ic_civil14,
				R.drawable.ic_civil15 },
				{ R.drawable.ic_interent},
			{ R.drawable.ic_criminal1,
				R.drawable.ic_criminal2, R.drawable.ic_criminal3,
				R.drawable.ic_criminal4, R.drawable.ic_criminal5,
				R.drawable.ic_criminal6, R.drawable.ic_criminal7,
				R.drawable.ic_criminal8, R.drawable.ic_criminal9,
				R.drawable.ic_criminal10, R.drawable.ic_criminal11,
				R.drawable.ic_criminal12, R.drawable.ic_criminal13,
				R.drawable.ic_criminal14, R.drawable.ic_criminal15,
				R.drawable.ic_criminal16, R.drawable.ic_criminal17,
				R.drawable.ic_criminal18, R.drawable.ic_criminal19,
				R.drawable.ic_criminal20, R.drawable.ic_criminal21,
				R.drawable.ic_criminal22 },
			{ R.drawable.ic_abministrative1,
				R.drawable.ic_abministrative2, R.drawable.ic_abministrative3,
				R.drawable.ic_abministrative4, R.drawable.ic_abministrative5 },
			{ R.drawable.ic_invovle1,
				R.drawable.ic_invovle2, R.drawable.ic_invovle3,
				R.drawable.ic_invovle4 },
			{ R.drawable.ic_entrust1,
				R.drawable.ic_entrust2, R.drawable.ic_entrust3,
				R.drawable.ic_entrust4, R.drawable.ic_entrust5,
				R.drawable.ic_entrust6 },
			{ R.drawable.ic_contract1,
				R.drawable.ic_contract2, R.drawable.ic_contract3,
				R.drawable.ic_contract4, R.drawable.ic_contract5 },
			{ R.drawable.ic_write1,
				R.drawable.ic_write2, R.drawable.ic_write3,
				R.drawable.ic_write4, R.drawable.ic_write5,
				R.drawable.ic_write6, R.drawable.ic_write7,
				R.drawable.ic_write8, R.drawable.ic_write9,
				R.drawable.ic_write10 },
			{ R.drawable.ic_personal1,
				R.drawable.ic_personal2, R.drawable.ic_personal3,
				R.drawable.ic_personal4, R.drawable.ic_personal5,
				R.drawable.ic_personal6 },	
			{ R.drawable.ic_schedule1,
				R.drawable.ic_schedule2, R.drawable.ic_schedule3,
				R.drawable.ic_schedule4, R.drawable.ic_schedule5,
				R.drawable.ic_schedule6, R.drawable.ic_schedule7,
				R.drawable.ic_schedule8, R.drawable.ic_schedule9,
				R.drawable.ic_schedule10, R.drawable.ic_schedule11 },
			{ R.drawable.ic_great1,
				R.drawable.ic_great2, R.drawable.ic_great3,
				R.drawable.ic_great4, R.drawable.ic_great5,
				R.drawable.ic_great6, R.drawable.ic_great7,
				R.drawable.ic_great8, R.drawable.ic_great9,
				R.drawable.ic_great10, R.drawable.ic_great11,
				R.drawable.ic_great12, R.drawable.ic_great13,
				R.drawable.ic_great14, R.drawable.ic_great15,
				R.drawable.ic_great16 },	
			{ R.drawable.ic_counselor1,
				R.drawable.ic_counselor2, R.drawable.ic_counselor3,
				R.drawable.ic_counselor4, R.drawable.ic_counselor5,
				R.drawable.ic_counselor6 }
					};
	
	/**
	 * 子类的分类
	 */
	String[][] strChild = new String[][] { 
			{ "交通事故", "婚姻继承", "劳动工伤","借贷纠纷","股权纠纷","房产纠纷","医疗事故","合同纠纷",
				"建筑工程纠纷","人身损害纠纷","财产损害纠纷","肖像隐私纠纷","保险纠纷","环境污染纠纷","其他纠纷" },
					{ "互联网法律"},
			{ "盗窃罪", "诈骗罪", "抢劫罪","抢夺罪","敲诈勒索罪","交通肇事罪","故意伤害罪","故意杀人罪",
				"制作贩卖伪劣商品罪","贩卖毒品罪","寻衅滋事罪","聚众斗殴罪","妨碍公务罪","贪污受贿罪","职务侵占罪",
				"非法拘禁罪","强奸罪","走私罪","组织/领导传销活动罪","集资诈骗罪","非法吸收公共存款罪","其他罪名"},
			{ "行政诉讼", "行政复议", "行政赔偿","行政许可","行政审批"},
			{ "商标权纠纷", "专利权纠纷", "著作权纠纷","商业秘密纠纷"},
			{ "涉外法律", "国际法", "WTO","国际贸易","反倾销反补贴","国际仲裁"},
			{ "财产查询", "执行申请", "执行异议","诉前保全","合理财产转移"},
			{ "合同撰写", "合同审核", "代写诉状","代写答辩状","律师函","法律意见书","公司章程撰写","公司规章制度撰写","婚前协议撰写","个性化需求"},
			{ "陪同谈判", "律师见证", "个税规避","公证代办","移民留学","个性化需求"},			
			{ "公司注册", "商标注册", "专利申请","劳动社保","标准化合同提供","公司应收账款风险控制","商务谈判","公司税法及规避","尽职调查","公司知识产权法律风险控制","个性化需求"},			
			{ "公司破产", "公司清算", "公司重组改制","分、子公司设立","公司并购收购","企业债券","股权转让","IPO","新三板","股权激励","投融资","招标拍卖","信托设立","基金设立","危机处理","个性化需求"},
			{ "个人法律顾问", "私营业主法律顾问", "小微企业法律顾问","中小企业法律顾问","中大型企业法律顾问","大型企业法律顾问"},
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_law_genre);
		
		// Row index into both tables, final so the click listener can capture it. A missing extra
		// gives 0, the first row. Valid values are 0 to 11, since each table has twelve rows.
		final int oneClassify = getIntent().getIntExtra("type", 0);
		
		// The arrow icon finishes this screen and returns to the one that opened it.
		ImageView imageView = (ImageView)findViewById(R.id.law_genre_arrow);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		gridView = (GridView) findViewById(R.id.search_law_genre_grid);
		
		// Labels and icons come from the same row index, so the adapter gets two arrays of equal
		// length; for example, row 2 has 22 of each.
		list = strChild[oneClassify];
		adapter = new SearchLawGenreAdapter(this, list, images[oneClassify]);
		adapter.notifyDataSetChanged();
		gridView.setAdapter(adapter);
		
		// Grid positions match indexes into list because the adapter is built from that array.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchLawGenreActivity.this,SearchLawActivity.class);
				
				// Pads the position to two digits so the code has a fixed width: position 5
				// becomes "05", while position 12 stays "12".
				String genreCode;
				if (position < 10)
					 genreCode="0"+position;
				else genreCode=""+position;
				
				// Pads the category index the same way, e.g. 2 becomes "02".
				String classifyCode;
				if (oneClassify < 10)
					classifyCode="0"+oneClassify;
				else classifyCode=""+oneClassify;
				
				// The code is "1" followed by category and position; category 2, position 5 gives
				// "10205". The tapped label goes along as typeName.
				intent.putExtra("type","1"+classifyCode+genreCode);
				intent.putExtra("typeName", list[position]);
				startActivity(intent);
			}
		});
	}
}
