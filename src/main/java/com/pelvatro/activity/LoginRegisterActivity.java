package com.pelvatro.activity;

import android.os.Bundle;

import com.pelvatro.R;
import com.pelvatro.ui.login.LoginFragment;

/**
 * Hosts the login form (and the register form it opens) in R.id.fragmentContainer. AuthFragment
 * finishes it once the session is stored.
 */
public class LoginRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_register);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, new LoginFragment())
                    .commit();
        }
    }
}
