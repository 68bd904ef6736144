package com.pelvatro.task;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatro.R;
import com.pelvatro.StandIn;
import com.pelvatro.api.model.UserSession;
import com.pelvatro.loaders.Load;
import com.pelvatro.task.auth.LoginTask;
import com.pelvatro.task.auth.RegisterTask;
import com.pelvatro.viewholder.filter.TournamentListHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Register and login (LoginTask, RegisterTask) and a sport's tournaments (the drawer's
 * TournamentListHolder, TournamentEndpoint's caller) against the API stand-in. Errors come back
 * as the message the form shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthAndTournamentTasksTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    private static Bundle form(String login, String password, String email) {
        Bundle args = new Bundle();
        args.putString(RegisterTask.loginKey, login);
        args.putString(RegisterTask.passwordKey, password);
        if (email != null) args.putString(RegisterTask.emailKey, email);
        return args;
    }

    @Test
    public void registerThenLogin() throws Exception {
        UserSession registered = (UserSession) Load.result(RegisterTask.class, form("mira", "s3cret", "mira@mail.example"));
        assertEquals("mira", registered.loggedUserName);

        assertEquals("This name is already taken",
                Load.error(RegisterTask.class, form("mira", "other", "x@mail.example")).getException().getMessage());

        UserSession session = (UserSession) Load.result(LoginTask.class, form("mira", "s3cret", null));
        assertEquals(registered.loggedUserId, session.loggedUserId);

        assertEquals("Wrong login or password",
                Load.error(LoginTask.class, form("mira", "wrong", null)).getException().getMessage());
    }

    @Test
    public void soccerTournamentsInTheDrawer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        View section = LayoutInflater.from(activity).inflate(R.layout.row_drawer_soccer, null);
        TournamentListHolder holder = new TournamentListHolder.TournamentList7Holder(section);

        holder.expandIfCollapsed(); // the first open fetches the game's tournaments
        LinearLayout rows = (LinearLayout) section.findViewById(R.id.rowContent);
        for (int i = 0; i < 1500 && rows.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.textViewName)).getText().toString());
        }
        assertEquals(Arrays.asList("Premier Division", "National Cup"), names);
    }
}
