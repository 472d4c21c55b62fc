/*
 * Fills list rows from a list of maps, one per appointment, showing lawyer name, duration, price,
 * date and address, plus reply controls whose visibility follows the appointment status. Each
 * row's child views sit in a ViewHolder stored as the row view's tag, which also records the
 * position it last showed and the text watcher on its edit field. Tapping reply opens a comment
 * box, and typing then switches the send button between two states: send passes the row position
 * and text to the listener set through setOnServeSeekSendClickListener, and cancel closes the box.
 * That listener must be set before typing, because the send handler is attached only when it is
 * non-null.
 */
package com.ixtemex.lawyer.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtemex.lawyer.R;

import java.util.List;
import java.util.Map;

public class ServeSeekAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private List<Map<String, Object>> list;
	private Context context;
	private OnServeSeekSendClickListener onServeSeekSendClickListener;
	/**
	 * Text last typed in any row; one value is shared by all rows, and each send handler reads it
	 * when that handler is built.
	 */
	private String replyContent;
	
	
	
	public void setOnServeSeekSendClickListener(OnServeSeekSendClickListener onServeSeekSendClickListener) {
		this.onServeSeekSendClickListener = onServeSeekSendClickListener;
	}

	/**
	 * Keeps the caller's list itself, not a copy; getCount and getView read it on each call, so
	 * later changes to it show up there.
	 */
	public ServeSeekAdapter(Context context,List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		// The row id is just the position, so a row's id changes when rows before it are added or
		// removed.
		return position;
	}

	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			// Inflated with no parent, so the layout root's own layout parameters are not applied;
			// the holder is stored as the tag so reuse skips these lookups.
			convertView = inflater.inflate(R.layout.serve_seek_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.serve_seek_item_name);
			holder.answer = (TextView) convertView.findViewById(R.id.serve_seek_item_duration);
			holder.money = (TextView) convertView.findViewById(R.id.serve_seek_item_money);
			holder.time = (TextView) convertView.findViewById(R.id.serve_seek_item_time);
			holder.address = (TextView) convertView.findViewById(R.id.serve_seek_item_address);
			holder.reply = (TextView) convertView.findViewById(R.id.seek_item_reply);
			holder.comment = (LinearLayout) convertView.findViewById(R.id.serve_seek_comment);
			holder.content = (EditText) convertView.findViewById(R.id.serve_seek_content);
			holder.done  = (TextView) convertView.findViewById(R.id.seek_item_done);
			holder.send  = (TextView) convertView.findViewById(R.id.serve_seek_send);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each map needs non-null values for all six keys read here, or toString throws a
		// NullPointerException; a duration of 2 shows as 2 followed by the 小时 suffix.
		Map<String, Object> map = list.get(position);
		holder.name.setText(map.get("lawyer_name").toString());
		holder.answer.setText(map.get("appointment2_long").toString()+"小时");
		holder.money.setText(map.get("appointment2_price").toString());
		holder.time.setText(map.get("appointment2_date").toString());
		holder.address.setText(map.get("appointment2_address").toString());

		// A row view brought back for another row drops that row's draft and closes its comment
		// box; emptying the field lets the row's watcher turn send back into cancel.
		if(holder.position!=position){
			holder.content.setText("");
			holder.comment.setVisibility(View.GONE);
			holder.position=position;
		}

		// Only statuses "1" (reply shown, done hidden) and "3" change visibility here; any other
		// status leaves the row's views as they were.
		switch (map.get("appointment2_status").toString()) {
		case "1":
			holder.reply.setVisibility(View.VISIBLE);
			holder.done.setVisibility(View.GONE);
			
			holder.reply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.reply.setVisibility(View.GONE);
					holder.comment.setVisibility(View.VISIBLE);
				}
			});
			break;
		case "3":
			holder.reply.setVisibility(View.GONE);
			holder.done.setVisibility(View.VISIBLE);
			holder.comment.setVisibility(View.GONE);
			break;
		}
		
		// Every bind resets send to hiding the comment box and showing reply again; the watcher
		// below replaces this handler once the text changes.
		holder.send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.reply.setVisibility(View.VISIBLE);
				holder.comment.setVisibility(View.GONE);
			}
		});
		// Opening the comment box attaches a text watcher to the row's edit field, in place of the
		// one an earlier tap attached, which may hold another row's position.
		holder.reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				holder.reply.setVisibility(View.GONE);
				holder.comment.setVisibility(View.VISIBLE);
				holder.send.setFocusable(true);
				if(holder.comment.getVisibility()==View.VISIBLE){
					holder.content.removeTextChangedListener(holder.watcher);
					// The watcher captures this bind's position, so any send handler it builds
					// points at the row shown when reply was tapped.
					holder.content.addTextChangedListener(holder.watcher=new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							// Runs on every keystroke: typing "ab" leaves a send handler carrying
							// this position and "ab", and deleting back to empty turns the button
							// into cancel, which closes the box.
							if(!s.toString().equals("")){
								replyContent = holder.content.getText().toString();
								holder.send.setText("发送");
								holder.send.setTextColor(context.getResources().getColor(R.color.text));
								holder.send.setBackgroundResource(R.drawable.button_normal);
								// With no listener set, text still restyles the button as send,
								// but its click handler stays whichever one it already had.
								if(onServeSeekSendClickListener!=null){
									holder.send.setOnClickListener(new ServeSeekSendOnClickListener(position, replyContent));
								}
								
							}else{
								holder.send.setText("取消");
								holder.send.setTextColor(context.getResources().getColor(R.color.text1));
								holder.send.setBackgroundResource(R.drawable.shape);
								holder.send.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										holder.reply.setVisibility(View.VISIBLE);
										holder.comment.setVisibility(View.GONE);
									}
								});
							}
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							
						}
					});
				}
			}
		});
		
		return convertView;
	}
	/**
	 * Caches a row's child views; position is the row last bound (0 until then) and watcher is the
	 * one now on content, kept so it can be removed later.
	 */
	class ViewHolder{
		private TextView name;
		private TextView answer;
		private TextView money;
		private TextView time;
		private TextView address;
		private TextView reply;
		private LinearLayout comment;
		public EditText content;
		private TextView done;
		private TextView send;
		private int position;
		private TextWatcher watcher;
	}

	public interface OnServeSeekSendClickListener{
		/**
		 * Called with the row's position and that row's text as of the last keystroke.
		 */
		void ServeSeekSendClick(int position,String replyContent);
	}
	
	/**
	 * Fixes position and text when built; onClick reads the adapter's listener field at the moment
	 * of the click.
	 */
	private class ServeSeekSendOnClickListener implements View.OnClickListener{
		
		private int position;
		private String replyContent;
		
		public ServeSeekSendOnClickListener(int position,String replyContent) {
			this.position = position;
			this.replyContent = replyContent;
		}

		@Override
		public void onClick(View v) {
			onServeSeekSendClickListener.ServeSeekSendClick(position,replyContent);
			
		}
		
	}
}
