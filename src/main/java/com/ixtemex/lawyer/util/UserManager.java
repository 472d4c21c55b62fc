package com.ixtemex.lawyer.util;

import android.content.Context;

import com.ixtemex.lawyer.shared.EntryInfoSharedPreferences;

import java.util.Map;

public class UserManager {
	
	/**
	 * True only when both the stored phone and password strings are non-empty. The entry map must
	 * contain both keys.
	 */
	public static boolean isLogin(Context context) {
		Map<String, String> loginInfo = EntryInfoSharedPreferences.getEntry(context);
		return !loginInfo.get("phone").equals("") && !loginInfo.get("password").equals("");
	}
}
