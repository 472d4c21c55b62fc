/*
 * Binds a list of string-keyed maps to rows of the same present_analyse_item layout used by the
 * sibling analysis adapter, reading "case_charges" and "case_key" instead. Rows are recycled
 * through a ViewHolder stored in the view tag.
 */
package com.ixtemex.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtemex.lawyer.R;

import java.util.List;
import java.util.Map;

public class PresentPenalAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<Map<String, Object>> penalList;
	
	public PresentPenalAdapter(Context context,List<Map<String, Object>> penalList){
		this.penalList=penalList;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return penalList.size();
	}

	@Override
	public Object getItem(int position) {
		return penalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.present_analyse_item, null);
			holder.name=(TextView) convertView.findViewById(R.id.present_analyse_name);
			holder.number=(TextView) convertView.findViewById(R.id.present_analyse_number);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Both keys must be present with non-null values, or toString throws; the map comes
		// straight from the caller's list at bind time.
		Map<String, Object> data=penalList.get(position);
		holder.name.setText(data.get("case_charges").toString());

		holder.number.setText(data.get("case_key").toString());

		return convertView;
	}
	
	class ViewHolder{
		private TextView name,number;

	}

}
