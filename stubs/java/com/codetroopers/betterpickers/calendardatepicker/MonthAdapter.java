// Stand-in for betterpickers: com.codetroopers.betterpickers.calendardatepicker.MonthAdapter.
package com.codetroopers.betterpickers.calendardatepicker;

import java.util.Calendar;

/**
 * Only its CalendarDay value type.
 */
public class MonthAdapter {

    public static class CalendarDay {
        int year;
        int month;
        int day;

        public CalendarDay(long timeInMillis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        long getDateInMillis() {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTimeInMillis();
        }
    }
}
