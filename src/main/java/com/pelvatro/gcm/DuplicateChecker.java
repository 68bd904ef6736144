/*
 * Keeps the logIds of recent messages in preferences and reports a repeated logId as a duplicate.
 * A message without a logId is never a duplicate and is not stored.
 */
package com.pelvatro.gcm;

import android.os.Bundle;

import com.gartario.util.logging.Log2;
import com.pelvatro.preferences.RatePreferences;

import java.util.ArrayList;

public class DuplicateChecker {
    public static boolean isDuplicate(String from, Bundle data) {
        String logId = data.getString("logId");
        if (logId == null) {
            Log2.debug("No logId!");
            return false;
        } else {
            ArrayList<String> logIds = RatePreferences.getLogIds();

            if (logIds.contains(logId)) {
                return true;
            } else {
                // Drops the oldest id once more than 100 are stored, so the list stays at 101
                // entries.
                if (logIds.size() > 100) {
                    logIds.remove(0);
                }
                logIds.add(logId);

                RatePreferences.create().setLogIds(logIds).apply();
                return false;
            }
        }
    }
}
