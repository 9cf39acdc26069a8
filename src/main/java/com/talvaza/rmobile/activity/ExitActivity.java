/*
 * Ends the app: exitApplication launches this activity into a cleared task hidden from recents,
 * and onCreate then removes that task.
 */
package com.talvaza.rmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cleared task holds only this activity, so removing it closes the app.
        finishAndRemoveTask();
    }

    // Clears the app's task and ends it with this activity.
    public static void exitApplication(Activity activity) {
        Intent intent = new Intent(activity, ExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(intent);
    }
}
