/*
 * Shows one news article in a web view with its comment thread below it, and lets the reader
 * favour, share, comment on and reply to it. initView reads the article from the launching intent,
 * builds the list whose header holds the web view and the hot-comment list, then calls setData.
 * setData loads the first comment page, then the hot comments and the favour state, and installs
 * paging through showList. httpGetUserInfo fetches each comment's author into the shared userMap,
 * and the counters collect, hotCollect and requestedCount decide when a batch is complete and the
 * adapters redraw. While the user composes, a second edit box with a send button takes the place
 * of the favour and share buttons, and the back key restores them.
 */
package com.ixtemex.lawyer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.adapter.NewsCommentAdapter;
import com.ixtemex.lawyer.bean.CommentBean;
import com.ixtemex.lawyer.bean.UserBean;
import com.ixtemex.lawyer.bean.wrapper.CommentWrapper;
import com.ixtemex.lawyer.bean.wrapper.CommentsWrapper;
import com.ixtemex.lawyer.bean.wrapper.FavorWrapper;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;
import com.ixtemex.lawyer.util.HttpCallBack;
import com.ixtemex.lawyer.util.HttpService;
import com.ixtemex.lawyer.util.HttpUrl;
import com.ixtemex.lawyer.util.Requester;
import com.ixtemex.lawyer.util.ToastUtil;
import com.ixtemex.lawyer.util.UserManager;
import com.ixtemex.lawyer.util.VideoWebChromeClient;
import com.ixtemex.lawyer.view.ScrollListView;
import com.ixtemex.lawyer.view.refresh.PullToRefreshLayout;
import com.ixtemex.lawyer.view.refresh.PullableListView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Also acts as the fullscreen handler passed to VideoWebChromeClient, so the page's video player
 * can hide the top bar and rotate the screen.
 */
