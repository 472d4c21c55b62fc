/*
 * Robolectric tests drive PresentActivity, the lawyer detail screen, against the StandIn server.
 * Before each test the server starts, user 1 is saved, and lawyer 1 is opened; each test then taps
 * tabs, footers and icons and polls with StandIn.waitFor until server data shows. The helpers
 * text, tap, next and start come from SearchLawActivityTest, and ServeFragmentTest.settle lets the
 * pager finish its scroll. The paging test copies rows inside the server's store to force extra
 * pages, stops the server so loads fail, and holds the store's lock so replies come back only
 * after the screen is destroyed.
 */
package com.ixtemex.lawyer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.fragment.ServeFragmentTest;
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

import java.util.Collections;

import static com.ixtemex.lawyer.activity.SearchLawActivityTest.next;
import static com.ixtemex.lawyer.activity.SearchLawActivityTest.start;
import static com.ixtemex.lawyer.activity.SearchLawActivityTest.tap;
import static com.ixtemex.lawyer.activity.SearchLawActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A lawyer's detail (header, introduction, notes, cases, collect, call) and the four bookings. */
@RunWith(RobolectricTestRunner.class)
public class PresentActivityTest {

    /**
     * Kept so tests can pause, resume and destroy the very instance that present points to.
     */
    private ActivityController<PresentActivity> controller;
    private PresentActivity present;

    /** User 1 logged in, on the detail of lawyer 1 as the lawyer list opens it. */
    @Before
    public void openLawyerOne() throws Exception {
        // Started before setup() so the loads the screen begins while it is being created find the
        // server running.
        StandIn.start();
        // user_id "1" is the user the collect check later expects in the favourites row.
        UserInfoSharedPreferences.saveUserInfo(RuntimeEnvironment.getApplication(),
                Collections.<String, Object>singletonMap("user_id", "1"));
        // The extras match what the list screens send: id selects the lawyer and position carries
        // the category code, as the search tests show with 10201 and 10203.
        controller = Robolectric.buildActivity(PresentActivity.class,
                new Intent().putExtra("id", "1").putExtra("position", "10000")).setup();
        present = controller.get();
        // setup() returns before the reply arrives, so the test blocks until the name shows; the
        // header checks in the first test rely on that same reply.
        StandIn.waitFor(() -> text(present, R.id.lawyer_present_name).equals("王建国"));
    }

    /**
     * getView is given no view to reuse, so each call inflates a fresh row and reads one TextView
     * from it.
     */
    private static String cell(ListView list, int row, int id) {
        return text(list.getAdapter().getView(row, null, list), id);
    }

    /**
     * Searched from the list's parent rather than from the list, so the footer is found wherever
     * it sits under that parent.
     */
    private static TextView footer(ListView list) {
        return (TextView) ((View) list.getParent()).findViewById(R.id.footer_view_load);
    }

