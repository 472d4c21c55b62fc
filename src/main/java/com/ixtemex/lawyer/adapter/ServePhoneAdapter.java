/*
 * Shows each list row from one map: name, phone, price and date strings are placed directly into
 * text views, and the status chooses between a reply control and a done marker. A ViewHolder
 * stored in the view's tag caches the child views and tracks the last position bound plus the
 * watcher on the input field. Tapping reply opens an input area; its watcher turns send into a
 * real send button while text is present and back into cancel when the field is emptied. A send
 * click reports the row position and text to the listener given to
 * setOnServePhoneSendClickListener.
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
 * 电话咨询列表适配器
 */
public class ServePhoneAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Referenced, not copied. Each map needs non-null values for lawyer_name, appointment1_phone,
     * appointment1_price, appointment1_date and appointment1_status, since each is read with
     * toString.
     */
    private List<Map<String, Object>> list;
    private Context context;
    /**
     * One field for all rows, holding the latest non-empty input from any of them; each send
     * listener keeps its own copy.
     */
    private String replyText;
    /**
     * Checked on each edit; with no listener, send shows the send label but keeps its previous
     * click action.
     */
    private OnServePhoneSendClickListener onServePhoneSendClickListener;

    public void setOnServePhoneSendClickListener(OnServePhoneSendClickListener onServePhoneSendClickListener) {
        this.onServePhoneSendClickListener = onServePhoneSendClickListener;
    }

    public ServePhoneAdapter(Context context, List<Map<String, Object>> list) {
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
        // Returns the position itself, so ids change whenever rows move.
        return position;
    }

    /**
     * Row binding runs in order: holder, text fields, reset of a reused row, status, then send and
     * reply actions. The final reply binding overrides the one made for status 1.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.serve_phone_item, null);
            holder.name = (TextView) convertView
                    .findViewById(R.id.serve_phone_item_name);
            holder.answer = (TextView) convertView
                    .findViewById(R.id.serve_phone_item_answer);
            holder.money = (TextView) convertView
                    .findViewById(R.id.serve_phone_item_money);
            holder.time = (TextView) convertView
                    .findViewById(R.id.serve_phone_item_time);
            holder.reply = (TextView) convertView
                    .findViewById(R.id.phone_item_reply);
            holder.comment = (LinearLayout) convertView
                    .findViewById(R.id.serve_phone_comment);
            holder.content = (EditText) convertView
                    .findViewById(R.id.serve_phone_content);
            holder.done = (TextView) convertView
                    .findViewById(R.id.phone_item_done);
            holder.send = (TextView) convertView
                    .findViewById(R.id.serve_phone_send);
            // Later calls that get this view back read the holder from the tag instead of
            // searching again.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = list.get(position);

        // Final alias so the anonymous listeners can reach these views after getView returns.
        final ViewHolder finalHolder = holder;

        holder.name.setText(map.get("lawyer_name").toString());
        holder.answer.setText(map.get("appointment1_phone").toString());
        holder.money.setText(map.get("appointment1_price").toString());
        holder.time.setText(map.get("appointment1_date").toString());

        // A row view brought back for another row drops that row's draft and closes its input
        // area; emptying the field lets the row's watcher turn send back into cancel.
        if (holder.position != position) {
            holder.content.setText("");
            holder.comment.setVisibility(View.GONE);
            holder.position = position;
        }

        // Status is matched as a string. Status 1 shows reply and hides done; status 3 hides reply
        // and the input area and shows done. Other values alter nothing here.
        switch (map.get("appointment1_status").toString()) {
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

        // Starting action for send: hide the input area and show reply.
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
                    // This watcher replaces the one an earlier tap added, which may hold another
                    // row's position.
                    finalHolder.content.removeTextChangedListener(finalHolder.watcher);
                    finalHolder.content
                            .addTextChangedListener(finalHolder.watcher = new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                                }

                                // Every change rebinds send: with text it becomes a send button
                                // tied to this position, with an empty field it becomes cancel.
                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    if (!s.toString().equals("")) {
                                        // 内容不为空
                                        replyText = finalHolder.content.getText().toString();
                                        finalHolder.send.setText("发送");
                                        finalHolder.send.setTextColor(context.getResources().getColor(R.color.text));
                                        finalHolder.send.setBackgroundResource(R.drawable.button_normal);

                                        // Position and text are copied into a new listener on
                                        // every edit; typing "yes" leaves only the listener built
                                        // for "yes", earlier ones for "y" and "ye" having been
                                        // replaced.
                                        if (onServePhoneSendClickListener != null) {
                                            finalHolder.send.setOnClickListener(new ServePhoneSendOnClickListener(position, replyText));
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
     * Keeps the position and text it was built with and forwards them to whatever listener the
     * adapter holds when clicked.
     */
    private class ServePhoneSendOnClickListener implements View.OnClickListener {

        private int position;
        private String replyText;

        public ServePhoneSendOnClickListener(int position, String replyText) {
            this.position = position;
            this.replyText = replyText;
        }

        @Override
        public void onClick(View v) {
            onServePhoneSendClickListener.ServePhoneSendClick(position, replyText);
        }
    }

    /**
     * Receives the list index and a reply text that is never empty, since send listeners are only
     * created for non-empty input.
     */
    public interface OnServePhoneSendClickListener {
        void ServePhoneSendClick(int position, String replyText);
    }

    class ViewHolder {
        private TextView name;
        private TextView answer;
        private TextView money;
        private TextView time;
        private TextView done;
        private TextView reply;
        private LinearLayout comment;
        public EditText content;
        private TextView send;
        /**
         * Index last bound; a new holder begins at 0, so position 0 on a new view bypasses the
         * reset.
         */
        private int position;
        /**
         * Current watcher on content, null until the first reply tap, kept so the next tap removes
         * it first.
         */
        private TextWatcher watcher;
    }
}
