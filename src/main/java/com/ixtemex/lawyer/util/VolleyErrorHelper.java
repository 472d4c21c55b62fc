/*
 * Maps a VolleyError to a Chinese message for the user. Timeout, no-connection and parse errors
 * are checked by type first, and only then does the HTTP status code decide.
 */
package com.ixtemex.lawyer.util;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 把 Volley 的错误转成给用户看的提示。
 */
public class VolleyErrorHelper {

    public static String getMessage(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "连接超时，请稍后重试";
        }
        if (error instanceof NoConnectionError) {
            return AppConstant.MSG_NET_ERROR;
        }
        if (error instanceof ParseError) {
            return "数据解析错误";
        }
        // Errors without a response, such as an AuthFailureError built from a message alone, get
        // the generic network message.
        NetworkResponse response = error.networkResponse;
        if (response != null) {
            return "服务器错误（" + response.statusCode + "）";
        }
        return AppConstant.MSG_NET_ERROR;
    }
}