    @Test
    public void detailShowsTheLawyerIntroductionNotesAndCasesCollectsAndCalls() throws Exception {
        assertEquals("类别：交通事故", text(present, R.id.lawyer_present_type));
        assertEquals("广州市", text(present, R.id.lawyer_present_city));
        assertEquals("1万元起", text(present, R.id.lawyer_present_depute));
        assertEquals("200/次", text(present, R.id.lawyer_present_phone));
        assertEquals("500/时", text(present, R.id.lawyer_present_seek));
        assertEquals("800元起", text(present, R.id.lawyer_present_pack));
        // The header is filled once setUp's wait ends, but the introduction may show later, so it
        // is polled instead of asserted at once.
        StandIn.waitFor(() -> text(present, R.id.present_self_content).startsWith("专注交通事故"));

        present.findViewById(R.id.present_customer).performClick();
        ListView notes = (ListView) present.findViewById(R.id.present_customer_lstv);
        // The notes tab opens with 4 rows; one footer tap brings the fifth, after which the footer
        // reports that everything is loaded.
        StandIn.waitFor(() -> notes.getAdapter().getCount() == 4);
        assertEquals("张先生", cell(notes, 0, R.id.present_customer_item_name));
        assertEquals("2024-06-01 14:20", cell(notes, 0, R.id.present_customer_item_time));
        assertEquals("电话咨询半小时，讲得明明白白。", cell(notes, 0, R.id.present_customer_item_content));
        footer(notes).performClick();
        StandIn.waitFor(() -> notes.getAdapter().getCount() == 5);
        assertEquals("已加载完了", footer(notes).getText().toString());

        present.findViewById(R.id.present_analyse).performClick();
        // The case lists exist only once the cases tab has been inflated, so the wait checks for
        // null first; lstv1 holds the 2 penal cases and lstv2 the 3 others.
        StandIn.waitFor(() -> present.findViewById(R.id.present_analyse_lstv2) != null
                && ((ListView) present.findViewById(R.id.present_analyse_lstv2)).getAdapter().getCount() == 3);
        ListView penal = (ListView) present.findViewById(R.id.present_analyse_lstv1);
        assertEquals(2, penal.getAdapter().getCount());
        assertEquals("交通肇事罪", cell(penal, 0, R.id.present_analyse_name));
        assertEquals("(2022)粤0106刑初512号", cell(penal, 0, R.id.present_analyse_number));
        ListView other = (ListView) present.findViewById(R.id.present_analyse_lstv2);
        assertEquals("陈某劳动争议纠纷", cell(other, 2, R.id.present_analyse_name));

        present.findViewById(R.id.present_collect).performClick();
        StandIn.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone would not prove a write, so the server's store is searched for a type
        // "6" favourite from user 1 to lawyer 1.
        assertTrue(StandIn.server.store.where("favourites", "type", "6").stream()
                .anyMatch(row -> row.getString("user_id").equals("1") && row.getString("target_id").equals("1")));

        present.findViewById(R.id.present_online).performClick();
        // Robolectric records the call intent instead of dialling; getNextStartedActivity takes it
        // off that queue.
        Intent call = shadowOf(present).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:000-00000000"), call.getData());

        // back from the call: the pages are built again and the cases start at page 1 again
        // the pager draws its scroll to 案例分析, moving the line under the third tab
        RelativeLayout.LayoutParams line = (RelativeLayout.LayoutParams) present.findViewById(R.id.present_fragment_view).getLayoutParams();
        // Once settled the line has moved two tab widths, so leftMargin equals 2 × width, within 2
        // pixels.
        ServeFragmentTest.settle(present);
        assertEquals(2 * line.width, line.leftMargin, 2);
        // Pausing then resuming plays the return from the dialer.
        controller.pause().resume();
        // the pages are built again at the first, and its tab and the line follow
        assertEquals(0, ((ViewPager) present.findViewById(R.id.present_viewpage)).getCurrentItem());
        assertEquals(present.getResources().getColor(R.color.green), ((TextView) present.findViewById(R.id.present_self)).getCurrentTextColor());
        assertEquals(present.getResources().getColor(R.color.gray), ((TextView) present.findViewById(R.id.present_analyse)).getCurrentTextColor());
        assertEquals(0, line.leftMargin);
        // The new lists must be different objects from penal and show page one's 2 rows, proving
        // the pages were rebuilt rather than reused.
        present.findViewById(R.id.present_analyse).performClick();
        StandIn.waitFor(() -> {
            ListView again = (ListView) present.findViewById(R.id.present_analyse_lstv1);
            return again != null && again != penal && again.getAdapter().getCount() == 2;
        });
    }

