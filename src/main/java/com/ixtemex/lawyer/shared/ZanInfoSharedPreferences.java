/*
 * Marks a comment by storing the current user_id under the comment's id in the "zanInfo"
 * preferences file. A mark counts only for the user who made it.
 */
package com.ixtemex.lawyer.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class ZanInfoSharedPreferences {

    public static void saveZanInfo(Context context, String commentID) {
        SharedPreferences preferences = context.getSharedPreferences("zanInfo", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(commentID, UserInfoSharedPreferences.getUserInfoKey(context, "user_id"));
        editor.commit();
    }
    /**
     * An unmarked comment defaults to "0", so it reads as marked only when the current user_id is
     * "0". A mark saved by another user reads false.
     */
    public static boolean getCommentIsZan(Context context, String commentID) {
        SharedPreferences preferences = context.getSharedPreferences("zanInfo", context.MODE_PRIVATE);
        String zan = preferences.getString(commentID, "0");
        return zan.equals(UserInfoSharedPreferences.getUserInfoKey(context,"user_id"));
    }
}
