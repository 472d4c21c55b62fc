/*
 * Checks how TimeUtil formats millisecond timestamps. It covers a given or default pattern, plus a
 * mixed form that says how long ago inside a window and falls back to a date outside it.
 */
package com.ixtemex.lawyer.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class TimeUtilTest {

    /**
     * One day in seconds, the unit of the window argument; it is multiplied by 1000 where a
     * millisecond offset is needed.
     */
    private static final long DAY = 24 * 60 * 60L;

    @Test
    public void formatsWithTheGivenOrDefaultPattern() {
        // This deprecated constructor counts years from 1900 and months from 0, in the default
        // time zone that the expected strings also assume.
        long time = new Date(126, 11, 17, 9, 5).getTime();
        assertEquals("2026-12-17 09:05", TimeUtil.getFormatTimeFromTimestamp(time, null));
        assertEquals("12月17日", TimeUtil.getFormatTimeFromTimestamp(time, "MM月dd日"));
    }

    @Test
    public void mixedFormatIsRelativeInsideTheWindowAndADateOutside() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", TimeUtil.getMixTimeFromTimestamp(now - 5000, DAY, "MM-dd"));
        // The extra 500 ms keep the elapsed time above five whole minutes, so truncation still
        // gives 5 even if the call runs a little later.
        assertEquals("5分钟前", TimeUtil.getMixTimeFromTimestamp(now - 5 * 60000 - 500, DAY, "MM-dd"));
        assertEquals("3小时前", TimeUtil.getMixTimeFromTimestamp(now - 3 * 3600000 - 500, DAY, "MM-dd"));
        long old = now - 2 * DAY * 1000;
        assertEquals(new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date(old)),
                TimeUtil.getMixTimeFromTimestamp(old, DAY, "MM-dd"));
    }
}
