/*
 * Drives the assigned-calls list of a MainActivity opened through the ApiServer rule: a row's menu
 * icon opens an action popup, whose spinner opens a second popup of status radio buttons. The
 * tests check the validation toasts, the label copied back from the picked status, and what
 * happens on submit. The first test follows a successful submit to the activity the app starts
 * next and reads the first row's status there. The second calls api.stall() before pressing the
 * spinner and submit again, and expects the action popup closed. Popups are found through
 * Robolectric's latest-popup record, so each one is read right after the click that shows it.
 */
package com.talvaza.rmobile.calls.assigned;

import static com.talvaza.rmobile.ApiServer.endsAndClosesItsDialog;
import static com.talvaza.rmobile.ApiServer.openMain;
import static com.talvaza.rmobile.ApiServer.rows;
import static com.talvaza.rmobile.ApiServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvaza.rmobile.ApiServer;
import com.talvaza.rmobile.R;
import com.talvaza.rmobile.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChangeStatusTest {
    /**
     * JUnit builds a fresh ApiServer for each test and applies it around that test.
     */
    @Rule
    public ApiServer api = new ApiServer();

    /**
     * Waits until the list has at least one child, because getChildAt(0) returns null before the
     * adapter has bound rows.
     */
    private static RecyclerView assigned(MainActivity activity) {
        final RecyclerView view = activity.findViewById(R.id.assign_rec_view);
        waitFor(() -> view.getChildCount() > 0);
        return view;
    }

    /**
     * Returns whatever popup was shown last, so comparing it with a saved reference shows when a
     * newer one has appeared.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(View popup, int id) {
        return ((TextView) popup.findViewById(id)).getText().toString();
    }

    @Test
    public void statusChangedThroughThePopupsShowsOnTheRowAfterTheReload() {
        MainActivity activity = openMain("2", "Ravi Kumar", "ravi", "engineer");
        assigned(activity).getChildAt(0).findViewById(R.id.menuicon).performClick();
        // Idles the main looper for 100 ms so posted work that shows the action popup runs before
        // the lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final PopupWindow action = popup();
        View actionView = action.getContentView();
        assertEquals("1001", text(actionView, R.id.job_sheet_no));

        // Submitting with no status picked only gives the "Select status" toast.
        actionView.findViewById(R.id.submit).performClick();
        assertEquals("Select status", ShadowToast.getTextOfLatestToast());

        actionView.findViewById(R.id.tw_spinner).performClick();
        // The picker counts as open once the latest popup is no longer the action popup.
        waitFor(() -> popup() != action);
        View statuses = popup().getContentView();
        assertEquals(Arrays.asList("Change Status", "Pending for Part", "Ready to deliver", "Delivered", "Non Repairable",
                        "Estimation not Approval", "Pending Repair"),
                Arrays.asList(text(statuses, R.id.rb1), text(statuses, R.id.rb2), text(statuses, R.id.rb3), text(statuses, R.id.rb4),
                        text(statuses, R.id.rb5), text(statuses, R.id.rb6), text(statuses, R.id.rb7)));
        statuses.findViewById(R.id.btn_ok).performClick();
        assertEquals("Status Not Selected", ShadowToast.getTextOfLatestToast());
        // rb1 holds the "Change Status" heading, so picking it still counts as no status.
        statuses.findViewById(R.id.rb1).performClick();
        // Clears the earlier toast so the next assertion can only pass on a toast raised by this
        // second OK.
        ShadowToast.reset();
        statuses.findViewById(R.id.btn_ok).performClick();
        assertEquals("Status Not Selected", ShadowToast.getTextOfLatestToast());

        // Picking rb2 and pressing OK copies its label into the spinner text and closes the
        // picker.
        statuses.findViewById(R.id.rb2).performClick();
        statuses.findViewById(R.id.btn_ok).performClick();
        assertEquals("Pending for Part", text(actionView, R.id.tw_spinner));
        assertFalse(popup().isShowing());

        ((EditText) actionView.findViewById(R.id.reason)).setText("Repaired");
        actionView.findViewById(R.id.submit).performClick();
        // Submit finishes asynchronously, so the test polls for the toast instead of checking it
        // at once.
        waitFor(() -> "Status updated".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(action.isShowing());
        // Builds the activity the original one started after the update and runs its lifecycle, so
        // row 0 is read from a freshly loaded list.
        MainActivity reloaded = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Pending for Part", rows(assigned(reloaded), R.id.status_tw).get(0));
    }

    @Test
    public void statusListAndUpdateThatTimeOutEndAndCloseTheirDialogs() throws Exception {
        MainActivity activity = openMain("2", "Ravi Kumar", "ravi", "engineer");
        assigned(activity).getChildAt(0).findViewById(R.id.menuicon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        final PopupWindow action = popup();
        View actionView = action.getContentView();
        actionView.findViewById(R.id.tw_spinner).performClick();
        waitFor(() -> popup() != action);
        // A status is picked first so the later submit gets past the "Select status" check.
        popup().getContentView().findViewById(R.id.rb2).performClick();
        popup().getContentView().findViewById(R.id.btn_ok).performClick();

        // Calling stall only after the status choice leaves the calls made earlier in the test
        // unaffected.
        api.stall();
        endsAndClosesItsDialog(actionView.findViewById(R.id.tw_spinner));
        endsAndClosesItsDialog(actionView.findViewById(R.id.submit));
        assertFalse(action.isShowing());
    }
}
