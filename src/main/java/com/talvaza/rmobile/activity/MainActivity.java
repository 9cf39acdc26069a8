/*
 * Shows a logged-in user's service job sheets as lists fetched as JSON with Volley. After reading
 * the saved session, it loads either the paged assigned calls, the completed calls, or a single
 * job sheet's status timeline. Three radio buttons pick which RecyclerView is visible and which
 * loader runs, and the field selected records that tab so search, clear-all and the engineer
 * spinner know which list to rebuild. Admin users choose an engineer from a spinner filled by the
 * service, and every list fetch then uses that engineer's id instead of their own. Launched with
 * the track extra, the screen offers only the timeline lookup; otherwise a session check runs on
 * start and on each tab switch and exits the app when the server reports an error.
 */
package com.talvaza.rmobile.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.rmobile.R;
import com.talvaza.rmobile.calls.assigned.ACallsAdapter;
import com.talvaza.rmobile.calls.assigned.ACallsItem;
import com.talvaza.rmobile.calls.track.timeline.TLAdapter;
import com.talvaza.rmobile.calls.track.timeline.TLItem;
import com.talvaza.rmobile.calls.track.timeline.TLStatus;
import com.talvaza.rmobile.other.JSONParserVolley;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds every view reference and the in-memory call lists for the screen. Volley delivers
 * responses on the main thread, and the Handler runnables here are created on it too, so all
 * fields are read and written from that one thread.
 */
public class MainActivity extends AppCompatActivity {


    /**
     * Read once in onCreate from the "App_Session" preferences, each defaulting to an empty string
     * when the key is absent. A user type of exactly "admin" switches every list fetch from
     * stUserId to the spinner-chosen stEngineerId.
     */
    String stUserId,stUserName,stUserLoginId,stUserType;
    TextView welcome_tw;

    // Progress Dialog
    ProgressDialog spotsDialog;

    // Layout
    LinearLayout  home_lo,aboutus_lo,share_lo,rate_lo,job_sheet_tw_lo,linSearch;

    // RadioButton & RadioGroup
    RadioButton rb_assigncall,rb_completedcall,rb_trackcall;
    /**
     * Its change listener is attached only outside track mode, so in track mode checking a radio
     * button does nothing beyond the default radio behaviour.
     */
    RadioGroup r_group;

    //Timeline Variable
    String track="";
    /**
     * Timeline rows for the job sheet being tracked. setHistoryDetails replaces it with a fresh
     * empty list before each lookup, and aTimelineCalls appends the stage rows to it.
     */
    private List<TLItem> mTArrayList;
    /**
     * Rebuilt twice per lookup: empty in setHistoryDetails so the old timeline disappears at once,
     * then again over the filled list when the response arrives.
     */
    private TLAdapter mTAdapter;
    /**
     * Header panel showing customer, mobile, model, engineer and job number; visible only while a
     * successful timeline lookup is on screen.
     */
    RelativeLayout tContent;

    // Main Screen
    public static List<ACallsItem> aCArrayListt,aPArrayListt;
    /**
     * Exactly one of these is shown at a time, depending on the checked tab; the track view is
     * also hidden until a lookup response arrives.
     */
    RecyclerView track_rec_view,assign_rec_view,completed_rec_view;
    /**
     * Both adapters are recreated on every load and search. Only the pending adapter built inside
     * aPendingCalls gets a load-more listener, so lists produced by search or setPendingCalls
     * never page.
     */
    private ACallsAdapter pendingAdapter,completedAdapter;

    /**
     * logout is hidden in track mode; home, aboutus, share and rate sit inside the menu layouts
     * whose click handlers are set at the end of onCreate.
     */
    ImageView  logout,rate,share,aboutus,home,tick_btn,bSearch;

    EditText job_sheet_tw,search;

    /**
     * True only during the 2000 ms window after a first back press; a second press inside that
     * window exits the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Holds "Assigned Calls", "Completed Calls" or "Track Calls". searchJobSheet uses it to choose
     * the endpoint, and the spinner and clear-all handlers use it to choose which list to rebuild.
     */
    String selected="Assigned Calls";

    // TextView
    TextView name,cAll,mobile,modelNo,jNo,eName;
    /**
     * Request code passed to requestPermissions and checked in onRequestPermissionsResult, so
     * results of other requests are ignored there.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1;

    /**
     * stEngineerId and stEngineerName are set only by a spinner selection. oneTime is a paging
     * guard: empty means no next-page load is pending, and any other value blocks a second load
     * until loadNextpage's response clears it.
     */
    String stEngineerId="",stEngineerName="",oneTime="";
    /**
     * Last pending page requested. It is reset to 1 on the Assigned tab and on spinner selection,
     * and incremented just before each loadNextpage call, so the first load-more after a reset
     * asks for page 2.
     */
    int currentPage = 1;

