/*
 * Finds the layout's R.id.toolbar view and configures it. setupToolbar installs it as the support
 * action bar with Up shown and the action bar's own title hidden. The other two methods log an
 * error instead of failing when the toolbar view is absent.
 */
package com.pelvatro.activity;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.pelvatro.R;

/**
 * Toolbar use utility
 */
public class ToolbarHelper {
    public static final String TAG = ToolbarHelper.class.getSimpleName();

    public static Toolbar setupToolbar(AppCompatActivity activity) {
        // Unlike the other helpers, this one does not check for a missing toolbar view before
        // using it.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        return toolbar;
    }

    public static void setToolbarTransparent(boolean transparent, Activity activity) {
        View view = activity.findViewById(R.id.toolbar);
        if (view == null) {
            Log.e(TAG, "Toolbar not found!");
        } else {
            ((Toolbar)view).getBackground().setAlpha(transparent ? 0 : 255); // 255 - opaque, 0 - transparent
        }
    }

    /**
     * Returns null when the layout has no toolbar, so callers must check the result.
     */
    public static @Nullable Toolbar findToolbar(Activity activity) {
        Toolbar toolbar;
        View view = activity.findViewById(R.id.toolbar);
        if (view == null) {
            Log.e(TAG, "Toolbar not found!");
            toolbar = null;
        } else {
            toolbar = (Toolbar)view;
        }
        return toolbar;
    }
}
