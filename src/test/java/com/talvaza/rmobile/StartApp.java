/*
 * Launches the login screen under Robolectric with the ApiServer rule running, and prints every
 * visible text view of its window in hierarchy order.
 */
package com.talvaza.rmobile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvaza.rmobile.activity.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command (not a test): mvn -q test -Dtest=StartApp opens the launcher activity and prints its texts. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Rule
    public ApiServer api = new ApiServer();

    @Test
    public void start() {
        print(Robolectric.buildActivity(LoginActivity.class).setup().get().getWindow().getDecorView());
    }

    private static void print(View view) {
        // Only shown TextViews print; an empty one prints its hint in brackets so the input fields
        // still appear.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            // Recursion visits the children depth-first, so the output follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