    /**
     * Engineer picker, visible and filled only for admin users.
     */
    Spinner cSpinner;
    /**
     * Parallel to cNameList: index i of both lists describes the same engineer, which is how a
     * spinner position is turned into an id.
     */
    ArrayList<String> cIdList;
    ArrayList<String> cNameList;
    /**
     * One queue for the whole activity, created at the start of onCreate and stopped in onDestroy.
     */
    RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main);
        // Must come before fetchSpinerDetails and autoLogout further down, because both enqueue
        // requests on this queue.
        requestQueue = Volley.newRequestQueue(this);

        // Runtime permission requests apply from API 23 onward; on older versions the install-time
        // grant is enough. The result arrives later in onRequestPermissionsResult, and onCreate
        // continues without waiting for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            if (checkAndRequestPermissions()) {
                Log.e("permission","All Ok");
            } else {
                checkAndRequestPermissions();
            }

        welcome_tw=(TextView) findViewById(R.id.welcome_tw);
        welcome_tw.setSelected(true);

        spotsDialog = new ProgressDialog(this);
        //-----------------------------------------------------------------------------------//
        // Reading session data
        SharedPreferences sharedPreferences = getSharedPreferences("App_Session",MODE_PRIVATE);
        // An empty id is treated as "no user" by setPendingData and setCompletedData, which then
        // skip their network fetch.
        stUserId = sharedPreferences.getString("u_id", "");
        stUserName = sharedPreferences.getString("u_Name", "");
        stUserLoginId = sharedPreferences.getString("u_username", "");
        stUserType = sharedPreferences.getString("u_type", "");

        // Timeline Intent
        Intent intent = getIntent();
        // track keeps its initial empty string unless the launching intent carries extras, in
        // which case the "track" extra is read.
        if (getIntent().getExtras() != null) {
            track = intent.getStringExtra("track");
        }

        //Menu Layouts
        home_lo=(LinearLayout) findViewById(R.id.home_lo);
        aboutus_lo=(LinearLayout) findViewById(R.id.aboutus_lo);
        share_lo=(LinearLayout) findViewById(R.id.share_lo);
        rate_lo=(LinearLayout) findViewById(R.id.rate_lo);
        job_sheet_tw_lo=(LinearLayout) findViewById(R.id.job_sheet_tw_lo);

        //Active call RecycelView
        track_rec_view=(RecyclerView) findViewById(R.id.track_rec_view);
        completed_rec_view=(RecyclerView) findViewById(R.id.completed_rec_view);
        assign_rec_view=(RecyclerView) findViewById(R.id.assign_rec_view);

        //RadioGroup & RadioButton
        r_group=(RadioGroup) findViewById(R.id.r_group);
        rb_assigncall=(RadioButton) findViewById(R.id.rb_assigncall);
        rb_completedcall=(RadioButton) findViewById(R.id.rb_completedcall);
        rb_trackcall=(RadioButton) findViewById(R.id.rb_trackcall);

        //ImageView
        logout=(ImageView) findViewById(R.id.logout);
        rate=(ImageView) findViewById(R.id.rate);
        share=(ImageView) findViewById(R.id.share);
        aboutus=(ImageView) findViewById(R.id.aboutus);
        home=(ImageView) findViewById(R.id.home);

        tick_btn =(ImageView) findViewById(R.id.tick_btn);

        //Edittext
        job_sheet_tw=(EditText) findViewById(R.id.job_sheet_tw);

        // RelativeLayout
        tContent=(RelativeLayout) findViewById(R.id.track_content);

        //Textview
        name=(TextView) findViewById(R.id.name);
        mobile=(TextView) findViewById(R.id.mobile);
        modelNo=(TextView) findViewById(R.id.model_no);
        jNo=(TextView) findViewById(R.id.j_no);
        eName=(TextView) findViewById(R.id.e_name);
        search=(EditText) findViewById(R.id.search);
        linSearch=(LinearLayout) findViewById(R.id.lin_search);
        bSearch=(ImageView) findViewById(R.id.s_btn);
        cAll=(TextView) findViewById(R.id.clear_all);

        cSpinner=(Spinner) findViewById(R.id.enginner_spinner);

        cIdList=new ArrayList<>();
        cNameList=new ArrayList<>();
        // Container of the engineer spinner, shown only for admins.
        LinearLayout lin_engineer=(LinearLayout) findViewById(R.id.lin_engineer);

        // For admins, the setPendingData call made later in onCreate fetches nothing because
        // stEngineerId is still empty; the lists fill only once a spinner selection sets it.
        if (stUserType.equals("admin")){
            fetchSpinerDetails();
            lin_engineer.setVisibility(View.VISIBLE);
        } else {
            lin_engineer.setVisibility(View.GONE);
        }

        // Searches the current tab's list on the server by job-sheet keyword, replacing that tab's
        // adapter with the results.
        bSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The clear-all control appears on every press, even when the empty-input toast is
                // all that follows.
                cAll.setVisibility(View.VISIBLE);

                String searchStr=search.getText().toString().trim();
                // Input is trimmed first, so a query of only spaces counts as empty and sends no
                // request.
                if (searchStr.isEmpty()){

                    Toast.makeText(MainActivity.this, "Enter Job Sheet No.", Toast.LENGTH_SHORT).show();

                } else {
                    spotsDialog.setTitle("Loading...");
                    spotsDialog.setMessage("Please Wait");
                    spotsDialog.show();
                    // Uri.encode percent-encodes the keyword before it is appended to the query
                    // string; for example "JS 12" is sent as "JS%2012".
                    searchJobSheet(selected,Uri.encode(searchStr),spotsDialog);
                }

            }
        });

        // Resets a search locally without contacting the server: after a fixed one-second delay it
        // hides the dialog and clear-all control and clears the search text.
        cAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spotsDialog.setTitle("Loading...");
                spotsDialog.setMessage("Please Wait");
                spotsDialog.show();
                // The delay runs on the main thread, so the adapter calls inside run() are safe to
                // make from there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spotsDialog.dismiss();
                        cAll.setVisibility(View.GONE);
                        // Only the visible tab's adapter is filtered with an empty constraint; on
                        // the Track tab nothing is filtered and only the search text is cleared.
                        if (selected.equals("Assigned Calls")){
                           if (pendingAdapter!=null){
                               pendingAdapter.getFilter().filter("");
                           }
                        }

                        if (selected.equals("Completed Calls")){
                            if (completedAdapter!=null) {
                                completedAdapter.getFilter().filter("");
                            }

                        }

                        search.getText().clear();

                    }
                },1000);

            }
        });

        // Track-only mode: hides the other tabs, the logout icon and the search bar, and never
        // runs the session check.
        if (track.equals("track")){
            rb_assigncall.setVisibility(View.GONE);
            rb_completedcall.setVisibility(View.GONE);
            rb_trackcall.setChecked(true);

            job_sheet_tw_lo.setVisibility(View.VISIBLE);
            assign_rec_view.setVisibility(View.GONE);
            completed_rec_view.setVisibility(View.GONE);
            logout.setVisibility(View.GONE);
            tContent.setVisibility(View.GONE);
            linSearch.setVisibility(View.GONE);

            job_sheet_tw.setText("");

            // Looks up the typed job-sheet number and shows its timeline.
            tick_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Closes the soft keyboard so the timeline result is not covered by it.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    String id= job_sheet_tw.getText().toString();

                    // The emptiness check is on the raw text; the value passed on is trimmed.
                    if (id.isEmpty()){

                        Toast.makeText(MainActivity.this, "Enter Job sheet number", Toast.LENGTH_SHORT).show();

                    } else {
                        // A new vertical layout manager is attached on each lookup before the
                        // adapter is set.
                        track_rec_view.setLayoutManager(getLinearLayoutManager());
                        track_rec_view.setHasFixedSize(true);
                        setHistoryDetails(id.trim());
                    }

                }
            });
            }
            else {

            // Checks once at start that the stored login is still accepted by the server.
            autoLogout(stUserLoginId);

            // Checked before the listener is attached below, so this does not fire
            // onCheckedChanged; the pending list is loaded directly by the next call instead.
            rb_assigncall.setChecked(true);
            setPendingData();
            r_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Branches on isChecked rather than on checkedId, so whichever button is
                    // checked after the change decides the branch.
                    if (rb_assigncall.isChecked()){

                        autoLogout(stUserLoginId);

                        // Clears the paging guard and page counter so the fresh first page can
                        // trigger load-more again.
                        oneTime="";
                        currentPage=1;
                        selected="Assigned Calls";

                        assign_rec_view.setVisibility(View.VISIBLE);
                        track_rec_view.setVisibility(View.GONE);
                        job_sheet_tw_lo.setVisibility(View.GONE);
                        completed_rec_view.setVisibility(View.GONE);
                        tContent.setVisibility(View.GONE);
                        // A successful timeline lookup disables the job-sheet field; this
                        // re-enables it when leaving for the Assigned tab.
                        job_sheet_tw.setEnabled(true);
                        search.getText().clear();
                        linSearch.setVisibility(View.VISIBLE);

                        // Resets the pending list and fetches page 1 for the current user or
                        // chosen engineer.
                        setPendingData();
                    }

                    else if (rb_trackcall.isChecked()){

                        autoLogout(stUserLoginId);

                        // The Track tab fetches nothing until a job-sheet number is submitted.
                        selected="Track Calls";

                        job_sheet_tw_lo.setVisibility(View.VISIBLE);
                        assign_rec_view.setVisibility(View.GONE);
                        completed_rec_view.setVisibility(View.GONE);
                        tContent.setVisibility(View.GONE);
                        job_sheet_tw.setText("");
                        search.getText().clear();
                        linSearch.setVisibility(View.GONE);

                        // A new click listener is installed each time this tab is chosen,
                        // replacing any earlier one on the same button.
                        tick_btn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                                String id= job_sheet_tw.getText().toString();

                                if (id.isEmpty()){

                                    Toast.makeText(MainActivity.this, "Enter Job sheet number", Toast.LENGTH_SHORT).show();

                                } else {
                                    track_rec_view.setLayoutManager(getLinearLayoutManager());
                                    track_rec_view.setHasFixedSize(true);
                                    setHistoryDetails(id.trim());
                                }

                            }
                        });


                    }
                    else if (rb_completedcall.isChecked()){

                        autoLogout(stUserLoginId);

                        // No paging reset here, because the completed list is fetched in a single
                        // request and has no load-more listener.
                        selected="Completed Calls";

                        track_rec_view.setVisibility(View.GONE);
                        assign_rec_view.setVisibility(View.GONE);
                        job_sheet_tw_lo.setVisibility(View.GONE);
                        linSearch.setVisibility(View.VISIBLE);
                        search.getText().clear();
                        tContent.setVisibility(View.GONE);
                        completed_rec_view.setVisibility(View.VISIBLE);
                        setCompletedData();
                    }

                }
            });
            }


        // Home does nothing because this screen is already the home screen.
        home_lo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        aboutus_lo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the about screen, using the bottom_up animation for both the entering and
                // exiting transitions.
                Intent intent = new Intent(getBaseContext(),AboutUs.class);
                startActivity(intent);
                overridePendingTransition(R.anim.bottom_up, R.anim.bottom_up);
            }
        });


        share_lo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share App Intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                // The shared text is a fixed sentence followed by a store listing link built from
                // this app's package name.
                String sAux = "Let me recommend you this application :\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(shareIntent, "Sharing via"));
            }
        });


        rate_lo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The market scheme asks an installed store app to open this package's listing.
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the confirmation dialog; the session is cleared only if Yes is chosen.
                logout();
            }
        });

    }

    /**
     * s picks the endpoint: exactly "Assigned Calls" uses the pending-call endpoint, and any other
     * value uses the completed-call endpoint. The caller's dialog is dismissed in both the success
     * and error listeners.
     */
    private void searchJobSheet(final String s, final String searchStr, final ProgressDialog spotsDialog) {
        // The results always go into the static pending list, even when the Completed tab is
        // searched.
        aPArrayListt = new ArrayList<ACallsItem>();

        String strURL = "";
        if (s.equals("Assigned Calls")) {
            // For admins the chosen engineer's id is sent, which is an empty string until a
            // spinner selection is made.
            if (stUserType.equals("admin")){
                strURL = "https://service.example/api/pending_call.php?engineer_id=" +stEngineerId + "&keyword=" + searchStr;
            }else {
            strURL = "https://service.example/api/pending_call.php?engineer_id=" + stUserId + "&keyword=" + searchStr;
            }
        }
        else {

            if (stUserType.equals("admin")){
                strURL = "https://service.example/api/last_cassign.php?engineer_id=" +stEngineerId + "&keyword=" + searchStr;
            }else {


                strURL = "https://service.example/api/last_cassign.php?engineer_id=" +stUserId + "&keyword=" + searchStr;
            }
                }

        // Called without a method argument, JsonArrayRequest sends a GET and expects the body to
        // be a JSON array.
        JsonArrayRequest request = new JsonArrayRequest(strURL,

                new Response.Listener<JSONArray>() {

                    @Override

                    public void onResponse(JSONArray response) {

                        Log.e("Pending", ": " + response.length());
                        spotsDialog.dismiss();

                        for (int i = 0; i < response.length(); i++) {
                            ACallsItem aCItem = new ACallsItem();
                            // Every key is required. A missing one throws before add() is reached,
                            // so the catch drops only that row; for example, five rows where one
                            // lacks "brand" give four items.
                            try {

                                JSONObject jsonObject = response.getJSONObject(i);
                                aCItem.setId(jsonObject.getString("id"));
                                aCItem.setjSheetNo(jsonObject.getString("job_sheet_no"));
                                aCItem.setModelNo(jsonObject.getString("model_no"));
                                aCItem.setImei(jsonObject.getString("imei"));
                                aCItem.setcName(jsonObject.getString("cust_name"));
                                aCItem.seteName(jsonObject.getString("engineer_name"));
                                // The problem shown in the list carries the estimate in brackets;
                                // for example, problem "Screen" with estimate "500" becomes
                                // "Screen(500)".
                                String pr=jsonObject.getString("problem")+"("+jsonObject.getString("estimate")+")";
                                aCItem.setProblam(pr);
                                aCItem.setStatus(jsonObject.getString("status"));
                                aCItem.setDate(jsonObject.getString("date"));
                                aCItem.setEstimate(jsonObject.getString("estimate"));
                                aCItem.setMobileType(jsonObject.getString("m_type"));
                                aCItem.setServiceNote(jsonObject.getString("service_notes"));
                                aCItem.setAppearStatus(jsonObject.getString("appearance_status"));
                                aCItem.setAccessories(jsonObject.getString("accessories"));
                                aCItem.setMobilePassword(jsonObject.getString("mob_pass"));
                                aCItem.setRepairType(jsonObject.getString("repair_type"));
                                aCItem.setBrand(jsonObject.getString("brand"));
                                aCItem.setContactNumber(jsonObject.getString("contact"));

                                aPArrayListt.add(aCItem);

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }

                        // The search result replaces the tab's adapter, and no load-more listener
                        // is attached, so search results do not page.
                        if (s.equals("Assigned Calls")) {

                            pendingAdapter = new ACallsAdapter(MainActivity.this, aPArrayListt, aPArrayListt, assign_rec_view);
                            assign_rec_view.setAdapter(pendingAdapter);

                        } else {

                            completedAdapter = new ACallsAdapter(MainActivity.this, aPArrayListt, aPArrayListt, completed_rec_view);
                            completed_rec_view.setAdapter(completedAdapter);
                        }

                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {

                        spotsDialog.dismiss();
                    }

                }
        );

        // The same inline policy is used by every request in this class.
        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt may take up to 50000 ms, that is 50 seconds.
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing from retry tells Volley not to try again, so the error listener runs
                // after the first failure or timeout.
                throw error;
            }
        });

        requestQueue.add(request);


    }

    /* Function to check and request permission. */
    private boolean checkAndRequestPermissions() {
        // Only external storage write access is checked; the list form lets the request below take
        // several permissions at once.
        int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (storage != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]),
                    MY_PERMISSIONS_REQUEST_STORAGE);
            // False means a request was just shown, with the answer arriving in
            // onRequestPermissionsResult.
            return false;
        }


        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE) {

            // Seeded as granted, so if the result arrays do not name this permission it counts as
            // granted; the loop overwrites it with the real result when present.
            Map<String, Integer> perms = new HashMap<>();
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);


            // Empty result arrays mean the request was cancelled, and then nothing is done.
            if (grantResults.length > 0) {
                // The two result arrays are index-aligned, so permissions[i] pairs with
                // grantResults[i].
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                // The stored Integer is unboxed for this comparison.
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                {
                    // Storage Permission granted
                    String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.res_header) + "/";
                    // The folder sits at the external storage root, named by the res_header string
                    // resource.
                    File directory = new File(path);
                    if (!directory.exists()) {
                        // mkdirs also creates missing parent folders; its boolean result is not
                        // checked.
                        directory.mkdirs();
                    }

                } else {
                    // Permission Denied
                    if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Rationale is true after a plain denial, so the user is asked again
                        // through the dialog. False after a denial means the system will no longer
                        // show the prompt, so the user is sent to settings instead.
                        showDialogOK(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // OK re-runs the check, which shows the system permission
                                        // prompt again.
                                        checkAndRequestPermissions();
                                        break;
                                }
                            }
                        });
                    } else {
                        Toast.makeText(this, "Enable permissions", Toast.LENGTH_LONG).show();
                        // Opens this app's system details page, where the permission can be
                        // switched on by hand.
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivityForResult(i, 1);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Second press inside the window: leave the app through ExitActivity instead of only
        // finishing this activity.
        if (doubleBackToExitPressedOnce) {
            ExitActivity.exitApplication(MainActivity.this);
            return;
        }

        // First press arms the flag, shows a hint toast, and schedules the flag to clear after
        // 2000 ms.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press Back Again to Exit from " + getString(R.string.app_name) + "!", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Single-button dialog explaining the storage need; okListener decides what OK does.
     */
    private void showDialogOK(DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage("Storage Permission required for this app")
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }

    /**
     * Fresh vertical, non-reversed manager for each use, because a RecyclerView cannot share a
     * layout manager with another view.
     */
    private LinearLayoutManager getLinearLayoutManager() {
        return new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    }


    /**
     * Empties the completed list and binds an empty adapter first, so the previous engineer's rows
     * vanish at once, then fetches when an id is known.
     */
    private void setCompletedData() {
        aCArrayListt=new ArrayList<ACallsItem>();

        completed_rec_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        assign_rec_view.setItemAnimator(new DefaultItemAnimator());
        completedAdapter = new ACallsAdapter(MainActivity.this, aCArrayListt,aCArrayListt,completed_rec_view);
        completed_rec_view.setAdapter(completedAdapter);

        // An admin with no engineer chosen gets no fetch, and the list stays empty.
        if (stUserType.equals("admin")){
            if (!stEngineerId.isEmpty()){
                aCompletedCalls(stEngineerId);
            }
        } else {


            if (!stUserId.isEmpty()){
                aCompletedCalls(stUserId);
            }
        }

    }

    /**
     * Same pattern as setCompletedData but for the pending list, whose first page is requested by
     * aPendingCalls.
     */
    private void setPendingData() {
        // The lists are static, so they outlive this activity instance; each reset here assigns a
        // new list object rather than clearing the old one.
        aPArrayListt=new ArrayList<ACallsItem>();

        assign_rec_view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        assign_rec_view.setItemAnimator(new DefaultItemAnimator());
        pendingAdapter = new ACallsAdapter(MainActivity.this,aPArrayListt,aPArrayListt,assign_rec_view);
        assign_rec_view.setAdapter(pendingAdapter);

        if (stUserType.equals("admin")){
            if (!stEngineerId.isEmpty()){
                aPendingCalls(stEngineerId);
            }
        } else {
            if (!stUserId.isEmpty()){
                aPendingCalls(stUserId);
            }
        }

    }

    /**
     * Confirms before logging out. The dialog cannot be cancelled, so the user must answer Yes or
     * No.
     */
    public void logout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Logout")
                .setMessage("Want to Log Out??")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        SharedPreferences sharedPreferences = getSharedPreferences("App_Session",MODE_PRIVATE);
                        SharedPreferences.Editor spedit = sharedPreferences.edit();
                        // Removes every key in the session file, not just the user id, and apply()
                        // writes it in the background.
                        spedit.clear();
                        spedit.apply();

                          // Leaves the whole app through ExitActivity rather than returning to a
                          // previous screen.
                          ExitActivity.exitApplication(MainActivity.this);

                    }

                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setCancelable(false)
                .show();

    }




    // Setting Track Items
    public void setHistoryDetails(String jSheetId) {
        // An empty adapter is bound first so the previous job's timeline disappears while the new
        // request is running.
        mTArrayList = new ArrayList<>();
        mTAdapter = new TLAdapter(mTArrayList);
        track_rec_view.setAdapter(mTAdapter);

        // Starts the network lookup, which fills mTArrayList and rebinds the adapter.
        aTimelineCalls(jSheetId);

    }

    /**
     * Loads the engineer list for the admin spinner, showing the shared spotsDialog until the
     * response or error arrives.
     */
    public void fetchSpinerDetails() {
        spotsDialog.setTitle("Loading...");
        spotsDialog.setMessage("Please Wait");
        spotsDialog.show();


        JsonArrayRequest request = new JsonArrayRequest("https://service.example/api/view_engg.php",

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        spotsDialog.dismiss();

                        // The spinner is filled only on success; on error it keeps its previous
                        // contents, which is empty on first load.
                        setSpinerDetails(response);

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        spotsDialog.dismiss();

                    }

                });

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        requestQueue.add(request);

    }

    /**
     * Both lists are cleared first so that a repeated fetch replaces the entries rather than
     * duplicating them.
     */
    public void setSpinerDetails(JSONArray response) {

        cIdList.clear();
        cNameList.clear();

        for (int i = 0; i < response.length(); i++) {

            // Both values are read before either list is changed, so a row missing "id" or "name"
            // is skipped in both lists and the indices stay aligned.
            try {


                JSONObject jsonObject = response.getJSONObject(i);
                String id=jsonObject.getString("id").trim();
                // Names are trimmed and upper-cased for display; for example " abc " shows as
                // "ABC".
                String name=jsonObject.getString("name").trim().toUpperCase();
                cIdList.add(id);
                cNameList.add(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The same item layout is used for the closed spinner and its drop-down rows.
        ArrayAdapter<String> myAdp = new ArrayAdapter<String>(this, R.layout.d_spinner_item, cNameList);
        myAdp.setDropDownViewResource(R.layout.d_spinner_item);
        cSpinner.setAdapter(myAdp);


        // Each selection stores the engineer and reloads the visible tab for them.
        cSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                stEngineerId ="";
                stEngineerName ="";

                // position indexes both parallel lists; for example, position 2 yields the third
                // id and the third name.
                stEngineerId=cIdList.get(position);
                stEngineerName=cNameList.get(position);

                // Only the Completed and Assigned tabs reload; a selection made on the Track tab
                // changes the id without fetching.
                if (selected.equals("Completed Calls")){
                    setCompletedData();

                } else if (selected.equals("Assigned Calls")) {
                    // Resets paging so the new engineer's list starts again from page 1.
                    oneTime="";
                    currentPage=1;
                    setPendingData();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }


    /**
     * Fetches the first page of pending calls for usId into the static pending list and attaches
     * the load-more handler that chains to loadNextpage. The page parameter is always 1 here,
     * whatever currentPage holds.
     */
    public void aPendingCalls(final String usId) {
        Log.e("Pending", "https://service.example/api/pending_call.php?engineer_id=" + usId+"&page="+ 1);

        // Uses its own dialog instead of spotsDialog, so it can overlap other loads without one
        // dismiss hiding another's indicator.
        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        JsonArrayRequest request = new JsonArrayRequest("https://service.example/api/pending_call.php?engineer_id=" + usId+"&page="+ 1,

              new Response.Listener<JSONArray>() {

                    @Override

                    public void onResponse(JSONArray response) {

                        Log.e("Pending", ": " + response.length());
                        progressDialog.dismiss();

                        // Rows are appended to the list that setPendingData has just emptied, each
                        // parsed with the same required keys as the search results.
                        for (int i = 0; i < response.length(); i++) {
                            ACallsItem aCItem = new ACallsItem();
                      try {

                                JSONObject jsonObject = response.getJSONObject(i);
                                aCItem.setId(jsonObject.getString("id"));
                                aCItem.setjSheetNo(jsonObject.getString("job_sheet_no"));
                                aCItem.setModelNo(jsonObject.getString("model_no"));
                                aCItem.setImei(jsonObject.getString("imei"));
                                aCItem.setcName(jsonObject.getString("cust_name"));
                                aCItem.seteName(jsonObject.getString("engineer_name"));
                                String pr=jsonObject.getString("problem")+"("+jsonObject.getString("estimate")+")";
                                aCItem.setProblam(pr);
                                aCItem.setStatus(jsonObject.getString("status"));
                                aCItem.setDate(jsonObject.getString("date"));
                            aCItem.setEstimate(jsonObject.getString("estimate"));
                            aCItem.setMobileType(jsonObject.getString("m_type"));
                            aCItem.setServiceNote(jsonObject.getString("service_notes"));
                            aCItem.setAppearStatus(jsonObject.getString("appearance_status"));
                            aCItem.setAccessories(jsonObject.getString("accessories"));
                            aCItem.setMobilePassword(jsonObject.getString("mob_pass"));
                            aCItem.setRepairType(jsonObject.getString("repair_type"));
                            aCItem.setBrand(jsonObject.getString("brand"));
                            aCItem.setContactNumber(jsonObject.getString("contact"));


                                aPArrayListt.add(aCItem);

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                        Log.e("listsize", String.valueOf(aPArrayListt.size()));

                        // A new adapter is built over the filled list; the listener below is
                        // attached to this one only.
                        pendingAdapter = new ACallsAdapter(MainActivity.this, aPArrayListt,aPArrayListt,assign_rec_view);
                        assign_rec_view.setAdapter(pendingAdapter);

                        pendingAdapter.setOnLoadMoreListener(new ACallsAdapter.OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                    // Load-more requires more than 19 rows; for example, a first
                                    // page of 12 rows never asks for page 2.
                                    if (aPArrayListt.size() > 19) {
                                        // Blocks a second load while one is pending; loadNextpage
                                        // clears the guard when its response arrives.
                                        if (oneTime.equals("")) {

                                            oneTime = "one Time";

                                            // A null row is appended and announced at the last
                                            // index so the adapter can draw a placeholder row
                                            // there.
                                            aPArrayListt.add(null);
                                            pendingAdapter.notifyItemInserted(aPArrayListt.size() - 1);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The placeholder is removed before the next page is
                                                    // fetched. For example, with 20 rows the null sits
                                                    // at index 20 and size becomes 21; after removal
                                                    // size is 20, so index 20 is reported as removed.
                                                    aPArrayListt.remove(aPArrayListt.size() - 1);
                                                    pendingAdapter.notifyItemRemoved(aPArrayListt.size());

                                                    // The counter goes up before the request, so the
                                                    // first load-more fetches page 2, the next page 3,
                                                    // and so on.
                                                    currentPage++;
                                                    loadNextpage(currentPage,usId);


                                                }
                                            }, 3000);

                                        }
                                    }

                            }
                        });

                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {

                        progressDialog.dismiss();
                    }

                }
        );

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        requestQueue.add(request);

    }

    /**
     * Appends one further pending page to the shared list and refreshes the existing adapter;
     * unlike the first page it shows no dialog.
     */
    private void loadNextpage(int page,String usId) {

        Log.e("Pending", "https://service.example/api/pending_call.php?engineer_id=" + usId+"&page="+ page);

        JsonArrayRequest request = new JsonArrayRequest("https://service.example/api/pending_call.php?engineer_id=" + usId+"&page="+ page,

                new Response.Listener<JSONArray>() {

                    @Override

                    public void onResponse(JSONArray response) {

                        // The guard is cleared on any successful response, even an empty array, so
                        // the next scroll may try again.
                        oneTime="";

                        Log.e("Nextdddd",response.length()+".....");

                        for (int i = 0; i < response.length(); i++) {
                            ACallsItem aCItem = new ACallsItem();
                            try {

                                JSONObject jsonObject = response.getJSONObject(i);
                                aCItem.setId(jsonObject.getString("id"));
                                aCItem.setjSheetNo(jsonObject.getString("job_sheet_no"));
                                aCItem.setModelNo(jsonObject.getString("model_no"));
                                aCItem.setImei(jsonObject.getString("imei"));
                                aCItem.setcName(jsonObject.getString("cust_name"));
                                aCItem.seteName(jsonObject.getString("engineer_name"));
                                String pr=jsonObject.getString("problem")+"("+jsonObject.getString("estimate")+")";
                                aCItem.setProblam(pr);
                                aCItem.setStatus(jsonObject.getString("status"));
                                aCItem.setDate(jsonObject.getString("date"));
                                aCItem.setEstimate(jsonObject.getString("estimate"));
                                aCItem.setMobileType(jsonObject.getString("m_type"));
                                aCItem.setServiceNote(jsonObject.getString("service_notes"));
                                aCItem.setAppearStatus(jsonObject.getString("appearance_status"));
                                aCItem.setAccessories(jsonObject.getString("accessories"));
                                aCItem.setMobilePassword(jsonObject.getString("mob_pass"));
                                aCItem.setRepairType(jsonObject.getString("repair_type"));
                                aCItem.setBrand(jsonObject.getString("brand"));
                                aCItem.setContactNumber(jsonObject.getString("contact"));


                                aPArrayListt.add(aCItem);

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                            Log.e("Nextdddd123",aPArrayListt.size()+".....");

                        }

                        // A full refresh is used because several rows may have been appended;
                        // setLoaded is then called on the adapter.
                        pendingAdapter.notifyDataSetChanged();
                        pendingAdapter.setLoaded();

                    }

                },

                new Response.ErrorListener() {

                    @Override

                    public void onErrorResponse(VolleyError error) {
                        // Any failure only shows this toast. oneTime keeps its value, so no
                        // further page loads until a tab switch or spinner selection resets it.
                        Toast.makeText(MainActivity.this, "Data Loading Complete", Toast.LENGTH_SHORT).show();
                    }

                }
        );

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        requestQueue.add(request);


    }




    /**
     * Rebuilds the pending list from an already fetched JSON array, using the same row rules as
     * the network loaders, without a load-more listener.
     */
    public void setPendingCalls(JSONArray response) {

        // Clears the existing static list object in place rather than replacing it, so anything
        // else holding that list sees it emptied too.
        aPArrayListt.clear();
        pendingAdapter = new ACallsAdapter(MainActivity.this, aPArrayListt,aPArrayListt,assign_rec_view);
        assign_rec_view.setAdapter(pendingAdapter);

        for (int i = 0; i < response.length(); i++) {
            ACallsItem aCItem = new ACallsItem();
            try {

                JSONObject jsonObject = response.getJSONObject(i);
                aCItem.setId(jsonObject.getString("id"));
                aCItem.setjSheetNo(jsonObject.getString("job_sheet_no"));
                aCItem.setModelNo(jsonObject.getString("model_no"));
                aCItem.setImei(jsonObject.getString("imei"));
                aCItem.setcName(jsonObject.getString("cust_name"));
                aCItem.seteName(jsonObject.getString("engineer_name"));
                String pr=jsonObject.getString("problem")+"("+jsonObject.getString("estimate")+")";
                aCItem.setProblam(pr);
                aCItem.setStatus(jsonObject.getString("status"));
                aCItem.setDate(jsonObject.getString("date"));
                aCItem.setEstimate(jsonObject.getString("estimate"));
                aCItem.setMobileType(jsonObject.getString("m_type"));
                aCItem.setServiceNote(jsonObject.getString("service_notes"));
                aCItem.setAppearStatus(jsonObject.getString("appearance_status"));
                aCItem.setAccessories(jsonObject.getString("accessories"));
                aCItem.setMobilePassword(jsonObject.getString("mob_pass"));
                aCItem.setRepairType(jsonObject.getString("repair_type"));
                aCItem.setBrand(jsonObject.getString("brand"));
                aCItem.setContactNumber(jsonObject.getString("contact"));

                aPArrayListt.add(aCItem);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        Log.e("listsize", String.valueOf(aPArrayListt.size()));

        pendingAdapter = new ACallsAdapter(MainActivity.this, aPArrayListt,aPArrayListt,assign_rec_view);
        assign_rec_view.setAdapter(pendingAdapter);

    }


    /**
     * Fetches all completed calls for usId in one request, with no page parameter, and hands the
     * array to setCompletedDetails.
     */
    public void aCompletedCalls(final String usId) {
        Log.e("Completed", "https://service.example/api/last_cassign.php?engineer_id=" + usId);
        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        JsonArrayRequest request = new JsonArrayRequest("https://service.example/api/last_cassign.php?engineer_id=" + usId,

                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.e("Completed", ": " + response.length());
                        progressDialog.dismiss();
                        // The dialog is dismissed before parsing, so it also closes when every row
                        // turns out to be invalid.
                        setCompletedDetails(response);
                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();

                    }

                }
        );

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        requestQueue.add(request);

    }

    /**
     * Refills the static completed list from the response and binds a new adapter for it; rows
     * missing any key are skipped as in the pending loaders.
     */
    public void setCompletedDetails(JSONArray response) {

        // The list is cleared in place and shown empty before the rows are parsed.
        aCArrayListt.clear();
        completedAdapter = new ACallsAdapter(MainActivity.this, aCArrayListt,aCArrayListt,completed_rec_view);
        completed_rec_view.setAdapter(completedAdapter);
        assign_rec_view.setAdapter(completedAdapter);

        for (int i = 0; i < response.length(); i++) {
            ACallsItem aCItem = new ACallsItem();
            try {

                JSONObject jsonObject = response.getJSONObject(i);
                aCItem.setId(jsonObject.getString("id"));
                aCItem.setjSheetNo(jsonObject.getString("job_sheet_no"));
                aCItem.setModelNo(jsonObject.getString("model_no"));
                aCItem.setImei(jsonObject.getString("imei"));
                aCItem.setcName(jsonObject.getString("cust_name"));
                aCItem.seteName(jsonObject.getString("engineer_name"));
                String pr=jsonObject.getString("problem")+"("+jsonObject.getString("estimate")+")";
                aCItem.setProblam(pr);
                aCItem.setStatus(jsonObject.getString("status"));
                aCItem.setDate(jsonObject.getString("date"));
                aCItem.setEstimate(jsonObject.getString("estimate"));
                aCItem.setMobileType(jsonObject.getString("m_type"));
                aCItem.setServiceNote(jsonObject.getString("service_notes"));
                aCItem.setAppearStatus(jsonObject.getString("appearance_status"));
                aCItem.setAccessories(jsonObject.getString("accessories"));
                aCItem.setMobilePassword(jsonObject.getString("mob_pass"));
                aCItem.setRepairType(jsonObject.getString("repair_type"));
                aCItem.setBrand(jsonObject.getString("brand"));
                aCItem.setContactNumber(jsonObject.getString("contact"));


                aCArrayListt.add(aCItem);

            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        // The final adapter wraps the filled list and replaces the empty one bound above.
        completedAdapter = new ACallsAdapter(MainActivity.this, aCArrayListt,aCArrayListt,completed_rec_view);
        completed_rec_view.setAdapter(completedAdapter);
    }

    /*............................................... Timeline Calls .....................................................*/
    private void aTimelineCalls(final String id) {
        // Looks up one job sheet's stage dates and builds the timeline rows. The dialog, the
        // job-sheet field and the result panels change state on every outcome.
        Log.e("Timeline", "https://service.example/api/timeline_show.php?job_id=" + id);
        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait");
        progressDialog.show();

        // A POST with the job id in the query string; the anonymous subclass overrides nothing, so
        // no form body is sent.
        StringRequest request= new StringRequest(Request.Method.POST, "https://service.example/api/timeline_show.php?job_id=" + id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The screen switches to the result layout before the body is parsed; the
                        // server-error branch and the error listener switch it back.
                        job_sheet_tw.setEnabled(false);
                        tContent.setVisibility(View.VISIBLE);
                        track_rec_view.setVisibility(View.VISIBLE);
                        Log.e("Timeline", ": " + response);
                        progressDialog.dismiss();

                        // JSONParserVolley turns the raw response text into the JSONObject read
                        // below.
                        JSONObject jsonObj=new JSONParserVolley(response).JSONParseVolley();
                        try {
                            // "error" is compared as text: only exactly "false" counts as success,
                            // and any other value is treated as a failure with a message.
                            String stError=jsonObj.getString("error");
                            if (stError.equals("false")){

                                jNo.setText(id);
                                name.setText(jsonObj.getString("name"));
                                mobile.setText(jsonObj.getString("mobile"));
                                modelNo.setText(jsonObj.getString("model"));
                                eName.setText(jsonObj.getString("engg_name"));

                                // The six stage keys are fixed labels that must be present; a
                                // missing one throws and leaves no timeline shown.
                                String date1=jsonObj.getString("Pending Repair");
                                String date2=jsonObj.getString("Pending for Part");
                                String date3=jsonObj.getString("Non Repairable");
                                String date4=jsonObj.getString("Estimation not Approval");
                                String date5=jsonObj.getString("Ready to deliver");
                                String date6=jsonObj.getString("Delivered");

                                // A stage whose date equals this exact literal is left out of the
                                // timeline; for example, with only Pending Repair and Delivered
                                // dated, two rows with ids 1 and 6 are shown.
                                if (!date1.equals("1 Jan 1970, 12:00 am")){
                                    TLItem item = new TLItem();
                                    item.setmId("1");
                                    item.setmContent("Pending Repair");
                                    item.setmDate(date1);
                                    // The first stage is marked INACTIVE, the four middle ones
                                    // ACTIVE and Delivered COMPLETED; the adapter decides how each
                                    // status is drawn.
                                    item.setmStatus(TLStatus.INACTIVE);
                                    mTArrayList.add(item);
                                }

                                if (!date2.equals("1 Jan 1970, 12:00 am")){
                                    TLItem item = new TLItem();
                                    item.setmId("2");
                                    item.setmContent("Pending for Part");
                                    item.setmDate(date2);
                                    item.setmStatus(TLStatus.ACTIVE);
                                    mTArrayList.add(item);
                                }

                                if (!date3.equals("1 Jan 1970, 12:00 am")){
                                    TLItem item = new TLItem();
                                    item.setmId("3");
                                    item.setmContent("Non Repairable");
                                    item.setmDate(date3);
                                    item.setmStatus(TLStatus.ACTIVE);
                                    mTArrayList.add(item);
                                }

                                if (!date4.equals("1 Jan 1970, 12:00 am")){
                                    TLItem item = new TLItem();
                                    item.setmId("4");
                                    item.setmContent("Estimation not Approval");
                                    item.setmDate(date4);
                                    item.setmStatus(TLStatus.ACTIVE);
                                    mTArrayList.add(item);
                                }

                                if (!date5.equals("1 Jan 1970, 12:00 am")){
                                    TLItem item = new TLItem();
                                    item.setmId("5");
                                    item.setmContent("Ready to Deliver");
                                    item.setmDate(date5);
                                    item.setmStatus(TLStatus.ACTIVE);
                                    mTArrayList.add(item);
                                }

                                if (!date6.equals("1 Jan 1970, 12:00 am")){
                                    TLItem item=new TLItem();
                                    item.setmId("6");
                                    item.setmContent("Delivered");
                                    item.setmDate(date6);
                                    item.setmStatus(TLStatus.COMPLETED);
                                    mTArrayList.add(item);
                                }

                                // The timeline is rebound over the rows just added, keeping the
                                // fixed stage order from 1 to 6.
                                mTAdapter = new TLAdapter(mTArrayList);
                                track_rec_view.setAdapter(mTAdapter);


                            } else {

                                // On a server-reported failure, the server's own message is shown
                                // and the lookup field is re-enabled for another attempt.
                                String msg=jsonObj.getString("msg");
                                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                                job_sheet_tw.setEnabled(true);
                                tContent.setVisibility(View.GONE);
                                track_rec_view.setVisibility(View.GONE);

                                progressDialog.dismiss();

                            }

                        } catch (JSONException e) {
                            // A parse failure after the layout switch leaves the header partly
                            // filled and the empty timeline bound by setHistoryDetails.
                            e.printStackTrace();
                        }

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // On a network failure the lookup is reset to its input state so the user
                        // can retry.
                        progressDialog.dismiss();
                        job_sheet_tw.setEnabled(true);
                        tContent.setVisibility(View.GONE);
                        track_rec_view.setVisibility(View.GONE);
                        progressDialog.dismiss();
                    }

                }){
        };


        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        requestQueue.add(request);
    }


    /**
     * Asks the login endpoint whether uId is still valid and, when the server answers with error
     * "true", wipes the session and exits.
     */
    private void autoLogout(final String uId) {

        // A POST form request whose fields come from getParams below.
        StringRequest request= new StringRequest(Request.Method.POST, "https://service.example/api/login.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        JSONObject jsonObject=new JSONParserVolley(response).JSONParseVolley();
                        try {
                            String strError=jsonObject.getString("error");
                            // Only the text "true" ends the session; network failures, parse
                            // failures and any other value leave the user logged in.
                            if (strError.equals("true")){


                                SharedPreferences sharedPreferences = getSharedPreferences("App_Session", MODE_PRIVATE);
                                SharedPreferences.Editor spedit = sharedPreferences.edit();
                                spedit.clear();
                                spedit.apply();

                                // The exit is posted 100 ms later rather than done inside the
                                // response callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        ExitActivity.exitApplication(MainActivity.this);
                                    }
                                }, 100);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {


                    }

                }
        ){

            @Override

            protected Map<String, String> getParams() {

                // Sends the stored login name with check set to "1".
                Map<String, String> param = new HashMap<>();
                param.put("username", uId);
                param.put("check","1");

                return param;
            }
        };

        request.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 50000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 50000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        requestQueue.add(request);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers when the activity is destroyed, so no further queued
        // requests are sent.
        requestQueue.stop();
    }
}
