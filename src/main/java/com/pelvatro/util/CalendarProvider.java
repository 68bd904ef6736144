package com.pelvatro.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.Calendar;
import java.util.Date;

/**
 * Shared, reusable Calendar and Date instances (callers set the time they need), and hiding of the
 * soft keyboard.
 */
public class CalendarProvider {

    private static Calendar calendar;
    private static Date date;

    public static Calendar getCalendar() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }

    public static Date getDate() {
        if (date == null) {
            date = new Date();
        }
        return date;
    }

    /**
     * On drawer open: the shared calendar is moved to the current time zone and time, and the soft
     * keyboard of the search field is hidden.
     */
    public static void updateCalendar(Activity activity) {
        calendar = Calendar.getInstance();
        hideKeyboard(activity);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
