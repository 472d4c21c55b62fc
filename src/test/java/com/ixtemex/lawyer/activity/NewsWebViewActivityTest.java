/*
 * Tests the news article screen. It has a WebView for the page, a comment list with the article as
 * header row and a load-more footer, a hot-comment list, and bars for commenting, favouring,
 * sharing and full-screen video. Before each test, 21 cloned comments are seeded on news 1,
 * alternating between users 1 and 2. User 1 is logged in, the screen is opened and the test waits
 * until the first twenty comments show fetched author names. The helpers read a row either by
 * rendering it afresh through the adapter or from the visible child, and can simulate a finger
 * drag.
 */
package com.ixtemex.lawyer.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.bean.CommentBean;
import com.ixtemex.lawyer.shared.EntryInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsWebViewActivityTest {

    /**
     * Opened by openNewsOne before each test and shared by the test methods.
     */
    private NewsWebViewActivity article;
    private ListView comments;

    /** user 1 (张明) logged in, as the login screen leaves it */
    public static void logIn() {
        // Writes both the login entry and the "userInfo" preferences. commit() stores them
        // synchronously, before any screen reads them.
        Context context = RuntimeEnvironment.getApplication();
        EntryInfoSharedPreferences.saveEntryInfo(context, "13800000001", "123456");
        context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("user_id", "1")
                .putString("user_name", "张明").putString("user_phone", "13800000001").putString("image", "/images/avatar_1.png").commit();
    }

    @Before
    public void openNewsOne() throws Exception {
        StandIn.start();
        // i runs 3 to 23, adding 21 comments. An odd i gives user 1 and an even i gives user 2, so
        // comment 23 is by user 1 and comment 22 by user 2. zan starts at 0 so the like test
        // counts from zero.
        for (int i = 3; i <= 23; i++) {
            JSONObject comment = (JSONObject) StandIn.server.store.find("news_comments", "id", "1").clone();
            comment.put("content", "评论" + i);
            comment.put("user_id", String.valueOf(2 - i % 2));
            comment.put("zan", 0);
            StandIn.server.store.insert("news_comments", "id", comment);
        }
        logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebViewActivity.class);
        intent.putExtra("newsId", "1").putExtra("pageTitle", "热点").putExtra("newsTitle", "最高法发布劳动争议典型案例")
                .putExtra("newsImage", "/images/news_1.png").putExtra("newsSummary", "十个案例").putExtra("commentNum", 23);
        article = Robolectric.buildActivity(NewsWebViewActivity.class, intent).setup().get();
        comments = (ListView) article.findViewById(R.id.news_respnse_listview);
        // The count is one header row, twenty comments and the footer. The wait also requires the
        // first two rows to show real names rather than the default "法槌用户", which shows that their
        // authors have arrived.
        StandIn.waitFor(() -> comments.getCount() == 1 + 20 + 1 && !nameOf(comments, 1).equals("法槌用户") && !nameOf(comments, 2).equals("法槌用户"));
    }

    @Test
    public void commentsWithAuthorsMoreOnAPullUpPostReplyAndLikeOnce() throws Exception {
        // Row 1 is the newest comment, so comment 23 is by user 1 and comment 22 below it is by
        // user 2.
        assertEquals("评论23", contentOf(comments, 1));
        assertEquals("张明", nameOf(comments, 1));
        assertEquals("李华", nameOf(comments, 2));
        ListView hot = (ListView) article.findViewById(R.id.hot_comment_listview);
        StandIn.waitFor(() -> hot.getAdapter() != null && nameOf(hot, 0).equals("李华"));
        assertEquals("加班费的举证规则讲得很清楚。", contentOf(hot, 0));

        // A new user cloned from user 2 gets a fresh id from the store. Comment 3 is moved to that
        // user, so its author is first needed only when the second page loads.
        JSONObject wang = (JSONObject) StandIn.server.store.find("users", "user_id", "2").clone();
        wang.put("user_name", "王芳");
        String id = StandIn.server.store.insert("users", "user_id", wang);
        StandIn.server.store.find("news_comments", "id", "3").put("user_id", id);  // on the next page
        // Scrolling to the last row and dragging the refresh layout upward from y 300 to 100
        // triggers the pull-up load.
        comments.setSelection(comments.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        drag(article.findViewById(R.id.refresh_view), 300, 100);
        StandIn.waitFor(() -> comments.getCount() == 1 + 23 + 1);
        // Position 21 is the first row of the second page. shownName reads the row on screen, so
        // this waits for the name to change after the row was first drawn with the author unknown.
        StandIn.waitFor(() -> "王芳".equals(shownName(comments, 21)));  // the row shown before its author came
        // Position 23 is the oldest comment, one of the seeded rows.
        assertEquals("加班费的举证规则讲得很清楚。", contentOf(comments, 23));
        // a comment whose author is not (yet) known: a row recycled from 张明's shows the default name and avatar
        ((CommentBean) comments.getItemAtPosition(21)).setUser_id("9");
        // Passing row 1's rendered view as the convert view makes the adapter reuse it. Name and
        // avatar must therefore be reset for an author id ("9") that has no user.
        View recycled = comments.getAdapter().getView(21, comments.getAdapter().getView(1, null, comments), comments);
        assertEquals("法槌用户", ((TextView) recycled.findViewById(R.id.news_comment_nickname)).getText().toString());
        assertEquals(R.drawable.ic_personal_serve, icon((ImageView) recycled.findViewById(R.id.news_comment_image)));

        // Tapping the placeholder field reveals the real input box.
        article.findViewById(R.id.news_add_content_editview).performClick();
        EditText box = (EditText) article.findViewById(R.id.news_add_content_editview1);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setText("写得好");
        article.findViewById(R.id.send_comment).performClick();
        StandIn.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("写得好", contentOf(comments, 1));
        assertEquals("张明", nameOf(comments, 1));
        // The shown comment count goes from the intent's 23 to 24 after the post.
        assertEquals("24", ((TextView) article.findViewById(R.id.comment_num)).getText().toString());

        comments.performItemClick(null, 0, 0); // the article header: no reply
        // Row 2 is now comment 23. The reply hint is "回复//@" followed by its author's name.
        comments.performItemClick(null, 2, 2);
        assertEquals("回复//@张明", box.getHint().toString());
        box.setText("同意");
        article.findViewById(R.id.send_comment).performClick();
        StandIn.waitFor(() -> contentOf(comments, 1).startsWith("同意"));
        // A reply is stored as the typed text, then "//@", the author's name, a colon and the
        // quoted comment. The server keeps the same text.
        assertEquals("同意//@张明:评论23", contentOf(comments, 1));
        List<JSONObject> stored = StandIn.server.store.where("news_comments", "news_id", "1");
        assertEquals("同意//@张明:评论23", stored.get(stored.size() - 1).getString("content"));

        // Row 3 is comment 23 again, with the new comment and the reply above it. The row is
        // rendered afresh so its like count starts from the data.
        View row = comments.getAdapter().getView(3, null, comments);
        row.findViewById(R.id.zan_icon).performClick();
        StandIn.waitFor(() -> ((TextView) row.findViewById(R.id.zan_num)).getText().toString().equals("1"));
        // A second like is refused locally with a toast, and the stored zan stays at 1.
        row.findViewById(R.id.zan_icon).performClick();
        assertEquals("亲，已经赞过啦", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StandIn.server.store.find("news_comments", "content", "评论23").getIntValue("zan"));
    }

    @Test
    public void aFailedCommentLoadClosesTheProgressDialog() throws Exception {
        // A second screen built after the server stops must still dismiss its progress dialog when
        // the comment request fails.
        StandIn.server.stop();
        Robolectric.buildActivity(NewsWebViewActivity.class, article.getIntent()).setup();
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void articlePageFavourShareAndFullScreenVideo() throws Exception {
        WebView page = (WebView) article.findViewById(R.id.news_webview);
        String url = shadowOf(page).getLastLoadedUrl();
        // The page URL is the server base from the "lawyer.server" property plus "/news/1?app".
        // Fetching it checks that the server serves the article.
        assertEquals(System.getProperty("lawyer.server") + "/news/1?app", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("最高人民法院发布十件劳动争议典型案例"));
        }

        // user 1 has favoured news 1: a tap unfavours, another favours again
        ImageButton favor = (ImageButton) article.findViewById(R.id.news_favor);
        StandIn.waitFor(() -> icon(favor) == R.drawable.collect);
        favor.performClick();
        StandIn.waitFor(() -> icon(favor) == R.drawable.uncollect);
        // Unfavouring deletes the news_favors row, and favouring again recreates it for user 1.
        assertEquals(0, StandIn.server.store.where("news_favors", "news_id", "1").size());
        favor.performClick();
        StandIn.waitFor(() -> icon(favor) == R.drawable.collect);
        assertEquals("1", StandIn.server.store.where("news_favors", "news_id", "1").get(0).getString("user_id"));

        article.findViewById(R.id.news_share).performClick();
        // Item 0 of the share dialog starts a chooser, and the send intent inside it carries the
        // article link as its text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent send = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(System.getProperty("lawyer.server") + "/news/1"));
        assertEquals("微信 分享成功啦", ShadowToast.getTextOfLatestToast());

        // the page's video asks for full screen, the back key leaves it
        WebChromeClient chrome = shadowOf(page).getWebChromeClient();
        View video = new View(article);
        boolean[] hidden = {false};
        // A plain View stands for the video, and the callback records that the screen asked for it
        // to be hidden.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertEquals(View.GONE, article.findViewById(R.id.topbar).getVisibility());
        assertEquals(video, ((FrameLayout) article.findViewById(R.id.fullWebViewContainer)).getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, article.getRequestedOrientation());
        assertTrue((article.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Back while a custom view is shown leaves full screen, calls the hide callback and
        // restores the top bar and portrait orientation.
        article.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, article.findViewById(R.id.topbar).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, article.getRequestedOrientation());

        // An empty saved entry counts as logged out. Favouring then toasts and opens
        // EntryActivity.
        EntryInfoSharedPreferences.saveEntryInfo(article, "", "");
        favor.performClick();
        assertEquals("请登录", ShadowToast.getTextOfLatestToast());
        assertEquals(EntryActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Renders the row afresh with no convert view, so it reflects the adapter's current data
     * rather than what is on screen.
     */
    private static String nameOf(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.news_comment_nickname)).getText().toString();
    }

    /**
     * Lets the main looper run for 20 ms, then reads the on-screen child. That child sits at
     * position minus the first visible position, so the row must be visible.
     */
    private static String shownName(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.news_comment_nickname)).getText().toString();
    }

    private static String contentOf(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.news_comment_content)).getText().toString();
    }

    /**
     * The resource id the image's drawable was created from.
     */
    private static int icon(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** a finger from fromY to toY, then lifted */
    private static void drag(View layout, float fromY, float toY) {
        // Every event uses the same down and event time. The moves step 20 pixels at a time,
        // clamped so y lands exactly on toY: from 300 to 100 there are moves at 300, 280 and so on
        // down to 120, then the lift at 100. If toY is not above fromY, there is only one move.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        for (float y = fromY; y != toY; y = Math.max(toY, y - 20)) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
        // 500 ms of main-looper time lets whatever the gesture started run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
