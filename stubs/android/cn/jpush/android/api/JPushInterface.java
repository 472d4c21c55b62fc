/*
 * Stand-in for the JPush Android client (no registry serves it). It does not reach any push
 * service: it only keeps the alias the app sets, in the "jpush" preferences, key "alias".
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
    }
}
