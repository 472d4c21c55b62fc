/*
 * Thin wrappers over android.util.Log. String.valueOf logs a null message as the text null, and
 * the one-argument e() uses the fixed tag.
 */
package com.ixtemex.lawyer.util;

import android.util.Log;

/**
 * 日志工具类。
 */
public class L {

    private static final String TAG = "lawyer";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
