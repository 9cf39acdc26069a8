/*
 * Shows the about screen; onCreate only inflates the a_about layout, with no further logic.
 */
package com.talvaza.rmobile.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.talvaza.rmobile.R;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_about);
    }
}
