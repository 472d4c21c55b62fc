/*
 * Stores user profile fields as strings in the app-private "userInfo" preferences file.
 * saveUserInfo writes whatever keys it is given, getUserInfo reads back a fixed set of eleven
 * keys, and getUserInfoKey reads any single key; ZanInfoSharedPreferences reads user_id through
 * it.
 */
package com.ixtemex.lawyer.shared;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class UserInfoSharedPreferences {

    /**
     * Each value is stored as its toString, so a number 5 reads back as "5". Keys absent from the
     * map keep their old values. A null value throws NullPointerException before commit, so
     * nothing from that call is saved.
     */
    public static void saveUserInfo(Context context, Map<String, Object> map) {
        SharedPreferences preferences = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : map.keySet()) {
            editor.putString(key, map.get(key).toString());
        }
        editor.commit();
    }

    /**
     * Returns exactly these eleven keys, with an empty string for any not yet saved; other saved
     * keys can be read only through getUserInfoKey.
     */
    public static Map<String, String> getUserInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        String user_id = preferences.getString("user_id", "");
        String image = preferences.getString("image", "");
        String user_password = preferences.getString("user_password", "");
        String user_name = preferences.getString("user_name", "");
        String user_phone = preferences.getString("user_phone", "");
        String user_realName = preferences.getString("user_realName", "");
        String user_card = preferences.getString("user_card", "");
        String user_sex = preferences.getString("user_sex", "");
        String user_mail = preferences.getString("user_mail", "");
        String user_address = preferences.getString("user_address", "");
        String user_city = preferences.getString("user_city", "");
        map.put("user_id", user_id);
        map.put("image", image);
        map.put("user_password", user_password);
        map.put("user_name", user_name);
        map.put("user_phone", user_phone);
        map.put("user_realName", user_realName);
        map.put("user_card", user_card);
        map.put("user_sex", user_sex);
        map.put("user_mail", user_mail);
        map.put("user_address", user_address);
        map.put("user_city", user_city);
        return map;
    }
    /**
     * Returns an empty string when the key was never saved.
     */
    public static String getUserInfoKey(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("userInfo", context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

}
