/*
 * Logs a user in, or skips the form when a session is already stored. onCreate looks for a u_id in
 * the App_Session preferences and forwards to MainActivity if one is there. Otherwise the login
 * button checks both fields and calls login, which POSTs them through Volley. A reply whose error
 * field reads "false" stores the id, name, username and type under App_Session, which are the
 * values the startup check reads, and replaces this screen with MainActivity. The track button
 * opens MainActivity with a "track" extra and no session.
 */
package com.talvaza.rmobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.rmobile.R;
import com.talvaza.rmobile.other.JSONParserVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Bound only after the session check, so they stay null on the early-exit path.
     */
    EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved session opens the main screen at once
        if (!getSharedPreferences("App_Session", MODE_PRIVATE).getString("u_id", "").isEmpty()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Returning skips inflating the form for an activity that is already finishing.
            return;
        }
        setContentView(R.layout.a_login);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes input of only spaces count as empty, and outer spaces are never
                // sent.
                String stUsername = username.getText().toString().trim();
                String stPassword = password.getText().toString().trim();
                if (stUsername.isEmpty() || stPassword.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Enter username and password", Toast.LENGTH_SHORT).show();
                } else {
                    login(stUsername, stPassword);
                }
            }
        });

        findViewById(R.id.btn_track).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                // Nothing is written to the session here; this extra is all that marks the launch.
                intent.putExtra("track", "track");
                startActivity(intent);
            }
        });
    }

    private void login(final String stUsername, final String stPassword) {
        final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, "https://service.example/api/login.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // An unparsable body gives an empty object, whose missing error key sends
                        // control to the catch with no toast.
                        JSONObject jsonObject = new JSONParserVolley(response).JSONParseVolley();
                        try {
                            // Only an error value reading exactly "false" counts as success;
                            // anything else shows the server's msg.
                            if (jsonObject.getString("error").equals("false")) {
                                SharedPreferences.Editor spedit = getSharedPreferences("App_Session", MODE_PRIVATE).edit();
                                spedit.putString("u_id", jsonObject.getString("id"));
                                spedit.putString("u_Name", jsonObject.getString("name"));
                                spedit.putString("u_username", jsonObject.getString("username"));
                                spedit.putString("u_type", jsonObject.getString("type"));
                                // apply updates the in-memory values at once, so MainActivity
                                // started next already sees the session.
                                spedit.apply();

                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            } else {
                                Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure or timeout only closes the dialog, with no message,
                        // leaving the form as it was.
                        progressDialog.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("username", stUsername);
                param.put("password", stPassword);
                return param;
            }
        };

        Volley.newRequestQueue(this).add(request);
    }
}
