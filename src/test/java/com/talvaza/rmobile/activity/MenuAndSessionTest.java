/*
 * Robolectric tests of MainActivity's menu actions, logout, automatic logout, back-press exit and
 * the storage-permission flow, each starting from a session stored by openMain. assertExits checks
 * that leaving goes through ExitActivity in a cleared task and that ExitActivity finishes as soon
 * as it is created. Started activities are read from the shadow rather than run, so only their
 * intents are checked.
 */
package com.talvaza.rmobile.activity;

import static com.talvaza.rmobile.ApiServer.openMain;
import static com.talvaza.rmobile.ApiServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.talvaza.rmobile.ApiServer;
import com.talvaza.rmobile.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenuAndSessionTest {
    @Rule
    public ApiServer api = new ApiServer();

    private static MainActivity engineer() {
        return openMain("2", "Ravi Kumar", "ravi", "engineer");
    }

    /**
     * Taking the next started intent also removes it from the queue, so each call expects exactly
     * one new exit.
     */
    private static void assertExits(MainActivity activity) {
        Intent exit = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).create().get().isFinishing());
    }

    @Test
    public void aboutUsOpensItsScreen() {
        MainActivity activity = engineer();
        activity.findViewById(R.id.aboutus_lo).performClick();
        // The about screen is built from the intent the click started, then checked to display its
        // content.
        AboutUs about = Robolectric.buildActivity(AboutUs.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(about.findViewById(android.R.id.content).isShown());
    }

    @Test
    public void shareOffersTheStoreLinkInAChooser() {
        MainActivity activity = engineer();
        activity.findViewById(R.id.share_lo).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text travels inside the chooser's wrapped send intent, read through
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.talvaza.rmobile"));
    }

    @Test
    public void rateOpensTheMarketPage() {
        MainActivity activity = engineer();
        activity.findViewById(R.id.rate_lo).performClick();
        // Rate starts an intent whose data is the market URI for this package.
        assertEquals("market://details?id=com.talvaza.rmobile", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndExitsOrLeavesAllOnNo() {
        MainActivity activity = engineer();
        activity.findViewById(R.id.logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Want to Log Out??", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Answering no must leave the stored id in place and start nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dialog's button handling is posted to the looper, so the looper runs before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", activity.getSharedPreferences("App_Session", 0).getString("u_id", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Answering yes empties the whole App_Session file, not only u_id, before exiting.
        assertTrue(activity.getSharedPreferences("App_Session", 0).getAll().isEmpty());
        assertExits(activity);
    }

    @Test
    public void autoLogoutClearsASessionTheServerNoLongerKnows() {
        // An id the stub server does not know, so the screen clears the session and exits on its
        // own, asynchronously.
        MainActivity activity = openMain("9", "Gone User", "gone", "engineer");
        // peek leaves the intent queued so assertExits can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.getSharedPreferences("App_Session", 0).getAll().isEmpty());
        assertExits(activity);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = engineer();
        activity.onBackPressed();
        assertEquals("Press Back Again to Exit from R Mobile!", ShadowToast.getTextOfLatestToast());
        // 2.1 seconds is past the two-second window, so the next press counts as a first press
        // again and starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // This press comes within two seconds of the previous one and exits.
        activity.onBackPressed();
        assertExits(activity);
    }

    @Test
    public void storagePermissionIsAskedThenMakesTheFolderOrExplainsOrOpensSettings() {
        MainActivity activity = engineer();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Opening the screen requests write access to external storage.
        assertEquals(Arrays.asList(storage), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        // Granting creates an RMobile folder at the external storage root.
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(Environment.getExternalStorageDirectory(), "RMobile").isDirectory());

        // When a denial still allows a rationale, the app explains in a dialog.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Storage Permission required for this app",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // When a denial allows no rationale, the app shows a toast and opens this app's details
        // settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Enable permissions", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.talvaza.rmobile", settings.getDataString());
    }
}
