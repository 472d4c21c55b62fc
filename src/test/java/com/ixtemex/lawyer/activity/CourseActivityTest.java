/*
 * Drives the course list screen against the server that StandIn starts. The test seeds extra
 * courses, then checks the first page and the load-more footer. It checks that a pull-to-refresh
 * drops back to one page and that tapping a row opens the course detail screen. Counts and text
 * are awaited rather than asserted at once because each load finishes asynchronously.
 */
package com.ixtemex.lawyer.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtemex.lawyer.R;
import com.ixtemex.lawyer.StandIn;
import com.ixtemex.lawyer.fragment.HomepageFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    @Test
    public void coursesPageRefreshAndOpenTheDetail() throws Exception {
        StandIn.start();
        // Six clones of course 1 (i runs 4 to 9) get new ids from the store. The waits below
        // expect nine courses in all, eight on the first page.
        for (int i = 4; i <= 9; i++) {
            JSONObject course = (JSONObject) StandIn.server.store.find("courses", "course_id", "1").clone();
            course.put("course_name", "课程" + i);
            StandIn.server.store.insert("courses", "course_id", course);
        }
        CourseActivity activity = Robolectric.buildActivity(CourseActivity.class).setup().get();
        ListView courses = (ListView) activity.findViewById(R.id.course_lstv);
        TextView more = (TextView) activity.findViewById(R.id.footer_view_load);
        // The adapter count includes the footer row, so 8 + 1 means one full page of eight
        // courses.
        StandIn.waitFor(() -> courses.getAdapter().getCount() == 8 + 1);
        assertEquals("点击加载更多", more.getText().toString());
        more.performClick();
        // The second page brings the one remaining course, at position 8, and the footer switches
        // to its all-loaded text.
        StandIn.waitFor(() -> courses.getAdapter().getCount() == 9 + 1);
        assertEquals("课程9", name(courses, 8));
        assertEquals("已加载全部课程", more.getText().toString());

        courses.performItemClick(null, 9, 9); // the footer row: nothing
        // Refreshing reloads from the first page, so the count falls back to eight plus the footer
        // and the footer text resets.
        HomepageFragmentTest.pull((SwipeRefreshLayout) activity.findViewById(R.id.find_hot_swipe));
        StandIn.waitFor(() -> courses.getAdapter().getCount() == 8 + 1);
        assertEquals("点击加载更多", more.getText().toString());

        courses.performItemClick(null, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        CourseDetailActivity shown = Robolectric.buildActivity(CourseDetailActivity.class, detail).setup().get();
        TextView title = (TextView) shown.findViewById(R.id.course_detail_name);
        StandIn.waitFor(() -> title.getText().toString().equals("婚姻家庭与继承"));
    }

    @SuppressWarnings("unchecked")
    private static String name(ListView list, int row) {
        // Each adapter item is a map keyed by the server's column names.
        return ((Map<String, Object>) list.getAdapter().getItem(row)).get("course_name").toString();
    }
}
