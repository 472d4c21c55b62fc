/*
 * Binds lawyer search result maps to rows showing a name, a starting price, a firm, a category,
 * years in practice and a photo. The category is not stored as text. Instead, a type code in each
 * map is cut into two two-digit indexes that pick a label from strChild, whose rows line up with
 * the twelve entries of strGroup. Photos are loaded by Universal Image Loader from
 * LAWYER_IMAGE_HOST plus the map's image path.
 */
package com.ixtemex.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.base.MyApplication;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.view.Child;
import com.ixtemex.lawyer.view.Group;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchLawAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Group group;
    private Child child;
    ArrayList<Group>groups;
    /**
     * Twelve group labels; strChild below has one row per group in the same order, so a group
     * index must be 0 to 11.
     */
    String[] strGroup = {"民事诉讼", "电子商务类新型诉讼", "刑事诉讼", "行政诉讼", "知识产权诉讼", "涉外诉讼", "保全执行", "文书合同", "个人日常法律事项", "公司日程法律事项", "公司重大法律事项", "常年法律顾问"};
    /**
     * Rows differ in length, from 1 to 22 labels, so a valid child index depends on the group;
     * group 1, for example, allows only index 0.
     */
    String strChild[][] = {{"交通事故", "婚姻继承", "劳动工伤", "借贷纠纷", "股权纠纷", "房产纠纷", "医疗事故", "合同纠纷","建筑工程纠纷", "人身损害纠纷", "财产损害纠纷", "肖像隐私纠纷", "保险纠纷", "环境污染纠纷", "其他纠纷"},
			{"其他诉讼"},
			{"盗窃罪", "诈骗罪", "抢劫罪", "抢夺罪", "敲诈勒索罪", "交通肇事罪", "故意伤害罪", "故意杀人罪", "制作贩卖伪劣商品罪", "贩卖毒品罪", "寻衅滋事罪", "聚众斗殴罪", "妨碍公务罪", "贪污受贿罪", "职务侵占罪", "非法拘禁罪", "强奸罪", "走私罪", "组织/领导传销活动罪", "集资诈骗罪", "非法吸收公共存款罪", "其他罪名"},
			{"行政诉讼", "行政复议", "行政赔偿", "行政许可", "行政审批"},
			{"商标权纠纷", "专利权纠纷", "著作权纠纷", "商业秘密纠纷"},
			{"涉外法律", "国际法", "WTO", "国际贸易", "反倾销反补贴", "国际仲裁"},
			{"财产查询", "执行申请", "执行异议", "诉前保全", "合理财产转移"},
			{"合同撰写", "合同审核", "代写诉状", "代写答辩状", "律师函", "法律意见书", "公司章程撰写", "公司规章制度撰写", "婚前协议撰写", "个性化需求"},
			{"陪同谈判", "律师见证", "个税规避", "公证代办", "移民留学", "个性化需求"},
			{"公司注册", "商标注册", "专利申请", "劳动社保", "标准化合同提供", "公司应收账款风险控制", "商务谈判", "公司税法及规避", "尽职调查", "公司知识产权法律风险控制", "个性化需求"},
			{"公司破产", "公司清算", "公司重组改制", "分、子公司设立", "公司并购收购", "企业债券", "股权转让", "IPO", "新三板", "股权激励", "投融资", "招标拍卖", "信托设立", "基金设立", "危机处理", "个性化需求"},
			{"个人法律顾问", "私营业主法律顾问", "小微企业法律顾问", "中小企业法律顾问", "中大型企业法律顾问", "大型企业法律顾问"}};
	/**
	 * Holds the label picked for the row being bound and is overwritten on every getView call.
	 */
	private String item;
	
	public SearchLawAdapter(Context context,List<Map<String, Object>> list){
		this.list=list;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.activity_sreach_law_item,null);
			holder.name=(TextView) convertView.findViewById(R.id.sreach_law_item_name);
			holder.charge=(TextView) convertView.findViewById(R.id.sreach_law_item_charge);
			holder.address=(TextView) convertView.findViewById(R.id.sreach_law_item_address);
			holder.type=(TextView) convertView.findViewById(R.id.sreach_law_item_type);
			holder.time=(TextView) convertView.findViewById(R.id.sreach_law_item_time);
			holder.pic=(ImageView) convertView.findViewById(R.id.sreach_law_item_iv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		groups = new ArrayList<Group>();
		for (int i = 0; i < strGroup.length; i++) {
            group = new Group("" + i, strGroup[i]);
            for (int j = 0; j < strChild[i].length; j++) {
                child = new Child(i + "" + j, strChild[i][j]);
                group.addChildrenItem(child);
            }
            groups.add(group);
        }
		Map<String,Object>data=list.get(position);
		// type code: digits 1-2 are the group index, digits 3-4 the child index
		String typeCode = data.get("lawyer_type_type").toString();
		// substring(1, 3) takes the characters at offsets 1 and 2, so the first character is
		// skipped. For example, code "10203" gives group 2 and child 3, which is strChild[2][3]. A
		// code shorter than five characters, a pair that is not digits, or an index beyond the
		// table throws.
		int groupIndex=Integer.parseInt(typeCode.substring(1, 3));
		int childIndex=Integer.parseInt(typeCode.substring(3, 5));
		item = strChild[groupIndex][childIndex];
		holder.name.setText(data.get("lawyer_info_name").toString());
		// Every key read here must be present with a non-null value, since each one is converted
		// with toString.
		holder.charge.setText(data.get("lawyer_price3").toString()+"万元起");
		holder.address.setText(data.get("lawyer_firm").toString());
		holder.type.setText("类别："+item);
		holder.time.setText(data.get("lawyer_years").toString()+"年");
		ImageLoader.getInstance().displayImage(HttpUrl.LAWYER_IMAGE_HOST+ data.get("image").toString(), holder.pic, MyApplication.options);
		return convertView;
	}
	
	class ViewHolder{
		private TextView name,charge,address,type,time;
		private ImageView pic;
	}

}
