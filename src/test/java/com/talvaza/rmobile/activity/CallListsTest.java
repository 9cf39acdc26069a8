/*
 * Robolectric tests of MainActivity's call lists against the ApiServer stub. Each test opens the
 * screen through openMain with a stored session. It then uses waitFor until a list's adapter
 * reaches an expected row count, since Volley replies on its own threads. The tests cover the
 * first page of assigned calls, paging on scroll with a loading row and a closing toast, and the
 * completed tab. They also cover search with its clear button and a stalled request, and an admin
 * switching engineers with the spinner.
 */
package com.talvaza.rmobile.activity;

import static com.talvaza.rmobile.ApiServer.endsAndClosesItsDialog;
import static com.talvaza.rmobile.ApiServer.openMain;
import static com.talvaza.rmobile.ApiServer.rows;
import static com.talvaza.rmobile.ApiServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.talvaza.rmobile.ApiServer;
import com.talvaza.rmobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CallListsTest {
    @Rule
    public ApiServer api = new ApiServer();

    /**
     * Waits for the exact row count and at least one laid-out child, so rows() reads bound views
     * rather than an empty list.
     */
    private static RecyclerView shown(MainActivity activity, int id, int rows) {
        final RecyclerView view = activity.findViewById(id);
        waitFor(() -> view.getAdapter() != null && view.getAdapter().getItemCount() == rows && view.getChildCount() > 0);
        return view;
    }

    @Test
    public void assignedCallsListTheEngineersOpenCalls() {
        RecyclerView view = shown(openMain("2", "Ravi Kumar", "ravi", "engineer"), R.id.assign_rec_view, 20);
        assertEquals(Arrays.asList("1001", "Galaxy A52", "Anil Sharma", "Ravi Kumar", "Pending Repair", "Screen broken(500)"),
                Arrays.asList(rows(view, R.id.jobsheet_tw).get(0), rows(view, R.id.model_tw).get(0), rows(view, R.id.customer_tw).get(0),
                        rows(view, R.id.engineer_tw).get(0), rows(view, R.id.status_tw).get(0), rows(view, R.id.problem_tw).get(0)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThenSaysComplete() {
        MainActivity activity = openMain("2", "Ravi Kumar", "ravi", "engineer");
        RecyclerView view = shown(activity, R.id.assign_rec_view, 20);
        // Reaching row 19, the last of page one, appends a 21st item: the loading row whose id is
        // checked next.
        view.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(21, view.getAdapter().getItemCount());
        view.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(R.id.progressBar1, view.getChildAt(view.getChildCount() - 1).getId());
        // The next page is requested only after a 3-second delay, so virtual time passes it first;
        // its 3 calls replace the loading row, giving 20 + 3 = 23.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> view.getAdapter().getItemCount() == 23);
        view.scrollToPosition(22);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("1021", "1022", "1023"), rows(view, R.id.jobsheet_tw).subList(view.getChildCount() - 3, view.getChildCount()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The stub has no third page, so scrolling to the end of 23 rows ends in a completion
        // toast.
        waitFor(() -> "Data Loading Complete".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Counts Volley's network dispatcher threads in the JVM; each started RequestQueue adds its
     * own pool of them.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getSimpleName().equals("NetworkDispatcher")).count();
    }

    @Test
    public void completedTabListsTheDeliveredCallsThroughTheScreensOneRequestQueue() {
        long before = volleyThreads();
        MainActivity activity = openMain("2", "Ravi Kumar", "ravi", "engineer");
        activity.findViewById(R.id.rb_completedcall).performClick();
        RecyclerView view = shown(activity, R.id.completed_rec_view, 2);
        assertEquals(Arrays.asList("1024", "1025"), rows(view, R.id.jobsheet_tw));
        assertEquals(Arrays.asList("Delivered", "Delivered"), rows(view, R.id.status_tw));
        // Four new threads is one queue's default pool, so both lists were loaded through a single
        // RequestQueue.
        assertEquals(4, volleyThreads() - before);
    }

    @Test
    public void searchListsTheMatchingCallsClearAllHidesItselfAndATimedOutSearchEnds() throws Exception {
        MainActivity activity = openMain("2", "Ravi Kumar", "ravi", "engineer");
        shown(activity, R.id.assign_rec_view, 20);
        activity.findViewById(R.id.s_btn).performClick();
        // An empty search field is refused with a toast.
        assertEquals("Enter Job Sheet No.", ShadowToast.getTextOfLatestToast());

        EditText search = activity.findViewById(R.id.search);
        search.setText("anil");
        activity.findViewById(R.id.s_btn).performClick();
        // A customer name matches too, narrowing the list to a single row.
        RecyclerView view = shown(activity, R.id.assign_rec_view, 1);
        assertEquals(Arrays.asList("Anil Sharma"), rows(view, R.id.customer_tw));

        View clearAll = activity.findViewById(R.id.clear_all);
        clearAll.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, clearAll.getVisibility());

        // A search that times out ends, and its dialog closes.
        api.stall();
        search.setText("anil");
        // The stalled proxy never answers, so only Volley's timeout can dismiss the dialog, within
        // waitFor's 60-second limit.
        endsAndClosesItsDialog(activity.findViewById(R.id.s_btn));
    }

    @Test
    public void adminChoosesAnEngineerAndSeesTheirCallsFromPageOne() {
        MainActivity activity = openMain("1", "Asha Admin", "admin", "admin");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_engineer).getVisibility());
        RecyclerView view = shown(activity, R.id.assign_rec_view, 20);
        Spinner spinner = activity.findViewById(R.id.enginner_spinner);
        assertEquals("MEENA DAS", spinner.getAdapter().getItem(1));
        assertEquals("Ravi Kumar", rows(view, R.id.engineer_tw).get(0));
        // Paging the admin's list to 23 rows first moves its page counter past one.
        scrollToTheEnd(view, 23);

        // false only turns off the animation; the selection listener still runs and reloads the
        // list for that engineer.
        spinner.setSelection(1, false);
        shown(activity, R.id.assign_rec_view, 2);
        assertEquals(Arrays.asList("1026", "1027"), rows(view, R.id.jobsheet_tw));
        assertEquals(Arrays.asList("Meena Das", "Meena Das"), rows(view, R.id.engineer_tw));

        // Paging starts again from page 1 for the next engineer.
        spinner.setSelection(0, false);
        shown(activity, R.id.assign_rec_view, 20);
        // Reaching 23 again shows page two was fetched next, not a later page.
        scrollToTheEnd(view, 23);
    }

    // Scrolls to the last row and waits for the next page, which comes after 3 seconds.
    private static void scrollToTheEnd(RecyclerView view, int rows) {
        // Idling three seconds of virtual time releases the delayed request; waitFor then covers
        // the real network reply.
        view.scrollToPosition(view.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> view.getAdapter().getItemCount() == rows);
    }
}
