package com.pelvatro.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Helper which shows toast depends size of the text in the Toast instance
 */


public class ToastUtil {

    public static void showToast(Context context, String text) {
        // Texts over 20 characters get the long duration; 20 or fewer get the short one.
        if (text.length() > 20)
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        else
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
