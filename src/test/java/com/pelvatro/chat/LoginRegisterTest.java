package com.pelvatro.chat;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.pelvatro.R;
import com.pelvatro.StandIn;
import com.pelvatro.activity.LoginRegisterActivity;
import com.pelvatro.api.endpoints.RegisterEndpoint;
import com.pelvatro.preferences.UserPreferences;
import com.pelvatro.ui.login.LoginFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.pelvatro.StandIn.await;

/**
 * The login and register forms against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {
    /**
     * Rebuilt in setUp, so each test gets its own activity.
     */
    private LoginRegisterActivity activity;

    @Before
    public void setUp() {
        StandIn.start();
        activity = Robolectric.buildActivity(LoginRegisterActivity.class).setup().get();
    }

    /**
     * Returns the view so a test can read its error after the click.
     */
    private EditText field(int id, String text) {
        EditText field = (EditText) activity.findViewById(id);
        field.setText(text);
        return field;
    }

    /**
     * performClick runs the listener directly, and idle then runs the work it posted, such as a
     * fragment switch, so the next form's fields can be found.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String register(String name, String password) throws Exception {
        RegisterEndpoint.register(null, name, name + "@example.com", password).close();
        return name;
    }

    @Test
    public void loginStoresTheUserAndReturns() throws Exception {
        field(R.id.editTextLogin, register("anna", "secret1"));
        field(R.id.editTextPassword, "secret1");
        click(R.id.buttonLogin);
        // The server's answer does not arrive within the click, so await polls until the activity
        // finishes.
        await(() -> activity.isFinishing());
        assertEquals("anna", UserPreferences.getUsername());
        // A stored id above zero shows the server's user was saved along with the name.
        assertTrue(UserPreferences.getUserId() > 0);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        field(R.id.editTextLogin, register("boris", "secret1"));
        field(R.id.editTextPassword, "secret2");
        click(R.id.buttonLogin);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong login or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A failed login leaves no user stored.
        assertNull(UserPreferences.getUsername());
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        // Switches to the register form so its email and second password fields exist.
        click(R.id.buttonNewAccount);
        field(R.id.editTextLogin, "clara");
        field(R.id.editTextEmail, "clara@example.com");
        field(R.id.editTextPassword, "secret1");
        field(R.id.editTextPassword2, "secret1");
        click(R.id.buttonRegister);
        await(() -> activity.isFinishing());
        assertEquals("clara", UserPreferences.getUsername());
    }

    @Test
    public void takenNameShowsTheServersError() throws Exception {
        click(R.id.buttonNewAccount);
        field(R.id.editTextLogin, register("gina", "secret1"));
        field(R.id.editTextEmail, "gina2@example.com");
        field(R.id.editTextPassword, "secret1");
        field(R.id.editTextPassword2, "secret1");
        click(R.id.buttonRegister);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This name is already taken", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyLoginShowsTheFormsErrorAndSendsNothing() {
        // A single space counts as a missing login, so the value is checked after blanks are
        // stripped.
        EditText login = field(R.id.editTextLogin, " ");
        field(R.id.editTextPassword, "secret1");
        click(R.id.buttonLogin);
        assertEquals("Missing login", login.getError());
        // A request would have disabled the form while it runs.
        assertTrue(activity.findViewById(R.id.buttonLogin).isEnabled());
        // No toast means no server answer came back.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badEmailShowsTheFormsErrorAndSendsNothing() {
        click(R.id.buttonNewAccount);
        field(R.id.editTextLogin, "dora");
        // The address has no "@", and the check fails before any request is sent.
        EditText email = field(R.id.editTextEmail, "dora.example.com");
        field(R.id.editTextPassword, "secret1");
        field(R.id.editTextPassword2, "secret1");
        click(R.id.buttonRegister);
        assertEquals("Invaid E-mail", email.getError());
        assertTrue(activity.findViewById(R.id.buttonRegister).isEnabled());
    }

    @Test
    public void emptyPasswordIsMissingThePassword() {
        field(R.id.editTextLogin, "emil");
        // An empty password gets its own message on the password field.
        EditText password = field(R.id.editTextPassword, "");
        click(R.id.buttonLogin);
        assertEquals("Missing password", password.getError());
    }

    @Test
    public void loginFormBackFromRegisterKeepsOneLoader() {
        click(R.id.buttonNewAccount);
        // Popping the back stack returns from the register form to the login form.
        activity.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment login = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(login instanceof LoginFragment);
        // Going back must not add a second child fragment to the login form.
        assertEquals(1, login.getChildFragmentManager().getFragments().size());
    }
}
