/*
 * Robolectric tests of LoginActivity's form against the ApiServer stub. A correct login finishes
 * the screen, opens MainActivity and stores the four session values. A rejected one shows the
 * server's message and stores nothing. login() builds a fresh activity, fills both fields and
 * clicks the button, leaving the caller to wait for the asynchronous reply.
 */
package com.talvaza.rmobile.activity;

import static com.talvaza.rmobile.ApiServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.talvaza.rmobile.ApiServer;
import com.talvaza.rmobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public ApiServer api = new ApiServer();

    private LoginActivity login(String username, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void engineerLogsInAndTheSessionIsSaved() {
        final LoginActivity activity = login("ravi", "ravi123");
        // The activity finishes only in the success branch, so this waits until the Volley reply
        // has been handled.
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences session = activity.getSharedPreferences("App_Session", 0);
        assertEquals("2", session.getString("u_id", ""));
        assertEquals("Ravi Kumar", session.getString("u_Name", ""));
        assertEquals("ravi", session.getString("u_username", ""));
        assertEquals("engineer", session.getString("u_type", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndEmptyFieldSendsNothing() {
        LoginActivity activity = login("ravi", "wrong");
        // Any toast marks the reply's arrival; its text is checked next.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("App_Session", 0).getAll().isEmpty());

        // An empty password is caught before any request, so the toast is already there without
        // waiting and no activity is started.
        activity = login("ravi", "");
        assertEquals("Enter username and password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
