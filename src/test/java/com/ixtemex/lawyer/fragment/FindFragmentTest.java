/*
 * Tests the find tab of the main screen, where six tab buttons each select a ViewPager page
 * holding its own list, and an indicator line's left margin tracks the page. addNews puts records
 * into StandIn's store before the screen is built, so the lists load them. The first test walks
 * all six pages, pages the case list through its footer, opens an article and refreshes the last
 * page. The second checks replies that arrive after the screen is destroyed, a tab restored by
 * recreation, and footers that recover from a failing news request.
 */
package com.ixtemex.lawyer.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.activity.FragmentActivity;
import com.ixtemex.lawyer.activity.NewsWebViewActivity;
import com.ixtemex.lawyer.bean.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    /**
     * TABS and LISTS are parallel arrays: index i is the tab button and the list of pager page i.
     */
    private static final int[] TABS = {R.id.activity_find_hot, R.id.activity_find_depth, R.id.activity_find_nous,
            R.id.activity_find_practice, R.id.activity_find_case, R.id.activity_find_recent};
    private static final int[] LISTS = {R.id.find_hot_lstv, R.id.find_depth_lstv, R.id.find_nous_lstv,
            R.id.find_practice_lstv, R.id.find_case_lstv, R.id.find_recent_lstv};

    @Test
    public void sixCategoriesPageRefreshAndOpenArticlesAsTheIndicatorFollows() throws Exception {
        StandIn.start();
        // 21 added case news go past one page of 20, so the case list needs its footer.
        for (int i = 1; i <= 21; i++) {
            addNews("5", "案例" + i);
        }
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        main.findViewById(R.id.find_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.find_viewpage);
        RelativeLayout.LayoutParams line = (RelativeLayout.LayoutParams) main.findViewById(R.id.find_line).getLayoutParams();
        // The line is one sixth of the screen wide, so page i expects a margin of i * slot; a 480
        // px width gives slot 80, and page 3 expects 240.
        int slot = main.getResources().getDisplayMetrics().widthPixels / 6;
        String[] newest = {"网购纠纷如何维权", "观点：电子证据的审查", "常识：借条怎么写才有效", "实务：诉前保全怎么申请", "案例21", "法规：新修订的公司法施行"};
        for (int i = 0; i < 6; i++) {
            main.findViewById(TABS[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
            assertEquals(i * slot, line.leftMargin);
            ListView list = list(pager, i);
            // More than one row is awaited because the adapter's count includes the footer row, as
            // the 20 + 1 and 3 + 1 checks show.
            StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
            assertEquals(newest[i], ((NewsBean) list.getAdapter().getItem(0)).getTitle());
        }

        // the case page: 20, then the rest after the last id; a row opens its article
        ListView cases = list(pager, 4);
        // 22 case news in all, 21 added plus one already stored; the first page shows 20 of them,
        // plus the footer.
        assertEquals(20 + 1, cases.getAdapter().getCount());
        TextView more = (TextView) cases.findViewById(R.id.footer_view_load);
        more.performClick();
        StandIn.waitFor(() -> cases.getAdapter().getCount() == 22 + 1);
        // Position 21, the last one, is the stored case, listed after all the added ones.
        assertEquals("案例：装修合同逾期交付", ((NewsBean) cases.getAdapter().getItem(21)).getTitle());
        more.performClick();
        StandIn.waitFor(() -> more.getText().toString().equals("已加载全部"));
        cases.performItemClick(null, 21, 21);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("7", article.getStringExtra("newsId"));
        assertEquals("案例", article.getStringExtra("pageTitle"));

        addNews("6", "法规：新规");
        HomepageFragmentTest.pull((SwipeRefreshLayout) pager.findViewById(R.id.find_recent_swipe));
        ListView laws = list(pager, 5);
        StandIn.waitFor(() -> ((NewsBean) laws.getAdapter().getItem(0)).getTitle().equals("法规：新规"));

        // back to the first tab, five pages away: its list is still there; a swipe moves the line along
        main.findViewById(TABS[0]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first tab's list, five pages back, still has its 3 hot news and the footer.
        assertEquals(3 + 1, list(pager, 0).getAdapter().getCount());
        assertTrue(pager.beginFakeDrag());
        // Dragging left by half a width moves toward page 1, so mid-drag the margin lies strictly
        // between 0 and slot.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        assertTrue(line.leftMargin > 0 && line.leftMargin < slot);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(slot, line.leftMargin);
    }

    @Test
    public void leavingBeforeTheNewsRotatingAndAFailedPageKeepTheTabWorking() throws Exception {
        StandIn.start();
        // the user leaves the main screen before the first news arrive (the stand-in waits for its store)
        ListView[] lists = new ListView[7];
        ViewGroup dots;
        // Holding the store's monitor keeps every request made during setup unanswered until the
        // screen is gone.
        synchronized (StandIn.server.store) {
            ActivityController<FragmentActivity> left = Robolectric.buildActivity(FragmentActivity.class).setup();
            // Seven slots: the six find lists, and at index 6 the home tab's hot-news list.
            lists[6] = (ListView) left.get().findViewById(R.id.home_news_lv);
            dots = (ViewGroup) left.get().findViewById(R.id.home_viewgroup);
            ViewPager pager = open(left.get(), R.id.find_ll);
            for (int i = 0; i < 6; i++) {
                left.get().findViewById(TABS[i]).performClick();
                lists[i] = list(pager, i);
            }
            left.pause().stop().destroy();
        }
        // Passing means the late replies still reached the detached views: the carousel got dots
        // and all seven lists got an adapter.
        StandIn.waitFor(() -> dots.getChildCount() > 0 && Arrays.stream(lists).allMatch(list -> list.getAdapter() != null));

        // visited, left for the home tab, the screen turned: the tab shows its own pages again
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        open(controller.get(), R.id.find_ll);
        controller.get().findViewById(R.id.home_ll).performClick();
        // The find fragment was visited and then hidden behind home, so recreation restores both.
        controller.recreate();
        ViewPager pager = open(controller.get(), R.id.find_ll);
        // The view is read from the fragment now in main_content, so the taps below reach the
        // restored fragment.
        View find = controller.get().getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        // the activity holds the tabs only: home and the find tab, restored and shown again
        assertEquals(2, controller.get().getSupportFragmentManager().getFragments().size());
        for (int i = 0; i < 6; i++) {
            find.findViewById(TABS[i]).performClick();
            ListView list = list(pager, i);
            StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        }
        // the next page fails: each footer comes back to be tapped again
        StandIn.server.rest("GET /v1/news", call -> {
            throw new StandInServer.Fail("加载失败");
        });
        for (int i = 0; i < 6; i++) {
            TextView more = (TextView) list(pager, i).findViewById(R.id.footer_view_load);
            more.performClick();
            // The footer hides on the tap and has to come back after the failure so the user can
            // tap again.
            assertEquals(View.GONE, more.getVisibility());
            StandIn.waitFor(() -> more.getVisibility() == View.VISIBLE);
        }
    }

    /** Taps a bottom tab; the pager of the find tab shown last. */
    private static ViewPager open(FragmentActivity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The pager is read after the tap and a looper idle from whatever fragment holds
        // main_content, so a recreated screen yields its restored pager.
        return (ViewPager) main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView().findViewById(R.id.find_viewpage);
    }

    private static ListView list(ViewPager pager, int page) {
        // Searches the pager's subtree, so it gives null for a page whose view is not attached.
        return (ListView) pager.findViewById(LISTS[page]);
    }

    private static void addNews(String cate, String title) {
        // cate and title go into the JSON text as is, so they must not contain a double quote or
        // backslash.
        StandIn.server.store.insert("news", "id", JSON.parseObject("{\"cate\":\"" + cate + "\",\"title\":\"" + title
                + "\",\"summary\":\"摘要\",\"imgs\":[\"/images/news_1.png\"],\"created_at\":1766100000,\"content\":\"<p>正文</p>\"}"));
    }
}
