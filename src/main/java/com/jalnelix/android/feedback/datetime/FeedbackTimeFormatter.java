/*
 * Turns millisecond timestamps into labels stored in FeedbackItem.formatTime. updateFormatTime
 * compares an item's year and day of year with today's, which is cached in two static fields on
 * first use. It then picks a today or yesterday prefix with hour and minute, or else a full date
 * and time. Both format helpers build a new SimpleDateFormat per call and return null if
 * formatting throws.
 */
package com.jalnelix.android.feedback.datetime;

import com.jalnelix.android.feedback.vap.model.FeedbackItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 格式化日期时间
 *
 */
public class FeedbackTimeFormatter {
    /**
     * Zero marks a field not yet filled. Both are set once together and reused by every later
     * call.
     */
    private static int cachedDayOfYear = 0;
    private static int cachedYear = 0;

    public static String formatDate(long time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return format.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static String formatTime(long time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            return format.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void updateFormatTimes(List<FeedbackItem> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (FeedbackItem item : list) {
            updateFormatTime(item);
        }
    }

    public static void updateFormatTime(FeedbackItem item) {
        // A missing item or a non-positive createTime leaves formatTime unchanged.
        if (item == null || item.createTime <= 0) {
            return;
        }

        if (cachedDayOfYear == 0 || cachedYear == 0) {
            Date currentDate = new Date();
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(currentDate);
            cachedDayOfYear = nowCalendar.get(Calendar.DAY_OF_YEAR);
            cachedYear = nowCalendar.get(Calendar.YEAR);
        }

        Date dateInItem  = new Date(item.createTime);
        Calendar itemCalendar = Calendar.getInstance();
        itemCalendar.setTime(dateInItem);
        int dayOfYearInItem = itemCalendar.get(Calendar.DAY_OF_YEAR);
        int yearInItem = itemCalendar.get(Calendar.YEAR);

        if (cachedYear == yearInItem) {
            if (cachedDayOfYear == dayOfYearInItem) {
                item.formatTime = String.format("%s %s", "今天", formatTime(item.createTime));
            } else if ((dayOfYearInItem - cachedDayOfYear == -1)){
                item.formatTime = String.format("%s %s", "昨天", formatTime(item.createTime));
            } else {
                item.formatTime = formatDate(item.createTime);
            }
        } else {
            item.formatTime = formatDate(item.createTime);
        }
    }
}
