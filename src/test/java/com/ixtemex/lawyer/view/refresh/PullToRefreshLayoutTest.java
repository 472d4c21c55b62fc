package com.ixtemex.lawyer.view.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshLayoutTest {
    private final int[] calls = new int[3]; // refreshes, loads, item clicks

    @Test
    public void pullUpAtBottomLoadsMoreUntilFinished() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        PullToRefreshLayout layout = new PullToRefreshLayout(activity);
        TextView more = new TextView(activity);
        PullableListView list = new PullableListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        list.setOnItemClickListener((parent, view, position, id) -> calls[2]++);
        layout.addView(new TextView(activity), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layout.addView(more, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                calls[0]++;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                calls[1]++;
            }
        });
        activity.setContentView(layout);
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        // a tap still reaches the list
        drag(layout, 10, 10);
        assertEquals(1, calls[2]);

        drag(layout, 300, 100);
        assertEquals(1, calls[1]);
        assertEquals("正在加载...", more.getText().toString());
        drag(layout, 300, 100); // no second load while one runs
        assertEquals(1, calls[1]);

        layout.loadmoreFinish(0);
        assertEquals("加载成功", more.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, list.getTop());
        drag(layout, 300, 100);
        assertEquals(2, calls[1]);
        assertEquals(0, calls[0]);
    }

    /** a finger from fromY to toY in steps of 20 px, then lifted */
    private static void drag(PullToRefreshLayout layout, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        float y = fromY;
        while (y != toY) {
            y = fromY > toY ? Math.max(toY, y - 20) : Math.min(toY, y + 20);
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
