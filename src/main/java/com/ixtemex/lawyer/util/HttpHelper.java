/*
 * Sends POST or GET requests with a new AsyncHttpClient per call and parses the body text with
 * fastjson into the given BaseWrapper subclass. The outcome goes to an HttpCallBack: transport
 * failures call onNetError, a parsed result with no error goes to onSucceed, and one carrying an
 * error goes to onServerError. The client is returned to the caller.
 */
package com.ixtemex.lawyer.util;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.ixtemex.lawyer.bean.wrapper.BaseWrapper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class HttpHelper {

    public static final String TAG_RESPONSE = "HttpResponse";

    public static <T extends BaseWrapper> AsyncHttpClient executePost(final Class<T> c, final String url, final HttpCallBack<T> callBack) {
        // Passing null params posts no form fields.
        return executePost(c, url, null, callBack);
    }

    public static <T extends BaseWrapper> AsyncHttpClient executePost(final Class<T> c, final String url, RequestParams params, final HttpCallBack<T> callBack) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Every request from this class carries this header.
        client.addHeader("JOKE", "YOUR_JOKE_HEADER_VALUE");
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.e(TAG_RESPONSE, "FAIL:" + url);
                callBack.onNetError();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                T result = null;
                try {
                    result = JSONObject.parseObject(s, c);
                } catch (Exception e) {
                    Log.e("HttpHelper", "URL:" + url + "\nErrorMsg:" + e.getMessage());
                    // A parse exception leaves result null, so the default onServerError does
                    // nothing. The null check below then logs the raw body and returns.
                    callBack.onServerError(result);
                }
                // This also covers a body that fastjson parses to null, such as empty text; no
                // callback runs in that case.
                if (result == null) {
                    Log.e(TAG_RESPONSE, s);
                    return;
                }
                // Within a successful reply, the wrapper's error field alone decides between
                // success and server error.
                if (result.getError() == null) {
                    callBack.onSucceed(result);
                } else {
                    callBack.onServerError(result);
                }
            }
        });
        return client;
    }


    public static <T extends BaseWrapper> AsyncHttpClient executeGet(final Class<T> c, final String url, final HttpCallBack<T>
            callBack) {
        return executeGet(c, url, null, callBack);
    }

    public static <T extends BaseWrapper> AsyncHttpClient executeGet(final Class<T> c, final String url, RequestParams params, final HttpCallBack<T>
            callBack) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("JOKE", "YOUR_JOKE_HEADER_VALUE");
        client.get(url, params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                callBack.onNetError();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                T result = null;
                try {
                    result = JSONObject.parseObject(s, c);
                } catch (Exception e) {
                    // Unlike executePost, a parse failure here calls no callback; only the stack
                    // trace and then the raw body are logged.
                    e.printStackTrace();
                }
                if (result == null) {
                    Log.e(TAG_RESPONSE, s);
                    return;
                }
                if (result.getError() == null) {
                    callBack.onSucceed(result);
                } else {
                    callBack.onServerError(result);
                }
            }
        });

        return client;
    }

}
