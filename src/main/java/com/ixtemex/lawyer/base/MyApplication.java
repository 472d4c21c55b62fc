/*
 * Application-wide singleton set up in onCreate, holding the Volley request queue, the shared
 * image display options and the preferences that store the servlet session cookie. Requests use
 * checkSessionCookie to save a JSESSIONID from a reply's headers and addSessionCookie to send it
 * back on later requests, so those two calls tie the HTTP session across requests.
 */
package com.ixtemex.lawyer.base;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.util.AppConstant;
import com.ixtemex.lawyer.util.FileUtil;
import com.ixtemex.lawyer.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

/**
 * 应用入口：Volley 请求队列、servlet 的会话 cookie、图片加载与各工具类的初始化。
 */
public class MyApplication extends Application {

    private static final String SET_COOKIE_KEY = "Set-Cookie";
    private static final String COOKIE_KEY = "Cookie";
    private static final String SESSION_COOKIE = "JSESSIONID";

    /**
     * Set in onCreate; get returns null before the application has been created.
     */
    private static MyApplication instance;

    /**
     * Shared by the adapters and screens that call displayImage, so every picture uses the same
     * placeholder and cache settings.
     */
    public static DisplayImageOptions options;

    private RequestQueue requestQueue;
    private SharedPreferences preferences;

    public static MyApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so helpers initialised below can already reach the instance.
        instance = this;
        preferences = getSharedPreferences(AppConstant.PREFERENCE_NAME, MODE_PRIVATE);
        requestQueue = Volley.newRequestQueue(this);
        ToastUtil.init(this);
        FileUtil.init(this);
        // One drawable stands in while loading, on failure and for an empty URI; RGB_565 uses 2
        // bytes a pixel instead of 4, at the cost of alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_point)
                .showImageOnFail(R.drawable.ic_point)
                .showImageForEmptyUri(R.drawable.ic_point)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // ImageLoader must be initialised once before any displayImage call, which is why this
        // happens at application start.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    /**
     * 保存服务器返回的会话 cookie。
     */
    public void checkSessionCookie(Map<String, String> headers) {
        String cookie = headers.get(SET_COOKIE_KEY);
        // Only a Set-Cookie header that begins with JSESSIONID is kept; any other cookie is
        // ignored.
        if (cookie != null && cookie.startsWith(SESSION_COOKIE)) {
            // Only the name=value part is stored: JSESSIONID=abc; Path=/; HttpOnly becomes
            // JSESSIONID=abc, replacing any earlier session.
            preferences.edit().putString(SESSION_COOKIE, cookie.split(";")[0]).apply();
        }
    }

    /**
     * 在请求头中带上已保存的会话 cookie。
     */
    public void addSessionCookie(Map<String, String> headers) {
        // The empty-string default means no session has been saved, and nothing is added.
        String session = preferences.getString(SESSION_COOKIE, "");
        if (session.length() > 0) {
            String cookie = headers.get(COOKIE_KEY);
            // An existing Cookie header is kept and the session appended with a semicolon and a
            // space; otherwise the session becomes the whole header.
            headers.put(COOKIE_KEY, cookie == null ? session : cookie + "; " + session);
        }
    }
}
