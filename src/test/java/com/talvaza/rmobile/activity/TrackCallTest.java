/*
 * Robolectric tests of the call-tracking screen, which fetches a job sheet's status history from
 * the ApiServer stub and shows it as a TLAdapter timeline beside the call's details. track() types
 * a number and taps the tick button, timeline() waits until the list lays out the expected rows,
 * and marker() reads a row's marker color. Tracking is tested without a session, from the login
 * screen's track button, and from a logged-in user's track tab.
 */
package com.talvaza.rmobile.activity;

import static com.talvaza.rmobile.ApiServer.openMain;
import static com.talvaza.rmobile.ApiServer.rows;
import static com.talvaza.rmobile.ApiServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvaza.rmobile.ApiServer;
import com.talvaza.rmobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrackCallTest {
    @Rule
    public ApiServer api = new ApiServer();

    // No view has focus: the tick hides the keyboard through its own window.
    private static void track(MainActivity activity, String jobSheet) {
        EditText field = activity.findViewById(R.id.job_sheet_tw);
        field.setText(jobSheet);
        activity.findViewById(R.id.tick_btn).performClick();
    }

    private static RecyclerView timeline(MainActivity activity, int rows) {
        final RecyclerView view = activity.findViewById(R.id.track_rec_view);
        // Child count, not adapter count, is awaited so the rows are bound before their texts are
        // read.
        waitFor(() -> view.getChildCount() == rows);
        return view;
    }

    private static int marker(RecyclerView view, int row) {
        // TLAdapter sets the marker with setBackgroundColor, so the background is a ColorDrawable
        // whose color can be compared.
        return ((ColorDrawable) view.getChildAt(row).findViewById(R.id.tl_marker).getBackground()).getColor();
    }

    @Test
    public void trackFromTheLoginScreenShowsTheReachedStatuses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_track).performClick();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // Without a session the assigned-calls tab and the logout control are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.rb_assigncall).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.logout).getVisibility());

        track(activity, "1002");
        RecyclerView view = timeline(activity, 3);
        // Each reached status is one row, in the order reached, with its timestamp in the matching
        // row.
        assertEquals(Arrays.asList("Pending Repair", "Pending for Part", "Ready to Deliver"), rows(view, R.id.tl_content));
        assertEquals(Arrays.asList("2 Mar 2026, 10:01 am", "2 Mar 2026, 11:30 am", "3 Mar 2026, 3:07 pm"), rows(view, R.id.tl_date));
        assertEquals(Arrays.asList("1002", "Priya Nair", "9845000037", "iPhone 11", "Ravi Kumar"), Arrays.asList(
                text(activity, R.id.j_no), text(activity, R.id.name), text(activity, R.id.mobile), text(activity, R.id.model_no), text(activity, R.id.e_name)));
        // The colors follow TLAdapter's mapping: row 0 came back INACTIVE and row 1 ACTIVE.
        assertEquals(activity.getResources().getColor(R.color.marker_inactive), marker(view, 0));
        assertEquals(activity.getResources().getColor(R.color.marker_active), marker(view, 1));
    }

    @Test
    public void trackTabOfALoggedInUserShowsADeliveredCall() {
        MainActivity activity = openMain("2", "Ravi Kumar", "ravi", "engineer");
        // A logged-in user reaches tracking through its tab, which reveals the job sheet field.
        activity.findViewById(R.id.rb_trackcall).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.job_sheet_tw_lo).getVisibility());
        track(activity, "1024");
        RecyclerView view = timeline(activity, 3);
        assertEquals(Arrays.asList("Pending Repair", "Ready to Deliver", "Delivered"), rows(view, R.id.tl_content));
        assertEquals("5 Mar 2026, 12:00 pm", rows(view, R.id.tl_date).get(2));
        // A delivered call's final status is marked COMPLETED.
        assertEquals(activity.getResources().getColor(R.color.marker_completed), marker(view, 2));
    }

    @Test
    public void unknownNumberShowsTheServersMessageAndEmptyFieldIsRefused() {
        MainActivity activity = openMain("2", "Ravi Kumar", "ravi", "engineer");
        activity.findViewById(R.id.rb_trackcall).performClick();
        // An empty number is refused by a toast at once, without waiting for the server.
        track(activity, "");
        assertEquals("Enter Job sheet number", ShadowToast.getTextOfLatestToast());

        track(activity, "999999");
        waitFor(() -> "Invalid Job Sheet No.".equals(ShadowToast.getTextOfLatestToast()));
        // After a rejected number the details stay hidden and the field stays editable for another
        // try.
        assertEquals(View.GONE, activity.findViewById(R.id.track_content).getVisibility());
        assertTrue(activity.findViewById(R.id.job_sheet_tw).isEnabled());
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
