/*
 * Binds each list row to one map of contract fields: name, price, page count and remark are copied
 * straight into text views, a type code picks one of eight fixed labels, and the status switches
 * between a reply control and a done marker. Views are reused through a ViewHolder held in each
 * view's tag, which also records the position last bound and the watcher attached to the input
 * field. A reply tap opens the input area and attaches a watcher that relabels and rebinds send on
 * each edit; once text is present, a send click passes the row position and text to the registered
 * OnServePactSendClickListener.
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
 * 合同文书列表适配器
 */
public class ServePactAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The caller's list itself, not a copy. Every map must carry non-null lawyer_name,
     * contract_price, contract_pages, contract_remark, contract_type and contract_status values,
     * because getView turns each into text with toString.
     */
    private List<Map<String, Object>> list;
    private Context context;
    /**
     * Shared by every row and overwritten on each non-empty edit; send listeners take their own
     * copy, so a later edit in another row does not change a text already bound.
     */
    private String replyText;
    /**
     * Null until set; the watcher tests it on every edit, and while it is null send is relabelled
     * but keeps its previous click action.
     */
    private OnServePactSendClickListener onServePactSendClickListener;

    public void setOnServePactSendClickListener(OnServePactSendClickListener onServePactSendClickListener) {
        this.onServePactSendClickListener = onServePactSendClickListener;
    }

    public ServePactAdapter(Context context, List<Map<String, Object>> list) {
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
        // Position doubles as id, so ids are not stable across changes to the list.
        return position;
    }

    /**
     * Fills the row, then clears a recycled row's draft, applies the status, and finally wires
     * send and reply. The reply binding near the end replaces the one the status switch made for
     * status 1, so moving it earlier would change which action a tap runs.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent view, so this call never attaches the row; the list does
            // that with the returned view.
            convertView = inflater.inflate(R.layout.serve_pact_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.serve_pact_item_name);
            holder.money = (TextView) convertView.findViewById(R.id.serve_pact_item_money);
            holder.page = (TextView) convertView.findViewById(R.id.serve_pact_item_page);
            holder.require = (TextView) convertView.findViewById(R.id.serve_pact_item_require);
            holder.type = (TextView) convertView.findViewById(R.id.serve_pact_item_type);
            holder.reply = (TextView) convertView.findViewById(R.id.pact_item_reply);
            holder.comment = (LinearLayout) convertView.findViewById(R.id.serve_pact_comment);
            holder.content = (EditText) convertView.findViewById(R.id.serve_pact_content);
            holder.done = (TextView) convertView.findViewById(R.id.pact_item_done);
            holder.send = (TextView) convertView.findViewById(R.id.serve_pact_send);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = list.get(position);

        // Final alias the anonymous listeners capture to reach this row's views after getView
        // returns.
        final ViewHolder finalHolder = holder;

        holder.name.setText(map.get("lawyer_name").toString());
        holder.money.setText(map.get("contract_price").toString());
        holder.page.setText(map.get("contract_pages").toString());
        holder.require.setText(map.get("contract_remark").toString());
        // Codes "0" through "7" map to fixed labels. Anything else sets nothing, so a reused view
        // shows the previous row's type; for example a row with code "8" keeps the old label.
        switch (map.get("contract_type").toString()) {
            case "0":
                holder.type.setText("合同撰写");
                break;
            case "1":
                holder.type.setText("合同审核");
                break;
            case "2":
                holder.type.setText("代写诉状");
                break;
            case "3":
                holder.type.setText("代写答辩状");
                break;
            case "4":
                holder.type.setText("代写辩护词");
                break;
            case "5":
                holder.type.setText("律师函");
                break;
            case "6":
                holder.type.setText("法律意见书");
                break;
            case "7":
                holder.type.setText("其他事项");
                break;
        }

        // A row view brought back for another row drops that row's draft and closes its input
        // area; emptying the field lets the row's watcher turn send back into cancel.
        if (holder.position != position) {
            holder.content.setText("");
            holder.comment.setVisibility(View.GONE);
            holder.position = position;
        }

        // Status 3 replaces the reply control with the done marker and hides the input area.
        // Status 1 brings the reply control back; any other value leaves visibility as already set.
        switch (map.get("contract_status").toString()) {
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

        // Until text is typed, send only closes the input area and shows reply again.
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    // Every change rebinds send. Text present makes it a send button, and an
                    // emptied field makes it cancel again.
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
                                    // Tests the full text, not the change, so clearing the field
                                    // flips send back to cancel.
                                    if (!s.toString().equals("")) {
                                        // 内容不为空
                                        replyText = finalHolder.content.getText().toString();
                                        finalHolder.send.setText("发送");
                                        finalHolder.send.setTextColor(context.getResources().getColor(R.color.text));
                                        finalHolder.send.setBackgroundResource(R.drawable.button_normal);

                                        // Each edit binds a fresh listener holding this position
                                        // and the text so far: after typing "ok", the listener
                                        // from "o" is gone and a click sends "ok".
                                        if (onServePactSendClickListener != null) {
                                            finalHolder.send.setOnClickListener(new ServePactSendOnClickListener(position, replyText));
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
     * Freezes a row index and a reply text at creation; clicking forwards them to the adapter's
     * current listener.
     */
    private class ServePactSendOnClickListener implements View.OnClickListener {

        private int position;
        private String replyText;

        public ServePactSendOnClickListener(int position, String replyText) {
            this.position = position;
            this.replyText = replyText;
        }

        @Override
        public void onClick(View v) {
            onServePactSendClickListener.ServePactSendClick(position, replyText);
        }
    }

    /**
     * Called with the list index of the row and its non-empty reply text.
     */
    public interface OnServePactSendClickListener {
        void ServePactSendClick(int position, String replyText);
    }

    class ViewHolder {
        private TextView name;
        private TextView money;
        private TextView page;
        private TextView require;
        private TextView type;
        private TextView done;
        private TextView reply;
        private LinearLayout comment;
        public EditText content;
        private TextView send;
        /**
         * Last row index bound; 0 in a new holder, so a fresh view for position 0 goes without the
         * reset.
         */
        private int position;
        /**
         * The watcher attached to content, or null before the first reply tap; kept so the next
         * tap can remove it.
         */
        private TextWatcher watcher;
    }
}
