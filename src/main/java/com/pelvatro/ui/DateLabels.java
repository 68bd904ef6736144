package com.pelvatro.ui;

import android.text.format.DateFormat;

import com.pelvatro.PelvaTroApplication;
import com.pelvatro.R;

import java.util.Calendar;
import java.util.Date;

public class DateLabels {
    /**
     * Shared and reset to the current time on every call, so its initial value never matters.
     */
    static private Date now = new Date(0);
    static private java.text.DateFormat dateFormat = DateFormat.getDateFormat(PelvaTroApplication.getInstance());

    public static String formatRelativeDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Only the day of the year is compared; the calendar year is not checked.
        int year = calendar.get(Calendar.DAY_OF_YEAR);

        now.setTime(System.currentTimeMillis());
        calendar.setTime(now);
        int nowYear = calendar.get(Calendar.DAY_OF_YEAR);

        // The difference is today minus the date: 0 is today, -1 is tomorrow, 1 is yesterday.
        if (nowYear - year == 0) {
            return PelvaTroApplication.getInstance().getString(R.string.today);
        } else if (nowYear - year == -1) {
            return PelvaTroApplication.getInstance().getString(R.string.tomorrow);
        } else if (nowYear - year == 1) {
            return PelvaTroApplication.getInstance().getString(R.string.yesterday);
        } else {
            return dateFormat.format(date);

        }
    }
}
