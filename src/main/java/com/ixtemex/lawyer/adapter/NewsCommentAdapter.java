/*
 * Adapts a news item's comments into rows showing the commenter's name and avatar, the time, the
 * text and a like count with a like button. Users come from a map keyed by user id, which is
 * passed in with the comments through onDataChange. Likes already given are tracked per comment id
 * in ZanInfoSharedPreferences. Tapping the like icon sends Requester.addZan only if no like is
 * stored for that comment. On success it records the like, switches the icon and raises the count
 * shown.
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
import com.ixtemex.lawyer.bean.CommentBean;
import com.ixtemex.lawyer.bean.UserBean;
import com.ixtemex.lawyer.bean.wrapper.FavorWrapper;
import com.ixtemex.lawyer.shared.ZanInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.Requester;
import com.ixtemex.lawyer.util.TimeUtil;
import com.ixtemex.lawyer.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

public class NewsCommentAdapter extends BaseAdapter {
    private ArrayList<CommentBean> commentList;
    private LayoutInflater inflater;
    private Map<String, UserBean> userMap;
    private UserBean userBean;
    private Context context;

    public NewsCommentAdapter(Context context, ArrayList<CommentBean> commentList) {
        this.commentList = commentList;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * An empty map is ignored and the previous user lookup is kept. The one-argument overload
     * below swaps only the comments and also keeps the map.
     */
    public void onDataChange(ArrayList<CommentBean> commentList, Map<String, UserBean> userMap) {
        this.commentList = commentList;
        notifyDataSetChanged();
        if (!userMap.isEmpty()) {
            this.userMap = userMap;
        }
    }

    public void onDataChange(ArrayList<CommentBean> commentList) {
        this.commentList = commentList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CommentBean commentBean = commentList.get(position);
        // userBean is only reassigned when this comment's user is in the map. The same check
        // guards the name and avatar below; otherwise the row shows the default name and avatar
        // a new row starts with.
        if (userMap != null && !userMap.isEmpty() && userMap.get(commentBean.getUser_id()) != null) {
            userBean = userMap.get(commentBean.getUser_id());
        }
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.news_comment_item, null);
            holder.userImage = (ImageView) convertView.findViewById(R.id.news_comment_image);
            holder.time = (TextView) convertView.findViewById(R.id.news_comment_time);
            holder.nickName = (TextView) convertView.findViewById(R.id.news_comment_nickname);
            holder.content = (TextView) convertView.findViewById(R.id.news_comment_content);
            holder.zanNum = (TextView) convertView.findViewById(R.id.zan_num);
            holder.zanImage = (ImageView) convertView.findViewById(R.id.zan_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (userMap != null && !userMap.isEmpty() && userMap.get(commentBean.getUser_id()) != null) {
            // The stored name is used only when it is non-empty and differs from the phone number;
            // otherwise the generic 法槌用户 label is shown. getUser_name is expected to be non-null
            // here.
            if (!userBean.getUser_name().equals(userBean.getUser_phone()) && !userBean.getUser_name().equals(""))
                holder.nickName.setText(userBean.getUser_name());
            else
                holder.nickName.setText("法槌用户");
            ImageLoader.getInstance().displayImage(HttpUrl.IP + userBean.getImage(), holder.userImage, MyApplication.options);
        } else {
            holder.nickName.setText("法槌用户");
            // Stops any avatar load still pending from the row this view showed before, so a late
            // load can't overwrite the default icon.
            ImageLoader.getInstance().cancelDisplayTask(holder.userImage);
            holder.userImage.setImageResource(R.drawable.ic_personal_serve);
        }
        holder.time.setText(TimeUtil.getFormatTimeFromTimestamp(commentBean.getCreated_at(), "yyyy-MM-dd HH:mm"));
        holder.content.setText(commentBean.getContent());
        // Appending "" turns the numeric count into its string form.
        holder.zanNum.setText(commentBean.getZan() + "");
        // The icon state is read from stored preferences on every bind rather than from the bean,
        // so it survives reloads of the comment list.
        if (ZanInfoSharedPreferences.getCommentIsZan(context, commentBean.getId())) {
            holder.zanImage.setImageResource(R.drawable.zan_icon);
        } else {
            holder.zanImage.setImageResource(R.drawable.unzan_icon);
        }
        holder.zanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again at tap time, so tapping after a successful like shows the toast
                // instead of sending another request.
                if (!ZanInfoSharedPreferences.getCommentIsZan(context, commentBean.getId())) {
                    Requester.addZan(commentBean.getId(), new HttpCallBack<FavorWrapper>() {
                        @Override
                        public void onSucceed(FavorWrapper data) {
                            ZanInfoSharedPreferences.saveZanInfo(context, commentBean.getId());
                            holder.zanImage.setImageResource(R.drawable.zan_icon);
                            // The count is also raised on the bean, so a later rebind of this row
                            // shows the new number and not the old one.
                            commentBean.setZan(commentBean.getZan() + 1);
                            holder.zanNum.setText(commentBean.getZan() + "");
                        }
                    });
                } else {
                    ToastUtil.showShortToast("亲，已经赞过啦");
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView userImage;
        TextView nickName;
        TextView time;
        TextView content;
        TextView zanNum;
        ImageView zanImage;
    }

}
