/*
 * Hosts NotificationSettingsFragment below a toolbar. The fragment is added only on first
 * creation, because the fragment manager restores it after recreation.
 */
package com.pelvatro.activity;

import android.os.Bundle;

import com.pelvatro.R;
import com.pelvatro.ui2.NotificationSettingsFragment;

public class PreferenceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_toolbar);
        ToolbarHelper.setupToolbar(this).setTitle(R.string.notification_settings);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new NotificationSettingsFragment())
                    .commit();
        }
    }
}
