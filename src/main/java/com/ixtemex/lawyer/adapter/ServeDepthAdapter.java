/*
 * Fills each list row from one map: a type code becomes a fixed label, the date is shown as is,
 * and the status decides whether the row offers a reply control or a done marker. Row views are
 * recycled through a ViewHolder kept in the view's tag, which also remembers the last position
 * bound and the text watcher in use. Tapping reply opens an input area whose watcher rebinds the
 * send control on every edit, and a send click hands the row position and typed text to the
 * listener set through setOnServeDepthSendClickListener. With an empty field, send acts as cancel
 * and closes the input area.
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

/**
 * 深度咨询列表适配器
 */
public class ServeDepthAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Kept by reference, not copied, so the caller's changes are what getCount and getView read
     * next. Each map needs non-null values under appointment_type, appointment_date and
     * appointment_status, since getView calls toString on all three.
     */
    private List<Map<String, Object>> list;
    private Context context;
    /**
     * Last non-empty text typed into any row; all rows share this field, so each send listener
     * copies it when built instead of reading it at click time.
     */
    private String replyText;
    /**
     * While null, typing relabels send without binding it to a send action, so send keeps its
     * previous click action.
     */
    private OnServeDepthSendClickListener onServeDepthSendClickListener;

    /**
     * The watchers check this field on each edit, so a listener set while an input area is open
     * takes effect from the next keystroke.
     */
    public void setOnServeDepthSendClickListener(OnServeDepthSendClickListener onServeDepthSendClickListener) {
        this.onServeDepthSendClickListener = onServeDepthSendClickListener;
    }

    public ServeDepthAdapter(Context context, List<Map<String, Object>> list) {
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
        return position;
    }

    /**
     * Binds one row in a fixed order: holder, labels, reset of a recycled row, status, then the
     * send and reply actions. The reply action must come after the status switch, which also binds
     * reply, so the later binding is the one that stays.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.serve_depth_item, null);
            holder.type = (TextView) convertView.findViewById(R.id.serve_depth_item_type);
            holder.time = (TextView) convertView.findViewById(R.id.serve_depth_item_time);
            holder.reply = (TextView) convertView.findViewById(R.id.depth_item_comment);
            holder.comment = (LinearLayout) convertView.findViewById(R.id.serve_depth_comment);
            holder.content = (EditText) convertView.findViewById(R.id.serve_depth_content);
            holder.done = (TextView) convertView.findViewById(R.id.depth_item_done);
            holder.send = (TextView) convertView.findViewById(R.id.serve_depth_send);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = list.get(position);

        // Final copy so the listeners and watcher below, which outlive this call, can reach this
        // row's views.
        final ViewHolder finalHolder = holder;

        // Codes "0" to "11" each pick a fixed label; any other code leaves the text untouched, so
        // a recycled view keeps the label of the row it showed before.
        switch (map.get("appointment_type").toString()) {
            case "0":
                holder.type.setText("民事纠纷");
                break;
            case "1":
                holder.type.setText("电子商务类新型诉讼");
                break;
            case "2":
                holder.type.setText("刑事纠纷");
                break;
            case "3":
                holder.type.setText("行政纠纷");
                break;
            case "4":
                holder.type.setText("知识产权纠纷");
                break;
            case "5":
                holder.type.setText("涉外纠纷");
                break;
            case "6":
                holder.type.setText("保全执行");
                break;
            case "7":
                holder.type.setText("文书合同");
                break;
            case "8":
                holder.type.setText("个人日常法律事项");
                break;
            case "9":
                holder.type.setText("公司日程法律事项");
                break;
            case "10":
                holder.type.setText("公司重大法律事项");
                break;
            case "11":
                holder.type.setText("常年法律顾问");
                break;
        }
        holder.time.setText(map.get("appointment_date").toString());

        // A row view brought back for another row drops that row's draft and closes its input
        // area; emptying the field lets the row's watcher turn send back into cancel.
        if (holder.position != position) {
            holder.content.setText("");
            holder.comment.setVisibility(View.GONE);
            holder.position = position;
        }

        // Only statuses 1 and 3 are handled. Status 1 shows reply and hides done; status 3 swaps
        // the reply control for the done marker and hides the input area. Other statuses change
        // no visibility here.
        switch (map.get("appointment_status").toString()) {
            case "1":
                holder.reply.setVisibility(View.VISIBLE);
                holder.done.setVisibility(View.GONE);
                holder.reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalHolder.reply.setVisibility(View.GONE);
                        finalHolder.comment.setVisibility(View.VISIBLE);
                    }
                });
                break;
            case "3":
                holder.reply.setVisibility(View.GONE);
                holder.done.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.GONE);
                break;
        }

        // Default action before anything is typed: close the input area and show reply again.
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalHolder.reply.setVisibility(View.VISIBLE);
                finalHolder.comment.setVisibility(View.GONE);
            }
        });

        holder.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.reply.setVisibility(View.GONE);
                finalHolder.comment.setVisibility(View.VISIBLE);
                finalHolder.send.setFocusable(true);

                if (finalHolder.comment.getVisibility() == View.VISIBLE) {
                    // Each keystroke rebinds send. Non-empty text makes it a send button carrying
                    // the current text, and empty text turns it back into cancel.
                    // This watcher replaces the one an earlier tap added, which may hold another
                    // row's position.
                    finalHolder.content.removeTextChangedListener(finalHolder.watcher);
                    finalHolder.content
                            .addTextChangedListener(finalHolder.watcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    // The whole field is tested, so deleting back to empty turns
                                    // send into cancel again even after text was typed.
                                    if (!s.toString().equals("")) {
                                        // 内容不为空
                                        replyText = finalHolder.content.getText().toString();
                                        finalHolder.send.setText("发送");
                                        finalHolder.send.setTextColor(context.getResources().getColor(R.color.text));
                                        finalHolder.send.setBackgroundResource(R.drawable.button_normal);

                                        // A new listener copies the position and the text as of
                                        // this edit. Typing "a" then "b" first binds a listener
                                        // carrying "a", then replaces it with one carrying "ab",
                                        // which is what a click delivers.
                                        if (onServeDepthSendClickListener != null) {
                                            finalHolder.send.setOnClickListener(new ServeDepthSendOnClickListener(position, replyText));
                                        }
                                    } else {
                                        finalHolder.send.setText("取消");
                                        finalHolder.send.setTextColor(context.getResources().getColor(R.color.text1));
                                        finalHolder.send.setBackgroundResource(R.drawable.shape);
                                        finalHolder.send.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                finalHolder.reply.setVisibility(View.VISIBLE);
                                                finalHolder.comment.setVisibility(View.GONE);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void afterTextChanged(Editable arg0) {
                                }
                            });
                }
            }
        });
        return convertView;
    }

    /**
     * Holds one row index and the reply text from the edit that created it; the click forwards
     * both to the adapter's listener as it stands at click time.
     */
    private class ServeDepthSendOnClickListener implements View.OnClickListener {

        private int position;
        private String replyText;

        public ServeDepthSendOnClickListener(int position, String replyText) {
            this.position = position;
            this.replyText = replyText;
        }

        @Override
        public void onClick(View view) {
            onServeDepthSendClickListener.ServeDepthSendClick(position, replyText);
        }
    }

    /**
     * Receives the list index of the row and its reply text, which is never empty because send
     * listeners are only built for non-empty input.
     */
    public interface OnServeDepthSendClickListener {
        void ServeDepthSendClick(int position, String replyText);
    }

    class ViewHolder {
        private TextView type;
        private TextView time;
        private TextView done;
        private TextView reply;
        private LinearLayout comment;
        private EditText content;
        private TextView send;
        /**
         * Row last bound to this view; a new holder starts at 0, so a new view bound to position 0
         * skips the reset step.
         */
        private int position;
        /**
         * Watcher now attached to content, kept so the next reply tap can detach it before adding
         * its own; null until the first tap.
         */
        private TextWatcher watcher;
    }
}
