/*
 * Tests the service tab for a logged-in user: the setup method saves user 1's login and profile,
 * builds FragmentActivity and switches to the tab. Its record and collect pages sit in a ViewPager
 * with an indicator line. The record page opens four record screens, whose lists are checked for
 * content, footer paging, reply buttons by status, and drafts that must not follow a reused row
 * view. Replies sent from those screens are checked against StandIn's store, the collect page is
 * refreshed by a drag and trimmed by a long press, and a recreated screen gets a failing refresh.
 * settle drives looper time and drawing between steps, since the lists and pager here lay out and
 * scroll only as frames pass.
 */
package com.ixtemex.lawyer.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.activity.FragmentActivity;
import com.ixtemex.lawyer.activity.ServeDepthActivity;
import com.ixtemex.lawyer.activity.ServePactActivity;
import com.ixtemex.lawyer.activity.ServePhoneActivity;
import com.ixtemex.lawyer.activity.ServeSeekActivity;
import com.ixtemex.lawyer.shared.EntryInfoSharedPreferences;
import com.ixtemex.lawyer.shared.UserInfoSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service tab: its two pages, the four record lists, replies to a lawyer, collected lawyers. */
@RunWith(RobolectricTestRunner.class)
public class ServeFragmentTest {

    /**
     * Kept so the rotation test can recreate and destroy the same activity; main must be read
     * again after a recreate.
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity main;

    /** User 1 logged in, the main screen on its service tab. */
    @Before
    public void onTheServeTab() throws Exception {
        StandIn.start();
        Context app = RuntimeEnvironment.getApplication();
        EntryInfoSharedPreferences.saveEntryInfo(app, "13800000001", "123456");
        // User 1's stored record is copied into a HashMap and saved as the logged-in profile.
        UserInfoSharedPreferences.saveUserInfo(app, new HashMap<>(StandIn.server.store.find("users", "user_id", "1")));
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.serve_ll).performClick();
        // Lets the tab's pager lay out before the tests read widths and children.
        settle();
    }

    private void settle() {
        settle(main);
    }

    /** Runs the main looper through 40 frames, drawing each (a pager scrolls as it draws). */
    public static void settle(Activity screen) {
        View window = screen.getWindow().getDecorView();
        // Drawing the decor view into a 1 × 1 bitmap runs every view's draw pass with no real
        // screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 40 frames of 16 ms each give 640 ms of looper time in total.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            window.draw(canvas);
        }
    }

    private View pager() {
        return main.findViewById(R.id.serve_viewpage);
    }

    /** Taps a record kind on the record page and opens the screen it starts. */
    private Activity open(int kind, Class<? extends Activity> screen) {
        pager().findViewById(kind).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Building the screen from the started intent gives it the extras the tap put there.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Row `row` of the list, once the list holds `count` rows. */
    private View row(ListView list, int count, int row) throws InterruptedException {
        StandIn.waitFor(() -> list.getCount() == count);
        settle();
        // row is a child index, which matches the adapter position only while the list is scrolled
        // to the top.
        return list.getChildAt(row);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsAndSwipeTurnThePagesAndTheIndicatorFollows() {
        ViewPager pager = (ViewPager) pager();
        TextView record = (TextView) main.findViewById(R.id.serve_record);
        TextView collect = (TextView) main.findViewById(R.id.serve_collect);
        RelativeLayout.LayoutParams line = (RelativeLayout.LayoutParams) main.findViewById(R.id.serve_type_view).getLayoutParams();
        int green = main.getResources().getColor(R.color.green), gray = main.getResources().getColor(R.color.gray);
        // The two pages share the width, so the indicator line is half the pager wide.
        assertEquals(pager.getWidth() / 2, line.width);

        collect.performClick();
        settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(green, collect.getCurrentTextColor());
        assertEquals(gray, record.getCurrentTextColor());
        // On the collect page the margin equals the line's width, within 2 px for rounding.
        assertEquals(line.width, line.leftMargin, 2);

        pager.beginFakeDrag();
        // Dragging right by 80% of a width passes the halfway point, so releasing goes back to
        // page 0.
        pager.fakeDragBy(pager.getWidth() * 0.8f);
        pager.endFakeDrag();
        settle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(green, record.getCurrentTextColor());
        assertEquals(0, line.leftMargin);
    }

    @Test
    public void theFourRecordListsShowTheUsersRecordsAndMoreOnTheFooter() throws Exception {
        // Eight copies of appointment 2, whose dates end in day numbers 1 to 8; the newest copy,
        // day 8, is expected on row 0.
        for (int day = 1; day <= 8; day++) {
            JSONObject booked = new JSONObject();
            booked.putAll(StandIn.server.store.find("appointments1", "appointment1_id", "2"));
            booked.put("appointment1_date", "2026-12-1" + day);
            StandIn.server.store.insert("appointments1", "appointment1_id", booked);
        }
        Activity phone = open(R.id.serve_phone, ServePhoneActivity.class);
        ListView calls = (ListView) phone.findViewById(R.id.serve_phone_lstv);
        // The first page shows the 8 copies, and the footer brings the last 2 rows, ending at 10.
        View call = row(calls, 8, 0);
        assertEquals("王建国 13800000001 200 2026-12-18", text(call, R.id.serve_phone_item_name) + " " + text(call, R.id.serve_phone_item_answer)
                + " " + text(call, R.id.serve_phone_item_money) + " " + text(call, R.id.serve_phone_item_time));
        TextView more = (TextView) phone.findViewById(R.id.footer_view_load);
        assertEquals("点击加载更多", more.getText().toString());
        StandIn.tapWhileDown(more);
        more.performClick();
        StandIn.waitFor(() -> calls.getCount() == 10);
        assertEquals("已加载全部", more.getText().toString());
        // With every row loaded, the footer is disabled so that it cannot request again.
        assertFalse(more.isEnabled());
        assertEquals("2026-11-05", ((Map<?, ?>) calls.getItemAtPosition(9)).get("appointment1_date"));
        // Scrolling from the bottom up makes the list reuse row views across positions; each
        // visible row shows the reply button only when its status is not "3", and the done mark
        // only when it is.
        for (int top = 9; top >= 0; top--) {
            calls.setSelection(top);
            settle();
            for (int shown = 0; shown < calls.getChildCount(); shown++) {
                // Child index shown stands for adapter position firstVisiblePosition + shown.
                boolean done = "3".equals(((Map<?, ?>) calls.getItemAtPosition(calls.getFirstVisiblePosition() + shown)).get("appointment1_status"));
                assertEquals(done ? View.GONE : View.VISIBLE, calls.getChildAt(shown).findViewById(R.id.phone_item_reply).getVisibility());
                assertEquals(done ? View.VISIBLE : View.GONE, calls.getChildAt(shown).findViewById(R.id.phone_item_done).getVisibility());
            }
        }
        draftStaysOnItsRow(calls, 0, 1, R.id.phone_item_reply, R.id.serve_phone_content, R.id.serve_phone_comment);

        ListView seeks = (ListView) open(R.id.serve_seek, ServeSeekActivity.class).findViewById(R.id.serve_seek_lstv);
        View seek = row(seeks, 2, 1);
        assertEquals("王建国 2小时 1000 2026-11-18 广州市天河区中山路1号", text(seek, R.id.serve_seek_item_name) + " " + text(seek, R.id.serve_seek_item_duration)
                + " " + text(seek, R.id.serve_seek_item_money) + " " + text(seek, R.id.serve_seek_item_time) + " " + text(seek, R.id.serve_seek_item_address));
        // Seek row 1 shows the done mark and no reply button, so its record counts as finished.
        assertEquals(View.VISIBLE, seek.findViewById(R.id.seek_item_done).getVisibility());
        assertEquals(View.GONE, seek.findViewById(R.id.seek_item_reply).getVisibility());
        draftStaysOnItsRow(seeks, 0, 1, R.id.seek_item_reply, R.id.serve_seek_content, R.id.serve_seek_comment);

        ListView pacts = (ListView) open(R.id.serve_pact, ServePactActivity.class).findViewById(R.id.serve_pact_lstv);
        View pact = row(pacts, 2, 0);
        assertEquals("王建国 律师函 600 2 向拖欠货款的客户发律师函", text(pact, R.id.serve_pact_item_name) + " " + text(pact, R.id.serve_pact_item_type)
                + " " + text(pact, R.id.serve_pact_item_money) + " " + text(pact, R.id.serve_pact_item_page) + " " + text(pact, R.id.serve_pact_item_require));
        draftStaysOnItsRow(pacts, 1, 0, R.id.pact_item_reply, R.id.serve_pact_content, R.id.serve_pact_comment);

        ListView depths = (ListView) open(R.id.serve_depth, ServeDepthActivity.class).findViewById(R.id.serve_depth_lstv);
        View depth = row(depths, 2, 0);
        assertEquals("民事纠纷 2026-12-02", text(depth, R.id.serve_depth_item_type) + " " + text(depth, R.id.serve_depth_item_time));
        assertEquals(View.VISIBLE, depth.findViewById(R.id.depth_item_comment).getVisibility());
        // The second depth row shows its own type, so each row is bound from its own record.
        assertEquals("刑事纠纷", text(depths.getChildAt(1), R.id.serve_depth_item_type));
        draftStaysOnItsRow(depths, 0, 1, R.id.depth_item_comment, R.id.serve_depth_content, R.id.serve_depth_comment);
    }

    /** A reply typed on row `open` stays there: its view, brought back for row `other`, shows no draft or open box. */
    private static void draftStaysOnItsRow(ListView list, int open, int other, int reply, int content, int box) {
        // Subtracting the first visible position turns the adapter position into a child index.
        View view = list.getChildAt(open - list.getFirstVisiblePosition());
        view.findViewById(reply).performClick();
        ((EditText) view.findViewById(content)).setText("草稿");
        // Passing the used view as convertView rebinds it, as the list does when it recycles a
        // row.
        list.getAdapter().getView(other, view, list);
        assertEquals("", text(view, content));
        assertEquals(View.GONE, view.findViewById(box).getVisibility());
    }

    @Test
    public void aReplyToARecordsLawyerBecomesThatLawyersCustomerNote() throws Exception {
        Activity pacts = open(R.id.serve_pact, ServePactActivity.class);
        View pact = row((ListView) pacts.findViewById(R.id.serve_pact_lstv), 2, 1);
        pact.findViewById(R.id.pact_item_reply).performClick();
        ((EditText) pact.findViewById(R.id.serve_pact_content)).setText("合同已收到，谢谢刘律师");
        // A contract added after the list loaded; the reload that follows the reply must show it
        // as the third row.
        StandIn.server.store.insert("contracts", "contract_id", (JSONObject) StandIn.server.store.find("contracts", "contract_id", "1").clone());
        pact.findViewById(R.id.serve_pact_send).performClick();
        StandIn.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        row((ListView) pacts.findViewById(R.id.serve_pact_lstv), 3, 0);  // reloaded from page 1 with the one booked meanwhile

        ListView depths = (ListView) open(R.id.serve_depth, ServeDepthActivity.class).findViewById(R.id.serve_depth_lstv);
        View depth = row(depths, 2, 0);
        depth.findViewById(R.id.depth_item_comment).performClick();
        ((EditText) depth.findViewById(R.id.serve_depth_content)).setText("墙面照片已补充");
        // The same check for the depth list: a cloned appointment must appear in the reload after
        // the send.
        StandIn.server.store.insert("appointments", "appointment_id", (JSONObject) StandIn.server.store.find("appointments", "appointment_id", "2").clone());
        depth.findViewById(R.id.serve_depth_send).performClick();
        row(depths, 3, 0);

        List<JSONObject> notes = StandIn.server.store.where("lawyer_notes", "lawyer_id", "3");
        // Lawyer 3 gets exactly one note, the pact reply with the user's name; the depth reply
        // adds no note for lawyer 3.
        assertEquals(1, notes.size());
        assertEquals("张明", notes.get(0).getString("user_name"));
        assertEquals("合同已收到，谢谢刘律师", notes.get(0).getString("content"));
    }

    @Test
    public void collectedLawyersRefreshOnPullAndALongPressDeletesOne() throws Exception {
        main.findViewById(R.id.serve_collect).performClick();
        ListView lawyers = (ListView) main.findViewById(R.id.serve_collect_lstv);
        assertEquals("王建国 12年 广东正平律师事务所 广州市", lawyer(row(lawyers, 2, 0)));
        assertEquals("刘洋 5年 上海衡信律师事务所 上海市", lawyer(lawyers.getChildAt(1)));

        // A type 6 favourite of user 1 with target 2, the lawyer expected on row 2 after the
        // refresh.
        JSONObject collected = new JSONObject();
        collected.put("user_id", "1");
        collected.put("type", "6");
        collected.put("target_id", "2");
        StandIn.server.store.insert("favourites", "favourite_id", collected);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) lawyers.getParent();
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 10 and moves in 30 px steps to y 240, eight moves and a 230 px
        // drag, far enough to set the layout refreshing.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 30; y <= 240; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 240, 0));
        assertTrue(swipe.isRefreshing());
        // the spinner calls its listener when its view animation ends, which Robolectric never reports to the view
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals("陈静 8年 北京明德律师事务所 北京市", lawyer(row(lawyers, 3, 2)));
        // Finishing the reload also stops the spinner.
        assertFalse(swipe.isRefreshing());

        t = SystemClock.uptimeMillis();
        // A press with no release, held for one second of looper time, is long enough for the
        // list's long-press and its confirm dialog.
        lawyers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With the first lawyer deleted, the other one moves up to row 0.
        assertEquals("刘洋 5年 上海衡信律师事务所 上海市", lawyer(row(lawyers, 2, 0)));
        assertNull(StandIn.server.store.find("favourites", "favourite_id", "61"));
    }

    @Test
    public void afterARotationTheTabShowsItsPagesAndAFailedPullStopsItsSpinner() throws Exception {
        // Home is shown before the recreate, so the service fragment is restored hidden.
        main.findViewById(R.id.home_ll).performClick();
        controller.recreate();
        // recreate builds a new activity instance, so main is read again from the controller.
        main = controller.get();
        main.findViewById(R.id.serve_ll).performClick();
        settle();
        View serve = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        // the activity holds the tabs only: home and the service tab, restored and shown again
        assertEquals(2, main.getSupportFragmentManager().getFragments().size());
        ListView lawyers = (ListView) serve.findViewById(R.id.serve_collect_lstv);
        StandIn.waitFor(() -> lawyers.getCount() == 2);

        // the pull fails, on the screen and after the user has left it (the stand-in waits for its store)
        StandIn.server.action("#selectFavourite", call -> {
            throw new IllegalStateException();
        });
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) lawyers.getParent();
        HomepageFragmentTest.pull(swipe);
        // A failing refresh must still stop the spinner.
        StandIn.waitFor(() -> !swipe.isRefreshing());
        // The toast count before the second failing pull; exactly one more toast is expected after
        // the screen is destroyed.
        int shown = ShadowToast.shownToastCount();
        synchronized (StandIn.server.store) {
            HomepageFragmentTest.pull(swipe);
            // Destroyed while the lock is held, so the failing reply is handled only after the
            // screen is gone, and it must still show a toast.
            controller.pause().stop().destroy();
        }
        StandIn.waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
    }

    private static String lawyer(View row) {
        // Joins name, years, firm and address with single spaces, the format of the expected
        // strings above.
        return text(row, R.id.serve_collect_item_name) + " " + text(row, R.id.serve_collect_item_years) + " "
                + text(row, R.id.serve_collect_item_firm) + " " + text(row, R.id.serve_collect_item_address);
    }
}
