/*
 * Shows toasts from anywhere in the app. init stores the application context in a static field,
 * which the overloads without a Context use, so init must run first. Every overload ends in
 * showToast, which shows a fallback text when given null.
 */
package com.ixtemex.lawyer.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类
 */
public class ToastUtil {

	private static Context context = null;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}
	
	public static void showLongToast(Object text) {
		showLongToast(context, text);
	}
	
	public static void showLongToast(Context context, Object text) {
		showToast(context, text, Toast.LENGTH_LONG);
	}

	public static void showToast(Context context, Object text, int duration) {
		Toast.makeText(context, text != null ? text.toString() : "Unknow Error", duration).show();
	}

	public static void showShortToast(Object text) {
		showShortToast(context, text);
	}
	
	public static void showShortToast(Context context, Object text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}
}
