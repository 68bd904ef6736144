/*
 * Turns a date into a label: the today, tomorrow or yesterday string when it falls on the current,
 * next or previous local day, and otherwise the locale's date format.
 */
package com.pelvatro.ui;

import android.text.format.DateFormat;

import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;

import java.util.Calendar;
import java.util.Date;

public class DateLabels {
    /**
     * Shared by all calls and reset to the current time on each one, so its initial value is never
     * read.
     */
    static private Date now = new Date(0);
    static private java.text.DateFormat dateFormat = DateFormat.getDateFormat(PelvaTroApplication.getInstance());

    public static String formatRelativeDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Local days since the epoch are compared, so the year and the year's end count too.
        int day = (int) ((calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET)) / 86400000L);

        now.setTime(System.currentTimeMillis());
        calendar.setTime(now);
        int nowDay = (int) ((calendar.getTimeInMillis() + calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET)) / 86400000L);

        // The difference is counted in local days. A date on the next day gives nowDay - day = -1
        // and the tomorrow string. A date two or more days away gets the formatted date.
        if (nowDay - day == 0) {
            return PelvaTroApplication.getInstance().getString(R.string.today);
        } else if (nowDay - day == -1) {
            return PelvaTroApplication.getInstance().getString(R.string.tomorrow);
        } else if (nowDay - day == 1) {
            return PelvaTroApplication.getInstance().getString(R.string.yesterday);
        } else {
            return dateFormat.format(date);

        }
    }
}
