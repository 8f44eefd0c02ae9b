/*
 * Walks the login flow from the server check through activation to the password step against the
 * test server and checks which fragment the login container shows at each point. Invalid input
 * must stop before any request, an unactivated device stays on the activation step, a wrong
 * password gets an error dialog, and a hardware Enter key press must log in exactly once.
 */
package de.solroza.advantextab_920;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;

import de.solroza.advantextab_920.app.HomeActivity;
import de.solroza.advantextab_920.app.LoginDeviceAccessActivationFragment;
import de.solroza.advantextab_920.app.LoginDeviceAccessAuthenticationFragment;
import de.solroza.advantextab_920.app.LoginDeviceAccessCheckFragment;

public class LoginTest extends AppTest {
    /**
     * Compares the exact fragment class in the login container; an empty container throws.
     */
    private boolean shows(Class<?> fragment) {
        return ((android.support.v4.app.FragmentActivity) app.activity).getSupportFragmentManager()
                .findFragmentById(R.id.layoutLoginFragmentContainer).getClass() == fragment;
    }

    @Test
    public void checkActivateAndLogIn() throws Exception {
        app.launch();
        assertTrue(shows(LoginDeviceAccessCheckFragment.class));

        // An empty or invalid server name gets the validator's message and sends nothing.
        app.click("buttonLogin");
        app.type("layoutLoginInputServer", "no host");
        app.click("buttonLogin");
        // The error is read from the inner EditText of the form layout, where the validator sets
        // it.
        assertEquals(app.activity.getString(R.string.form_validator_non_url),
                ((EditText) app.find("layoutLoginInputServer").findViewById(R.id.advantextEditTextEditText)).getError().toString());
        // No device on the server shows that neither press sent a request.
        assertEquals(0, server.devices().size());

        // Surrounding spaces in the address must still be accepted.
        app.type("layoutLoginInputServer", " 127.0.0.1 ");
        app.type("layoutLoginInputPort", String.valueOf(server.getPort()));
        app.click("buttonLogin");
        app.ok();
        assertTrue(shows(LoginDeviceAccessActivationFragment.class));
        assertTrue(server.devices().has(AppDriver.DEVICE_ID));

        // Not yet activated: the app stays on the activation step.
        app.click("buttonLogin");
        app.ok();
        assertTrue(shows(LoginDeviceAccessActivationFragment.class));

        server.activate(AppDriver.DEVICE_ID, "aberger");
        app.click("buttonLogin");
        app.ok();
        app.waitUntil(() -> shows(LoginDeviceAccessAuthenticationFragment.class));
        assertTrue(app.texts().contains("aberger"));

        // The test server refuses 9999; the password 1234 below leads on to the home screen.
        app.type("layoutLoginInputPassword", "9999");
        app.click("buttonLogin");
        assertEquals(app.activity.getString(R.string.error_invalid_password), app.ok());

        // Enter on a hardware keyboard logs in once, though its key-down and key-up both reach the field.
        app.type("layoutLoginInputPassword", "1234");
        // The login activity is kept in a local so its started intents can be checked after
        // follow.
        Activity login = app.activity;
        EditText password = (EditText) app.find("layoutLoginInputPassword").findViewById(R.id.advantextEditTextEditText);
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        app.idle();
        assertTrue(app.follow() instanceof HomeActivity);
        // Only HomeActivity was started; a second intent would mean key-up also triggered a login.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