public class NewsWebViewActivity extends Activity implements View.OnClickListener, VideoWebChromeClient.VideoFullScreenHandler {
    /**
     * Article page loaded in the web view; it is shareUrl plus an "app" query flag.
     */
    private String url;
    private ImageView back;
    private TextView title;
    private TextView commentNum;
    private WebView webView;
    private VideoWebChromeClient webChromeClient;
    private FrameLayout fullWebViewContainer;
    private FrameLayout topbar;
    private RelativeLayout blank;
    private TextView sendComment;
    private ImageButton share;
    private ImageButton favor;
    private EditText addCommentEdit;
    /**
     * Full editor shown while composing; addCommentEdit is only a collapsed placeholder that opens
     * this one when tapped.
     */
    private EditText addCommentEdit1;
    /**
     * Display name of the author being replied to, quoted into the reply text.
     */
    private String userNickName;
    private PullableListView responseListView;
    private PullToRefreshLayout ptrl;
    private ScrollListView hotCommentListView;
    /**
     * Regular comments in display order; the adapter and the load-more listener both hold this
     * same list object.
     */
    private ArrayList<CommentBean> commentList;
    private ArrayList<CommentBean> hotCommentList;
    private NewsCommentAdapter hotNewsCommentAdapter;
    private NewsCommentAdapter newsCommentAdapter;
    private String newsTitle;
    private String newsSummary;
    private String newsImage;
    private ProgressDialog pd;
    /**
     * How many entries of commentList have already had their author requested; it only grows, so
     * each list position triggers one lookup.
     */
    private int requestedCount = 0;
    /**
     * Author responses counted for the current regular-comment batch, reset to 0 once the batch is
     * complete; hotCollect does the same for hot comments.
     */
    private int collect = 0;
    private int hotCollect = 0;
    /**
     * Position of the comment a reply quotes, in hotCommentList when isHot is true, otherwise in
     * commentList.
     */
    private int itemIndex;
    private boolean isFavor = false;
    private boolean isHot = false;
    private UserBean userBean;
    private HttpService httpService;
    /**
     * Maps a user id to a profile. Author lookups and the user's own new comments fill it, and
     * both adapters read it.
     */
    private Map<String, UserBean> userMap;
    private String newsID;
    private String shareUrl;
    private InputMethodManager imm;
    private TextView noHotText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup, including the first network requests, happens in initView.
        initView();
    }

    @Override
    public void onClick(View view) {
        // Routes every click registered in initView; the collapsed edit box opens the composer
        // instead of taking text itself.
        switch (view.getId()) {
            case R.id.web_toolbar_arrow:
                finish();
                break;
            case R.id.news_share:
                share();
                break;
            case R.id.news_favor:
                favor();
                break;
            case R.id.send_comment:
                addComment();
                break;
            case R.id.news_add_content_editview:
                showEdit();
                break;
        }
    }

    /**
     * Platforms offered on the share board opened by share().
     */
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};
    /**
     * Reports the outcome of a share with a toast that names the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
    @Override
    public void onResult(SHARE_MEDIA platform) {
        ToastUtil.showLongToast(platform + " 分享成功啦");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtil.showLongToast(platform + " 分享失败啦");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtil.showLongToast(platform + " 分享取消了");
    }
};

    /**
     * Runs when a platform is picked on the board; it shares the article title, summary, image and
     * the link without the app flag.
     */
    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            UMImage image = new UMImage(NewsWebViewActivity.this,newsImage);
            new ShareAction(NewsWebViewActivity.this).setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withText(newsSummary)
                    .withTitle(newsTitle)
                    .withTargetUrl(shareUrl)
                    .withMedia(image)
                    .share();
        }
    };

    private void share() {
        // Only opens the board; the actual share happens in shareBoardlistener once a platform is
        // chosen.
        new ShareAction(NewsWebViewActivity.this).setDisplayList(displaylist).setListenerList(umShareListener, umShareListener).setShareboardclickCallback(shareBoardlistener).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from the platforms' own screens so the share library can deliver them
        // to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Switches to compose mode: hides favour, share and the placeholder, shows the editor and send
     * button, and raises the keyboard. The back key and a successful send undo it.
     */
    private void showEdit() {
        favor.setVisibility(View.GONE);
        share.setVisibility(View.GONE);
        addCommentEdit.setVisibility(View.GONE);
        addCommentEdit1.setVisibility(View.VISIBLE);
        sendComment.setVisibility(View.VISIBLE);
        addCommentEdit1.requestFocus();
        addCommentEdit1.setFocusableInTouchMode(true);
        imm = (InputMethodManager) addCommentEdit1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(addCommentEdit1, 0);
    }

    private void favor() {
        // A logged-out user is sent to the login screen instead of making a request.
        if (UserManager.isLogin(this)) {
            Requester.NewsFavor(newsID, UserInfoSharedPreferences.getUserInfoKey(this, "user_id"), new HttpCallBack<FavorWrapper>() {
                @Override
                public void onSucceed(FavorWrapper data) {
                    // A reply of "1" means the server toggled the favour, so the local flag and
                    // icon flip. The request carries no desired state, so the new icon is the
                    // opposite of the previous flag.
                    if (data.getData().equals("1")) {
                        if (isFavor) {
                            favor.setImageResource(R.drawable.uncollect);
                            isFavor = false;
                        } else {
                            favor.setImageResource(R.drawable.collect);
                            isFavor = true;
                        }
                    } else {
                        ToastUtil.showShortToast("收藏失败");
                    }
                }
            });
        } else {
            ToastUtil.showShortToast("请登录");
            startActivity(new Intent(this, EntryActivity.class));
        }
    }

    private void addComment() {
        // The checks run in order, so a logged-out user with empty text sees only the empty-input
        // toast.
        if (addCommentEdit1.getText().toString().length() < 1) {
            ToastUtil.showShortToast("请输入内容");
        } else if (!UserManager.isLogin(this)) {
            Toast.makeText(this, "请登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, EntryActivity.class));
        } else {
            // Stays up until the request succeeds or fails; each callback dismisses it.
            pd = ProgressDialog.show(this, null, "正在拼命提交，请稍候...");
            String content;
            // Builds the quoted reply as the typed text, "//@", the quoted author and that
            // comment's text. For example, typing "agree" in reply to A's comment "good" gives
            // "agree//@A:good". This value is sent only when the hint begins with the reply prefix
            // set by a list click.
            if (isHot) {
                content = addCommentEdit1.getText().toString() + "//@" + userNickName + ":" + hotCommentList.get(itemIndex).getContent();
            } else if (commentList.size() > 0) {
                content = addCommentEdit1.getText().toString() + "//@" + userNickName + ":" + commentList.get(itemIndex).getContent();
            } else {
                content = "";
            }
            // A reply quotes the original comment; otherwise the plain text is sent
            Requester.addNewsComment(newsID, !addCommentEdit1.getHint().subSequence(0, 2).equals("回复") ? addCommentEdit1.getText().toString() : content, UserInfoSharedPreferences.getUserInfoKey(this, "user_id"), new HttpCallBack<CommentWrapper>() {
                @Override
                public void onSucceed(CommentWrapper data) {
                    pd.dismiss();
                    ToastUtil.showShortToast("评论成功");
                    addCommentEdit1.setText("");
                    // commentNum holds the digits set from the intent count, so parsing it and
                    // adding one keeps the shown total in step.
                    int i = Integer.valueOf(commentNum.getText().toString()) + 1;
                    commentNum.setText("" + i);
                    // The user's own profile goes into userMap from stored preferences, so the new
                    // comment shows a name without a lookup.
                    UserBean userBean = new UserBean();
                    userBean.setImage(UserInfoSharedPreferences.getUserInfoKey(NewsWebViewActivity.this, "image"));
                    userBean.setUser_name(UserInfoSharedPreferences.getUserInfoKey(NewsWebViewActivity.this, "user_name"));
                    userMap.put(UserInfoSharedPreferences.getUserInfoKey(NewsWebViewActivity.this, "user_id"), userBean);
                    // Resets the hint so the next send is a plain comment, not a reply.
                    addCommentEdit1.setHint("请输入评论");
                    hideInputKeyboard();
                    favor.setVisibility(View.VISIBLE);
                    share.setVisibility(View.VISIBLE);
                    addCommentEdit.setVisibility(View.VISIBLE);
                    addCommentEdit1.setVisibility(View.GONE);
                    sendComment.setVisibility(View.GONE);
                    // The newest comment goes to the top of the list.
                    commentList.add(0, data.getData());
                    newsCommentAdapter.onDataChange(commentList, userMap);
                    // Position 0 is the article header, so position 1 is the comment just added.
                    responseListView.setSelection(1);
                }

                @Override
                protected void onNetError() {
                    super.onNetError();
                    pd.dismiss();
                }

                @Override
                protected void onServerError(CommentWrapper data) {
                    super.onServerError(data);
                    pd.dismiss();
                }
            });
        }
    }

    private void setData() {
        // Loads the first 20 comments, with an empty id as the cursor, then chains the hot-comment
        // and favour requests and sets up paging.
        Requester.getComment(newsID, "", 20, new HttpCallBack<CommentsWrapper>() {
            @Override
            public void onSucceed(CommentsWrapper data) {
                // The adapter and list are created on the first success and reused afterwards.
                if (newsCommentAdapter == null) {
                    commentList = new ArrayList<>();
                    newsCommentAdapter = new NewsCommentAdapter(NewsWebViewActivity.this, commentList);
                    responseListView.setAdapter(newsCommentAdapter);
                }
                if (commentList != null&&commentList.size()>0) {
                    commentList.clear();
                }
                for (CommentBean commentBean : data.getData()) {
                    commentList.add(commentBean);
                }
                // Requests an author for each comment not yet requested. With 20 comments and
                // requestedCount 0, it makes 20 calls and leaves requestedCount at 20.
                for (; requestedCount < commentList.size(); requestedCount++) {
                    httpGetUserInfo(commentList.get(requestedCount).getUser_id(), 0);
                }
                // Fetched only after the regular page succeeds; the loading dialog closes in these
                // callbacks, not in the outer success path.
                Requester.getHotComment(newsID, new HttpCallBack<CommentsWrapper>() {
                    @Override
                    public void onSucceed(CommentsWrapper data) {
                        if (hotNewsCommentAdapter == null) {
                            hotCommentList = new ArrayList<>();
                            hotNewsCommentAdapter = new NewsCommentAdapter(NewsWebViewActivity.this, hotCommentList);
                            hotCommentListView.setAdapter(hotNewsCommentAdapter);
                        }
                        hotCommentList.addAll(data.getData());
                        // With no hot comments no lookup runs, so the empty label is shown
                        // instead.
                        if (hotCommentList.size() > 0) {
                            for (int i = 0; i < hotCommentList.size(); i++) {
                                httpGetUserInfo(hotCommentList.get(i).getUser_id(), 1);
                            }
                        } else {
                            noHotText.setVisibility(View.VISIBLE);
                        }
                        pd.dismiss();
                    }

                    @Override
                    protected void onNetError() {
                        super.onNetError();
                        pd.dismiss();
                    }

                    @Override
                    protected void onServerError(CommentsWrapper data) {
                        super.onServerError(data);
                        pd.dismiss();
                    }
                });
                // Favour state is read only for a logged-in user; otherwise the icon is not
                // changed here.
                if (UserManager.isLogin(NewsWebViewActivity.this)) {
                    Requester.getNewsIsFavor(newsID, UserInfoSharedPreferences.getUserInfoKey(NewsWebViewActivity.this, "user_id"), new HttpCallBack<FavorWrapper>() {
                        @Override
                        public void onSucceed(FavorWrapper data) {
                            if (data.getData().equals("1")) {
                                isFavor = true;
                                favor.setImageResource(R.drawable.collect);
                            } else {
                                isFavor = false;
                                favor.setImageResource(R.drawable.uncollect);
                            }
                        }
                    });
                }
                // Installs load-more on the list object commentList refers to now, so later pages
                // append to the same list the adapter shows.
                showList(commentList);
            }

            @Override
            protected void onNetError() {
                super.onNetError();
                pd.dismiss();
            }

            @Override
            protected void onServerError(CommentsWrapper data) {
                super.onServerError(data);
                pd.dismiss();
            }
        });
    }

    /**
     * Looks up one author by id and stores the result in userMap. Type 0 counts toward the regular
     * batch and type 1 toward the hot batch. When a count reaches its list's size, the matching
     * adapter redraws once rather than after every response.
     */
    private void httpGetUserInfo(final String user_id, final int type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "#selectUserById");
        hashMap.put("userId", user_id);
        httpService.DoStringRequest(Request.Method.POST, HttpUrl.SERVLET, hashMap, new HttpService.OnStringRequestResponseListener() {
            @Override
            public void OnStringSuccessResponse(String result) {
                // Strip the enclosing first and last characters around the user object
                String userInfo = result.substring(1, result.length() - 1);
                userBean = JSONObject.parseObject(userInfo, UserBean.class);
                // Keyed by the id found in the response.
                userMap.put(userBean.getUser_id(), userBean);
                if (type == 0) {
                    collect += 1;
                    // For example, with 20 comments the 20th response makes collect 20, which
                    // resets it and redraws.
                    if (collect == commentList.size()) {
                        collect = 0;
                        newsCommentAdapter.onDataChange(commentList, userMap);
                    }
                } else if (type == 1) {
                    hotCollect += 1;
                    if (hotCollect == hotCommentList.size()) {
                        hotCollect = 0;
                        hotNewsCommentAdapter.onDataChange(hotCommentList, userMap);
                        // Also redraws the regular list, because authors found for hot comments
                        // share userMap with it.
                        newsCommentAdapter.onDataChange(commentList, userMap);
                    }
                }
            }

            @Override
            public void OnStringErrorResponse(String errorResult) {
                ToastUtil.showShortToast(errorResult);
                // a failed request counts as come too, so the names that did come are shown
                if (type == 0 && ++collect == commentList.size()) {
                    collect = 0;
                    newsCommentAdapter.onDataChange(commentList, userMap);
                } else if (type == 1 && ++hotCollect == hotCommentList.size()) {
                    hotCollect = 0;
                    hotNewsCommentAdapter.onDataChange(hotCommentList, userMap);
                    newsCommentAdapter.onDataChange(commentList, userMap);
                }
            }
        });
    }

    private void showList(final ArrayList<CommentBean> commentList) {
        // Only load-more is handled; pull-to-refresh does nothing. The parameter is the
        // commentList field's list, so appends reach the adapter.
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Pages by the id of the last loaded comment. An empty list has no cursor, so it
                // finishes with code 2 without a request.
                if (commentList.size() > 0) {
                    CommentBean lastComment = commentList.get(commentList.size() - 1);
                    String id = lastComment.getId();
                    Requester.getComment(newsID, id, 20, new HttpCallBack<CommentsWrapper>() {
                        @Override
                        public void onSucceed(CommentsWrapper data) {
                            commentList.addAll(data.getData());
                            newsCommentAdapter.onDataChange(commentList);
                            // the names asked for earlier count as come: this page's batch ends at the list's size
                            collect = requestedCount;
                            // For example, with 20 loaded and 15 more arriving, collect becomes
                            // 20, lookups run for positions 20 to 34, and the 35th count redraws.
                            for (; requestedCount < commentList.size(); requestedCount++) {
                                httpGetUserInfo(commentList.get(requestedCount).getUser_id(), 0);
                            }
                            // An empty page finishes with code 2, any other with code 0, and the
                            // blank footer is then shown and hidden again.
                            if (data.getData().size() < 1) {
                                pullToRefreshLayout.loadmoreFinish(2);
                            } else {
                                pullToRefreshLayout.loadmoreFinish(0);
                                blank.setVisibility(View.VISIBLE);
                                blank.setVisibility(View.INVISIBLE);
                            }
                        }

                        @Override
                        protected void onNetError() {
                            super.onNetError();
                            // Either error finishes the load with code 1.
                            pullToRefreshLayout.loadmoreFinish(1);
                        }

                        @Override
                        protected void onServerError(CommentsWrapper data) {
                            super.onServerError(data);
                            pullToRefreshLayout.loadmoreFinish(1);
                        }

                    });
                } else {
                    pullToRefreshLayout.loadmoreFinish(2);
                }
            }
        });
    }

    private void initView() {
        // Reads the article from the intent, wires the views, configures the web view, shows the
        // loading dialog and starts setData last, so every view it touches already exists.
        setContentView(R.layout.news_web_layout);
        Intent intent = getIntent();
        newsID = intent.getStringExtra("newsId");
        newsTitle = intent.getStringExtra("newsTitle");
        // The image extra is a path joined to the host; the summary gets a trailing ellipsis for
        // the share text.
        newsImage = HttpUrl.IMAGE_HOST+intent.getStringExtra("newsImage");
        newsSummary = intent.getStringExtra("newsSummary") + "...";
        httpService = new HttpService();
        userMap = new HashMap<>();

        // The header holds the web view and the hot-comment list, so the article scrolls as the
        // first row of the comment list; the footer holds the blank area.
        View headerView = View.inflate(this, R.layout.header_webview, null);
        View footView = View.inflate(this, R.layout.blank_footer, null);
        // The loaded page carries the app query flag; the shared link does not.
        url = HttpUrl.IMAGE_HOST + "/news/" + newsID + "?app";
        shareUrl = HttpUrl.IMAGE_HOST + "/news/" + newsID;
        blank = (RelativeLayout) footView.findViewById(R.id.blank_rl);

        back = (ImageView) findViewById(R.id.web_toolbar_arrow);
        title = (TextView) findViewById(R.id.web_toolbar_title);
        sendComment = (TextView) findViewById(R.id.send_comment);
        share = (ImageButton) findViewById(R.id.news_share);
        favor = (ImageButton) findViewById(R.id.news_favor);
        addCommentEdit = (EditText) findViewById(R.id.news_add_content_editview);
        addCommentEdit1 = (EditText) findViewById(R.id.news_add_content_editview1);
        commentNum = (TextView) findViewById(R.id.comment_num);

        webView = (WebView) headerView.findViewById(R.id.news_webview);
        fullWebViewContainer = (FrameLayout) headerView.findViewById(R.id.fullWebViewContainer);

        noHotText = (TextView) headerView.findViewById(R.id.no_hot_text);
        hotCommentListView = (ScrollListView) headerView.findViewById(R.id.hot_comment_listview);
        topbar = (FrameLayout) findViewById(R.id.topbar);
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        responseListView = (PullableListView) findViewById(R.id.news_respnse_listview);

        // Comment count from the intent, 0 if absent; addComment later parses this text.
        commentNum.setText(getIntent().getIntExtra("commentNum", 0) + "");
        title.setText(getIntent().getStringExtra("pageTitle"));
        // Added before any adapter is set, which happens later in setData's callback.
        responseListView.addHeaderView(headerView);
        responseListView.addFooterView(footView);

        webChromeClient = new VideoWebChromeClient(webView, fullWebViewContainer, this);
        webView.setWebChromeClient(webChromeClient);

        WebSettings webSettings = webView.getSettings();
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webSettings.setUseWideViewPort(true);
        // JavaScript is on for the article page, and VideoWebChromeClient handles its fullscreen
        // video.
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);

        back.setOnClickListener(this);
        share.setOnClickListener(this);
        favor.setOnClickListener(this);
        sendComment.setOnClickListener(this);
        addCommentEdit.setOnClickListener(this);
        addCommentEdit1.addTextChangedListener(addCommentEdit1Watcher);
        // List positions count the header as 0, so comment k sits at position k+1.
        responseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // the header (article, hot comments) and the blank footer are no comment
                if (i < 1 || i > commentList.size()) {
                    return;
                }
                // Uses a generic display name when the author is not loaded, has an empty name, or
                // has a name equal to the phone number; otherwise it uses the user name.
                userNickName = (userMap.get(commentList.get(i - 1).getUser_id()) == null || userMap.get(commentList.get(i - 1).getUser_id()).getUser_name().equals(userMap.get(commentList.get(i - 1).getUser_id()).getUser_phone()) || userMap.get(commentList.get(i - 1).getUser_id()).getUser_name().equals("")) ? "法槌用户" : userMap.get(commentList.get(i - 1).getUser_id()).getUser_name();
                // The "回复" prefix on this hint is what later makes addComment send the quoted
                // form.
                addCommentEdit1.setHint("回复" + "//@" + userNickName);
                itemIndex = i - 1;
                showEdit();
                // isHot is set after showEdit and is read only when send is pressed.
                isHot = false;
            }
        });
        // The hot list has no header, so its position is the index directly.
        hotCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                userNickName = (userMap.get(hotCommentList.get(i).getUser_id()) == null || userMap.get(hotCommentList.get(i).getUser_id()).getUser_name().equals(userMap.get(hotCommentList.get(i).getUser_id()).getUser_phone()) || userMap.get(hotCommentList.get(i).getUser_id()).getUser_name().equals("")) ? "法槌用户" : userMap.get(hotCommentList.get(i).getUser_id()).getUser_name();
                addCommentEdit1.setHint("回复" + "//@" + userNickName);
                itemIndex = i;
                showEdit();
                isHot = true;
            }
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Dismissed by whichever callback in setData ends the loading chain.
        pd = ProgressDialog.show(this, null, "正在拼命加载，请稍候...");
        setData();
    }

    /**
     * Hides the keyboard from whichever view has focus; nothing happens if no view does.
     */
    public void hideInputKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = this.getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyDown = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (addCommentEdit.getVisibility() != View.VISIBLE) {
                favor.setVisibility(View.VISIBLE);
                share.setVisibility(View.VISIBLE);
                addCommentEdit.setVisibility(View.VISIBLE);
                addCommentEdit1.setVisibility(View.GONE);
                sendComment.setVisibility(View.GONE);
                addCommentEdit1.setHint("请输入评论");
                isKeyDown = true;
            } else {
                isKeyDown = super.onKeyDown(keyCode, event);
            }
        } else {
            isKeyDown = super.onKeyDown(keyCode, event);
        }
        return isKeyDown;
    }

    /**
     * Colours the send button by whether the editor has text; it does not disable the button,
     * because addComment checks for empty text.
     */
    TextWatcher addCommentEdit1Watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.length() > 0) {
                sendComment.setTextColor(getResources().getColor(R.color.send_textview));
            } else {
                sendComment.setTextColor(getResources().getColor(R.color.theme));
            }
        }
    };

    @Override
    public void onFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        topbar.setVisibility(View.GONE);
    }

    @Override
    public void onExitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        topbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back steps out in order: fullscreen video first, then web history, then the screen
        // itself.
        if (webChromeClient.inCustomView()) {
            webChromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the web view after the activity is torn down.
        webView.destroy();
    }

    @Override
    public void finish() {
        // When this is the only activity in its task, WebViewActivity is started first, so closing
        // this screen leaves the app on it.
        if (isTaskRoot()) {
            Intent it = new Intent(NewsWebViewActivity.this, WebViewActivity.class);
            startActivity(it);
        }
        super.finish();
    }
}