    @Test
    public void casesPageOnWhileEitherListHasMoreAndFailedLoadsNeitherStickNorCrash() throws Exception {
        // nine penal cases, two pages of eight, beside three others: the footer stays on
        copy("cases", "case_id", 7);
        present.findViewById(R.id.present_analyse).performClick();
        // count gives -1 while a list is not inflated, so the wait cannot pass on a missing tab; 2
        // + 7 = 9 penal cases fill a first page of 8.
        StandIn.waitFor(() -> count(R.id.present_analyse_lstv1) == 8 && count(R.id.present_analyse_lstv2) == 3);
        TextView cases = footer(list(R.id.present_analyse_lstv1));
        assertEquals("点击加载更多", cases.getText().toString());
        // then eighteen others, three pages: after the second the footer stays on
        copy("cases1", "case1_id", 15);
        cases.performClick();
        StandIn.waitFor(() -> count(R.id.present_analyse_lstv1) == 9 && count(R.id.present_analyse_lstv2) == 11);
        assertEquals("点击加载更多", cases.getText().toString());

        // the server goes away: a failed page gives each footer back
        ListView notes = list(R.id.present_customer_lstv);
        StandIn.waitFor(() -> notes.getAdapter().getCount() == 4);
        // With the server stopped each footer tap fails, and the footer must turn visible again so
        // the user can retry.
        StandIn.server.stop();
        for (TextView more : new TextView[] {cases, footer(notes)}) {
            more.performClick();
            StandIn.waitFor(() -> more.getVisibility() == View.VISIBLE);
        }
        // errors that come after the user has left the screen (the stand-in waits for its store)
        StandIn.start();
        // Both the detail request and the case request now answer with an error.
        StandIn.server.action("#selectLawyerInfoById", call -> {
            throw new IllegalStateException();
        });
        StandIn.server.action("#selectCase", call -> {
            throw new IllegalStateException();
        });
        int shown = ShadowToast.shownToastCount();
        // While the test holds the store's lock, the requests made on resume and on the cases tap
        // stay pending until after destroy; releasing it lets both fail on a destroyed screen.
        synchronized (StandIn.server.store) {
            controller.pause().resume();
            present.findViewById(R.id.present_analyse).performClick();
            // 0 shows resume rebuilt the cases list empty before its page answered.
            StandIn.waitFor(() -> count(R.id.present_analyse_lstv1) == 0);
            controller.pause().stop().destroy();
        }
        // One toast per failed request, counted from the total before the lock.
        StandIn.waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
    }

    /** Adds n copies of the table's first row. */
    private static void copy(String table, String id, int n) {
        // Clones the row with id "1" so each insert gets its own JSONObject rather than the stored
        // row itself.
        for (int i = 0; i < n; i++) {
            StandIn.server.store.insert(table, id, (JSONObject) StandIn.server.store.find(table, id, "1").clone());
        }
    }

    private ListView list(int id) {
        return (ListView) present.findViewById(id);
    }

    /**
     * -1 tells a list that is not inflated yet apart from one that is inflated but empty.
     */
    private int count(int id) {
        return list(id) == null ? -1 : list(id).getAdapter().getCount();
    }

    /** Submits the form and waits until it closes with the toast. */
    private static void submit(Activity form, int button, String done) throws Exception {
        // isFinishing turns true once the form closes after its reply, so the toast read
        // afterwards is the one for this submit.
        form.findViewById(button).performClick();
        StandIn.waitFor(() -> form.isFinishing());
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachBookingFormSubmitsAndCloses() throws Exception {
        // next checks that the icon started the expected form, and start builds that form from the
        // same intent so it carries the lawyer's extras.
        present.findViewById(R.id.present_depute_iv).performClick();
        Activity form = start(PresentDeputeActivity.class, next(present, PresentDeputeActivity.class));
        ((EditText) form.findViewById(R.id.present_depute_content)).setText("追尾事故，对方拒绝赔偿");
        submit(form, R.id.present_depute_submit, "提交成功");

        present.findViewById(R.id.present_phone_iv).performClick();
        form = start(PresentPhoneActivity.class, next(present, PresentPhoneActivity.class));
        ((EditText) form.findViewById(R.id.present_phone_phone)).setText("13800000001");
        submit(form, R.id.present_phone_submit, "预约成功");

        present.findViewById(R.id.present_seek_iv).performClick();
        form = start(PresentSeekActivity.class, next(present, PresentSeekActivity.class));
        ((EditText) form.findViewById(R.id.present_seek_long)).setText("2");
        ((EditText) form.findViewById(R.id.present_seek_address)).setText("广州市天河路1号");
        submit(form, R.id.present_seek_submit, "预约成功");

        present.findViewById(R.id.present_pact_iv).performClick();
        form = start(PresentPactActivity.class, next(present, PresentPactActivity.class));
        form.findViewById(R.id.present_pact_type).performClick();
        // The pact type comes from a dialog list, and tap picks the row by its text.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), "合同审核");
        ((EditText) form.findViewById(R.id.present_pact_pages)).setText("3");
        ((EditText) form.findViewById(R.id.present_pact_remark)).setText("审核房屋租赁合同");
        submit(form, R.id.present_pact_submit, "提交成功");
    }
}
