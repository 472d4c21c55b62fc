/*
 * Tests the home tab of FragmentActivity, which start() builds fresh after StandIn.start for each
 * test. The first test follows the carousel and hot-news list from their load, through article
 * taps, the five-second automatic turn and a pull that reloads both, to paging the list through
 * its footer. The second makes the news request fail, and the third taps each shortcut and returns
 * a city from HomecityActivity. The pull helper is shared with the find and service tab tests.
 */
package com.ixtemex.lawyer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.activity.ComRecordActivity;
import com.ixtemex.lawyer.activity.CourseActivity;
import com.ixtemex.lawyer.activity.FragmentActivity;
import com.ixtemex.lawyer.activity.HomecityActivity;
import com.ixtemex.lawyer.activity.NewsWebViewActivity;
import com.ixtemex.lawyer.activity.ToolActivity;
import com.ixtemex.lawyer.activity.WebViewActivity;
import com.ixtemex.lawyer.bean.NewsBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomepageFragmentTest {

    private FragmentActivity main;

    @Before
    public void start() throws Exception {
        StandIn.start();
        main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void bannerAndHotNewsOpenTheirArticlesAndAPullReloadsBoth() throws Exception {
        TextView caption = (TextView) main.findViewById(R.id.carouselTitle);
        LinearLayout dots = (LinearLayout) main.findViewById(R.id.home_viewgroup);
        ViewPager pager = (ViewPager) main.findViewById(R.id.adv_pager);
        ListView news = (ListView) main.findViewById(R.id.home_news_lv);
        // Waiting for a non-empty caption and three rows means both the carousel and the list have
        // loaded.
        StandIn.waitFor(() -> caption.length() > 0 && news.getAdapter().getCount() == 3);
        // One dot per carousel page, so two dots mean two banners.
        assertEquals(2, dots.getChildCount());

        pager.getChildAt(0).performClick();
        assertArticle("2", "资讯", "民法典婚姻家庭编解释施行");
        news.performItemClick(null, 0, 0);
        assertArticle("3", "热点", "网购纠纷如何维权");
        // the carousel moves on by itself every 5 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of looper time turn the carousel exactly once, from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("最高法发布劳动争议典型案例", caption.getText().toString());

        // Marked as a banner in category 1, this record must join both the carousel and the hot
        // list after one pull.
        StandIn.server.store.insert("news", "id", JSON.parseObject("{\"cate\":\"1\",\"banner\":true,\"title\":\"新规速递\","
                + "\"summary\":\"摘要\",\"imgs\":[\"/images/news_1.png\"],\"created_at\":1766100000,\"content\":\"<p>正文</p>\"}"));
        pull((SwipeRefreshLayout) main.findViewById(R.id.home_swipe));
        StandIn.waitFor(() -> news.getAdapter().getCount() == 4 && dots.getChildCount() == 3);
        assertEquals("新规速递", ((NewsBean) news.getAdapter().getItem(0)).getTitle());
        assertEquals("新规速递", caption.getText().toString());
        // The reload puts the carousel back at page 0, where the new banner now sits.
        assertEquals(0, pager.getCurrentItem());

        // the footer pages on past the first 20: 24 hot news in all
        for (int i = 0; i < 20; i++) {
            // The 4 hot news plus 20 clones of record 3 make 24, more than the first page of 20.
            StandIn.server.store.insert("news", "id", (JSONObject) StandIn.server.store.find("news", "id", "3").clone());
        }
        pull((SwipeRefreshLayout) main.findViewById(R.id.home_swipe));
        StandIn.waitFor(() -> news.getAdapter().getCount() == 20);
        TextView more = (TextView) main.findViewById(R.id.footer_view_load);
        more.performClick();
        StandIn.waitFor(() -> news.getAdapter().getCount() == 24);
        // Row 21 arrives with the second page and carries record 3's title.
        assertEquals("网购纠纷如何维权", ((NewsBean) news.getAdapter().getItem(21)).getTitle());
        more.performClick();
        StandIn.waitFor(() -> "已加载全部".equals(more.getText().toString()));
    }

    @Test
    public void failedHotNewsGiveTheFooterBackAndLeaveTheCarouselMoving() throws Exception {
        ListView news = (ListView) main.findViewById(R.id.home_news_lv);
        StandIn.waitFor(() -> news.getAdapter().getCount() == 3);
        // From here on, every news request fails, including those of the second screen built
        // below.
        StandIn.server.rest("GET /v1/news", call -> {
            throw new StandInServer.Fail("加载失败");
        });
        TextView more = (TextView) main.findViewById(R.id.footer_view_load);
        more.performClick();
        assertEquals(View.GONE, more.getVisibility());
        StandIn.waitFor(() -> more.getVisibility() == View.VISIBLE);

        // a new start without the hot news: the carousel moves on after 5 s all the same
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView caption = (TextView) again.findViewById(R.id.carouselTitle);
        StandIn.waitFor(() -> caption.length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The carousel still turns to page 1 even though this screen's hot-news request fails.
        assertEquals(1, ((ViewPager) again.findViewById(R.id.adv_pager)).getCurrentItem());
    }

    @Test
    public void shortcutsOpenTheirScreensAndTheCityPickerSetsTheCity() {
        assertEquals(ComRecordActivity.class.getName(), clickAndStart(R.id.homepage_com).getComponent().getClassName());
        assertEquals(CourseActivity.class.getName(), clickAndStart(R.id.homepage_course).getComponent().getClassName());
        assertEquals(ToolActivity.class.getName(), clickAndStart(R.id.home_tool).getComponent().getClassName());
        Intent call = clickAndStart(R.id.homepage_service);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:025-55550100", call.getDataString());
        // The book shortcut's intent is used to build a real WebViewActivity, whose title and
        // loaded URL are then checked.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, clickAndStart(R.id.home_book)).setup().get();
        assertEquals("裁决文书", ((TextView) web.findViewById(R.id.webview_title)).getText().toString());
        assertEquals("http://openlaw.cn/mobile/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

        main.findViewById(R.id.home_area).performClick();
        // The same intent object is needed later as the key for receiveResult.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        HomecityActivity city = Robolectric.buildActivity(HomecityActivity.class, pick).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.city_listview);
        pick(cities, "河北省");
        // A province is picked before a city, and the city pick must finish the picker.
        pick(cities, "石家庄市");
        assertTrue(city.isFinishing());
        // Robolectric does not deliver the result itself, so the picker's result intent is handed
        // to main for the request intent.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(city).getResultIntent());
        assertEquals("石家庄市", ((TextView) main.findViewById(R.id.home_area)).getText().toString());

        // the lawyer-search tab, without the bottom bar's login gate
        main.findViewById(R.id.homepage_sreach).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The search shortcut switches to SearchFragment without the login screen and turns the
        // bottom bar's lawyer-search label green.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof SearchFragment);
        assertEquals(main.getResources().getColor(R.color.green), ((TextView) main.findViewById(R.id.find_lawyer_text)).getCurrentTextColor());
    }

    private void assertArticle(String id, String pageTitle, String title) {
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(id, article.getStringExtra("newsId"));
        assertEquals(pageTitle, article.getStringExtra("pageTitle"));
        assertEquals(title, article.getStringExtra("newsTitle"));
    }

    private Intent clickAndStart(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** taps the row whose name (the cursor's third column) is the given one */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Cursor) list.getAdapter().getItem(i)).getString(2))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // When no row matches, the test fails with the missing name as its message.
        throw new AssertionError(name);
    }

    /** a pull past the trigger (the spinner animation after which the layout calls its listener does not run here) */
    public static void pull(SwipeRefreshLayout swipe) {
        // The spinner is shown first, so the listener starts from the state a real pull leaves.
        swipe.setRefreshing(true);
        // mListener is the layout's private listener field, read by name; renaming it in the
        // support library breaks this helper.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }
}
