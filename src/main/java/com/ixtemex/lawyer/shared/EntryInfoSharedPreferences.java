/*
 * Keeps one phone and password pair in the app-private "entry" preferences file, which is apart
 * from the "login" file, so the two never overwrite each other. Each save replaces both values at
 * once with a synchronous commit.
 */
package com.ixtemex.lawyer.shared;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class EntryInfoSharedPreferences {

    public static void saveEntryInfo(Context context, String phone, String password) {
        SharedPreferences preferences = context.getSharedPreferences("entry", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("phone", phone);
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * Always returns a map holding both keys; a value that was never saved comes back as an empty
     * string.
     */
    public static Map<String, String> getEntry(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("entry", context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        String phone = preferences.getString("phone", "");
        String password = preferences.getString("password", "");
        map.put("phone", phone);
        map.put("password", password);
        return map;
    }

}
