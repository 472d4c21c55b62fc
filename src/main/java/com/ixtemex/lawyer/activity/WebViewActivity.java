/*
 * Shows a web page inside the app. The "name" extra becomes the toolbar title, and the "url" extra
 * is loaded into a WebView with JavaScript enabled. The system back key first steps back through
 * the WebView history and leaves the activity only when no earlier page remains. The toolbar arrow
 * closes the screen at once, skipping that history. The WebView is destroyed along with the
 * activity.
 */
package com.ixtemex.lawyer.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtemex.lawyer.R;

/**
 * 网页：显示 "url" 的页面，标题为 "name"。两者都没有时（新闻页作为任务根关闭时）只显示空白页。
 */
public class WebViewActivity extends ActionBarActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_webview);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ImageView back = (ImageView) findViewById(R.id.webview_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.webview_title);
        // A missing "name" extra gives null, which a TextView shows as empty text.
        title.setText(getIntent().getStringExtra("name"));

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页内打开，不交给浏览器
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Each back press undoes one in-page navigation, so leaving after following three links
        // takes four presses.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is released here because the activity that hosts it is going away.
        webView.destroy();
    }
}
