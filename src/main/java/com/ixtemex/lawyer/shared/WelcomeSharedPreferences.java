/*
 * Saves and reads one boolean per caller-chosen key in the app-private "welcome" preferences file;
 * a key that was never saved reads as false.
 */
package com.ixtemex.lawyer.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomeSharedPreferences {

    public static void saveWelcome(Context context, String type, boolean is) {
        SharedPreferences preferences = context.getSharedPreferences("welcome", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(type, is);
        editor.commit();
    }

    public static boolean getWelcome(Context context, String type) {
        SharedPreferences preferences = context.getSharedPreferences("welcome", context.MODE_PRIVATE);
        return preferences.getBoolean(type, false);
    }

}
