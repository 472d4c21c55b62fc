/*
 * Saves and reads one boolean under key user_bank_card in the app-private "card" preferences file.
 * commit writes synchronously, and a read before any save returns false.
 */
package com.ixtemex.lawyer.shared;

import android.content.Context;
import android.content.SharedPreferences;

public class BankSharedPreferences {

    public static void saveBank(Context context, boolean is) {
        SharedPreferences preferences = context.getSharedPreferences("card", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("user_bank_card", is);
        editor.commit();
    }

    public static boolean getBank(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("card", context.MODE_PRIVATE);
        return preferences.getBoolean("user_bank_card", false);
    }

}
