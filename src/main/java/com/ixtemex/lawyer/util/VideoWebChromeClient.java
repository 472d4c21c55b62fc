/*
 * Lets HTML5 video in a WebView go full screen by moving the player view into a separate
 * container. onShowCustomView hides the WebView, adds the given view to fullWebViewContainer,
 * keeps the view and its callback, and notifies the VideoFullScreenHandler. onHideCustomView
 * undoes these steps and calls onExitFullScreen. A non-null mCustomView marks the full-screen
 * state, which inCustomView reports.
 */
package com.ixtemex.lawyer.util;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class VideoWebChromeClient extends WebChromeClient {
    private View mCustomView;
    private CustomViewCallback customViewCallback;

    private WebView webView;
    private ViewGroup fullWebViewContainer;
    private VideoFullScreenHandler handler;

    /**
     * 构造函数
     *
     * @param webView
     * @param fullWebViewContainer
     * @param handler
     */
    public VideoWebChromeClient(WebView webView, ViewGroup fullWebViewContainer, VideoFullScreenHandler handler) {
        super();
        this.webView = webView;
        this.fullWebViewContainer = fullWebViewContainer;
        this.handler = handler;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show request while a view is displayed is refused by telling the new callback
        // that its view is already hidden.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mCustomView = view;
        webView.setVisibility(View.GONE);
        fullWebViewContainer.setVisibility(View.VISIBLE);
        fullWebViewContainer.addView(view);
        customViewCallback = callback;
        handler.onFullScreen();//响应全屏回调
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        // Hiding when no view is shown returns right after the superclass call, so the handler is
        // not notified.
        if (mCustomView == null)
            return;

        webView.setVisibility(View.VISIBLE);
        fullWebViewContainer.setVisibility(View.GONE);

        // Hide the custom view.
        mCustomView.setVisibility(View.GONE);
        // Remove the custom view from its container.
        fullWebViewContainer.removeView(mCustomView);
        // The stored callback tells the WebView the custom view is gone. Clearing mCustomView
        // afterwards allows the next show request.
        customViewCallback.onCustomViewHidden();
        mCustomView = null;
        handler.onExitFullScreen();//响应全屏回调
    }

    /**
     * 视频播放全屏的监听回调
     */
    public interface VideoFullScreenHandler {
        public void onFullScreen();//全屏

        public void onExitFullScreen();//退出全屏
    }

    /**
     * 判断是否是全屏
     *
     * @return
     */
    public boolean inCustomView() {
        return (mCustomView != null);
    }
}
