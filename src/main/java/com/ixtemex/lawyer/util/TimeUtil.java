/*
 * Formats millisecond timestamps as dates in Locale.CHINA, or as relative Chinese phrases for
 * recent times.
 */
package com.ixtemex.lawyer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化。时间戳为毫秒。
 */
public class TimeUtil {

    private static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm";

    public static String getFormatTimeFromTimestamp(long timestamp, String format) {
        return new SimpleDateFormat(format == null ? DEFAULT_FORMAT : format, Locale.CHINA).format(new Date(timestamp));
    }

    /**
     * mixTime（秒）以内显示“刚刚 / x分钟前 / x小时前 / x天前”，更早的按 format 显示日期。
     */
    public static String getMixTimeFromTimestamp(long timestamp, long mixTime, String format) {
        long seconds = (System.currentTimeMillis() - timestamp) / 1000;
        // Future timestamps, and those mixTime seconds or more ago, get the full date; a mixTime
        // of 0 always does.
        if (seconds < 0 || seconds >= mixTime) {
            return getFormatTimeFromTimestamp(timestamp, format);
        }
        if (seconds < 60) {
            return "刚刚";
        }
        if (seconds < 60 * 60) {
            return seconds / 60 + "分钟前";
        }
        if (seconds < 24 * 60 * 60) {
            return seconds / (60 * 60) + "小时前";
        }
        // Whole units by truncation: with mixTime 259200, 5400 s ago gives 1小时前 and 90000 s ago
        // gives 1天前.
        return seconds / (24 * 60 * 60) + "天前";
    }
}
