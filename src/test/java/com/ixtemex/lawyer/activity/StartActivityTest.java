/*
 * Robolectric tests of the app's launch: each test starts StandIn first, and throughTheSplash
 * carries StartActivity through its splash into the FragmentActivity it starts. The tests then
 * check the home tab's loaded carousel caption and hot-news rows, check that the personal tab
 * opens EntryActivity with no login stored, and check that a recreated main screen keeps its
 * restored home fragment hidden after another tab is tapped.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.bean.NewsBean;
import com.ixtemex.lawyer.fragment.HomepageFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void startServer() throws Exception {
        StandIn.start();
    }

    /** Starts the launcher, lets the splash run and opens the screen it starts. */
    public static FragmentActivity throughTheSplash() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Two seconds of main-looper time must be enough for the splash to finish and start its
        // next screen, or the asserts below fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(start.isFinishing());
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the very intent the splash started, so it gets any extras
        // that intent carries.
        return Robolectric.buildActivity(FragmentActivity.class, next).setup().get();
    }

    @Test
    public void splashOpensTheMainScreenWithTheBannerAndHotNews() throws Exception {
        FragmentActivity main = throughTheSplash();
        TextView caption = (TextView) main.findViewById(R.id.carouselTitle);
        ListView news = (ListView) main.findViewById(R.id.home_news_lv);
        // Caption and list fill in asynchronously, so the test waits for both a non-empty caption
        // and a NewsBean in row 0 before reading either.
        StandIn.waitFor(() -> caption.getText().length() > 0 && news.getAdapter().getItem(0) instanceof NewsBean);

        assertEquals("民法典婚姻家庭编解释施行", caption.getText().toString());
        ListAdapter rows = news.getAdapter();
        assertEquals("网购纠纷如何维权", ((NewsBean) rows.getItem(0)).getTitle());
        assertEquals(3, rows.getCount());
    }

    @Test
    public void loginGatedTabLoggedOutOpensTheLoginScreen() {
        FragmentActivity main = throughTheSplash();
        // No login is saved in this class, so the personal tab hands off to the login screen
        // instead of switching tabs.
        main.findViewById(R.id.personal_ll).performClick();
        assertEquals(EntryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecreatedMainScreenHidesTheRestoredHomeOnATabTap() {
        // recreate() rebuilds the activity, so its fragment manager restores the home fragment
        // from saved state before any tap.
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().recreate().get();
        main.findViewById(R.id.find_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // A restored HomepageFragment may stay in the manager; it only has to be hidden.
            assertFalse(tab instanceof HomepageFragment && tab.isVisible());
        }
    }
}
