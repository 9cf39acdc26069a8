/*
 * Feeds a RecyclerView with assigned repair calls, drawing a loading row for each null entry, and
 * supports paged loading, text filtering and per-row actions. A scroll listener set up in the
 * constructor calls the load-more listener once the end of the list is near, then stays quiet
 * until setLoaded is called. The filter swaps the shown list between the full list and a subset
 * matched on customer name or job sheet number. From a row, the menu icon opens a popup whose
 * status choices are fetched from a server before they appear, and whose submit posts the chosen
 * status and a reason. The PDF icon stores the row's fields in shared preferences before
 * exporting.
 */
package com.talvaza.rmobile.calls.assigned;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.rmobile.R;
import com.talvaza.rmobile.activity.MainActivity;
import com.talvaza.rmobile.other.EnglishNumberToWords;
import com.talvaza.rmobile.other.JSONParserVolley;
import com.talvaza.rmobile.pdf.ExportPdf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ACallsAdapter extends RecyclerView.Adapter implements Filterable {

    /**
     * Replaced by each view holder's own view context when the holder is built; onBindViewHolder
     * casts it to Activity, so it must be one.
     */
    private Context context;
    /**
     * The action popup from the latest actionDialog call; updateStatus dismisses this field, so
     * only the most recent popup is closed by a server reply.
     */
    private PopupWindow popupWindow;
    private TextView twSpinner;
    /**
     * The status-choice popup; it appears only after the status list request answers.
     */
    private PopupWindow spPopup;
    /**
     * The list currently displayed; the filter replaces this reference, so it may point at
     * aFArrayList itself or at a new filtered list.
     */
    private List<ACallsItem> aCallsArrayList;
    /**
     * Full list that the filter searches; an empty query shows it as it is.
     */
    private List<ACallsItem> aFArrayList;
    /**
     * Call the open action popup acts on; the submit button reads its job sheet number.
     */
    private ACallsItem tempItem;
    /**
     * Set to 1 when the first radio button, the placeholder, is checked, and back to 0 by any
     * other button; the OK button refuses to close while it is 1.
     */
    private int selected = 0;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener loadMoreListener;
    /**
     * True from the moment a load-more is triggered until setLoaded is called, which keeps one
     * scroll gesture from firing several loads.
     */
    private boolean isLoading;
    private Activity activity;
    /**
     * How many rows from the end of the list trigger a load.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem, totalItemCount;
    /**
     * Text of the chosen radio button; this value, not the label on the popup, is the status sent
     * to the server. It is reset to empty each time an action popup opens.
     */
    private String selectedStatus = "";
    private RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7;
    private EditText reason;
    private ExportPdf exportPdf;


    public ACallsAdapter(Context context, List<ACallsItem> aCallsArrayList, List<ACallsItem> aFArrayList, RecyclerView aRecyler) {
        this.context = context;
        this.aCallsArrayList = aCallsArrayList;
        this.aFArrayList = aFArrayList;

        // The RecyclerView must already have a LinearLayoutManager, or this cast fails.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) aRecyler.getLayoutManager();

        aRecyler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Example: with 20 rows and last visible index 19, 20 <= 19 + 1, so a load fires;
                // at index 18, 20 <= 19 is false and nothing happens.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so a listener added later gets no
                    // calls until setLoaded runs.
                    isLoading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the shown list is drawn as a loading row.
        return aCallsArrayList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.assigncall_item, viewGroup, false);
            return new MyViewHolder(layoutView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        }
        // Not reached with the two view types getItemViewType returns.
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyViewHolder) {
            // Requires the context to be an Activity; actionDialog uses it to post to the UI
            // thread and to check whether the activity is finishing.
            activity = (Activity) context;
            // Captured at bind time, so the click handlers below act on the item that held this
            // position when the row was bound.
            final ACallsItem aCallsItem = aCallsArrayList.get(position);

            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.jobsheet_tw.setText(aCallsItem.getjSheetNo());
            myViewHolder.model_tw.setText(aCallsItem.getModelNo());
            myViewHolder.customer_tw.setText(aCallsItem.getcName());
            myViewHolder.engineer_tw.setText(aCallsItem.geteName());
            myViewHolder.status_tw.setText(aCallsItem.getStatus());
            myViewHolder.problem_tw.setText(aCallsItem.getProblam());

            myViewHolder.jobsheet_tw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The job sheet number must parse as an int, or parseInt throws
                    // NumberFormatException on click; the resulting words are only logged.
                    String s = EnglishNumberToWords.convert(Integer.parseInt(aCallsItem.getjSheetNo()));
                    Log.e("numToStrng", aCallsItem.getjSheetNo() + " = " + s);
                }
            });

            myViewHolder.menuicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDialog(context, myViewHolder.menuicon, aCallsItem, position);
                }
            });

            // A new exporter is made on every bind and the field keeps the latest one; the click
            // handler reads the field when it runs.
            exportPdf = new ExportPdf(context);
            myViewHolder.ivPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every item field is written to the aCallData preferences before generatePdf
                    // runs; generatePdf itself receives no item argument.
                    SharedPreferences mSettings = context.getSharedPreferences("aCallData", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mSettings.edit();
                    editor.putString("jobSheet", aCallsItem.getjSheetNo());
                    editor.putString("modelNumber", aCallsItem.getModelNo());
                    editor.putString("custName", aCallsItem.getcName());
                    editor.putString("engName", aCallsItem.geteName());
                    editor.putString("status", aCallsItem.getStatus());
                    editor.putString("problem", aCallsItem.getProblam());
                    editor.putString("imeiNo", aCallsItem.getImei());
                    editor.putString("estimate", aCallsItem.getEstimate());
                    editor.putString("date", aCallsItem.getDate());
                    editor.putString("brand", aCallsItem.getBrand());
                    editor.putString("mobileType", aCallsItem.getMobileType());
                    editor.putString("appearStatus", aCallsItem.getAppearStatus());
                    editor.putString("accessories", aCallsItem.getAccessories());
                    editor.putString("mobilePassword", aCallsItem.getMobilePassword());
                    editor.putString("repairType", aCallsItem.getRepairType());
                    editor.putString("serviceNotes", aCallsItem.getServiceNote());
                    editor.putString("contactNumber", aCallsItem.getContactNumber());
                    editor.apply();
                    editor.commit();
                    exportPdf.generatePdf();
                }
            });
        } else if (holder instanceof LoadingViewHolder) {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return aCallsArrayList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // constraint must be non-null here, since toString is called on it directly.
                String charString = constraint.toString();
                // An empty query restores the full list object itself, not a copy.
                if (charString.isEmpty()) {
                    aCallsArrayList = aFArrayList;
                } else {
                    List<ACallsItem> filteredList = new ArrayList<>();
                    // Matching is case-insensitive containment: query "ab" matches customer
                    // "Abdul" because "ABDUL" contains "AB". Both getcName and getjSheetNo must be
                    // non-null, or toUpperCase throws.
                    for (ACallsItem row : aFArrayList) {
                        // match on customer name or job sheet number
                        if (row.getcName().toUpperCase().contains(charString.toUpperCase()) || row.getcName().toLowerCase().contains(charString.toLowerCase())
                                || row.getjSheetNo().toUpperCase().contains(charString.toUpperCase()) || row.getjSheetNo().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    // performFiltering already swaps the shown list; publishResults then sets the
                    // same list again on the UI thread and redraws.
                    aCallsArrayList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = aCallsArrayList;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                aCallsArrayList = (ArrayList<ACallsItem>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Builds the action popup for one call and shows it just below the tapped menu icon. The
     * status label opens the choice popup, and submit posts the update.
     */
    private void actionDialog(final Context c, ImageView iView, ACallsItem tempItem, int position) {
        selectedStatus = "";
        this.tempItem = tempItem;
        // The item is re-read from the shown list by position, so the passed tempItem is
        // overwritten.
        this.tempItem = aCallsArrayList.get(position);
        popupWindow = new PopupWindow(c);

        final View v = View.inflate(c, R.layout.action_popup, null);

        popupWindow.setContentView(v);
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.trans_one));

        // Screen bounds of the icon; its bottom edge becomes the popup's vertical offset from the
        // top of the window.
        final Rect location = locateView(iView);
        final TextView jobSheetText = v.findViewById(R.id.job_sheet_no);
        reason = v.findViewById(R.id.reason);
        twSpinner = v.findViewById(R.id.tw_spinner);
        twSpinner.setText(c.getResources().getString(R.string.change_status));
        twSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spinnerPopup(twSpinner, c);
            }
        });

        Button submit = v.findViewById(R.id.submit);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rson = reason.getText().toString().trim();
                String stat = twSpinner.getText().toString().trim();
                // The label stays empty or reads "Change Status" until OK in the choice popup sets
                // it to selectedStatus; either of those two values blocks the submit.
                if (stat.equals("") || stat.equals("Change Status")) {
                    Toast.makeText(c, "Select status", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends selectedStatus with the trimmed reason, which may be empty.
                    updateStatus(ACallsAdapter.this.tempItem.getjSheetNo(), selectedStatus, rson);
                }
            }
        });

        jobSheetText.setText(this.tempItem.getjSheetNo());
        // The popup is shown only if the activity is not finishing, and then after a 100 ms delay
        // on a new Handler.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    //show dialog
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, location.bottom);
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Builds the full-screen status picker. It is not shown here, but by setRadioData once the
     * status labels arrive.
     */
    private void spinnerPopup(final TextView iv, final Context c) {
        spPopup = new PopupWindow(context);
        final View vs = View.inflate(context, R.layout.spinner_data, null);
        spPopup.setContentView(vs);
        spPopup.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        spPopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        spPopup.setTouchable(true);
        spPopup.setFocusable(true);
        spPopup.setOutsideTouchable(false);
        spPopup.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.trans));


        Button ok = vs.findViewById(R.id.btn_ok);
        Button cancel = vs.findViewById(R.id.btn_cancel);
        RadioGroup radioGroup = vs.findViewById(R.id.radioGroup);
        rb1 = vs.findViewById(R.id.rb1);
        rb2 = vs.findViewById(R.id.rb2);
        rb3 = vs.findViewById(R.id.rb3);
        rb4 = vs.findViewById(R.id.rb4);
        rb5 = vs.findViewById(R.id.rb5);
        rb6 = vs.findViewById(R.id.rb6);
        rb7 = vs.findViewById(R.id.rb7);
        // Starts the request that fills the radio labels and then shows this popup.
        setRadioData(vs);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The first button is the placeholder: it sets selected but leaves selectedStatus
                // unchanged.
                if (checkedId == R.id.rb1) {
                    ACallsAdapter.this.selected = 1;
                } else if (checkedId == R.id.rb2) {
                    selectedStatus = rb2.getText().toString();
                    ACallsAdapter.this.selected = 0;
                } else if (checkedId == R.id.rb3) {
                    selectedStatus = rb3.getText().toString();
                    ACallsAdapter.this.selected = 0;
                } else if (checkedId == R.id.rb4) {
                    selectedStatus = rb4.getText().toString();
                    ACallsAdapter.this.selected = 0;
                } else if (checkedId == R.id.rb5) {
                    selectedStatus = rb5.getText().toString();
                    ACallsAdapter.this.selected = 0;
                } else if (checkedId == R.id.rb6) {
                    selectedStatus = rb6.getText().toString();
                    ACallsAdapter.this.selected = 0;
                } else if (checkedId == R.id.rb7) {
                    selectedStatus = rb7.getText().toString();
                    ACallsAdapter.this.selected = 0;
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spPopup.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: checking rb3 and then rb1 leaves selectedStatus holding rb3's text but
                // sets selected to 1, so OK still refuses.
                if (selectedStatus.equals("") || selected == 1) {
                    Toast.makeText(c, "Status Not Selected", Toast.LENGTH_SHORT).show();
                } else {
                    iv.setText(selectedStatus);
                    spPopup.dismiss();
                }
            }
        });
    }

    /**
     * Posts a request for the status list behind a progress dialog. On any reply it shows the
     * picker, and it fills the buttons from the JSON when the reply's error field is "false".
     */
    private void setRadioData(final View v) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://repairdesk.example/api/status_list.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        // The picker is shown even if parsing fails or the reply reports an error,
                        // and is never shown after a network error.
                        spPopup.setAnimationStyle(R.style.Animation1);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 100 ms later, after the labels below have been set in this
                                // same callback.
                                spPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        }, 100);
                        JSONObject json = new JSONParserVolley(response).JSONParseVolley();
                        try {

                            // The buttons keep their layout text unless error is "false".
                            if (json.getString("error").equals("false")) {
                                rb1.setText(context.getResources().getString(R.string.change_status));
                                rb2.setText(json.getString("Part").trim());
                                rb3.setText(json.getString("Waiting for Delivered").trim());
                                rb4.setText(json.getString("Delivered").trim());
                                rb5.setText(json.getString("Not Repairable").trim());
                                rb6.setText(json.getString("Estimation Not Approval").trim());
                                rb7.setText(json.getString("1"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }
        ) {
        };
        // Each attempt waits up to 50 seconds; retry rethrows the error, so a failed attempt is
        // not retried.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        // A new request queue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    // Locate the View in the window
    // @return a Rect containing the bounds of the view
    private static Rect locateView(View v) {
        // Returns null for a null view, or if getLocationOnScreen throws NullPointerException.
        // Otherwise left and top are screen coordinates, and right and bottom add the width and
        // height; for example, a 48x48 icon at (100, 300) gives a bottom of 348.
        int[] loc_int = new int[2];
        if (v == null) return null;
        try {
            v.getLocationOnScreen(loc_int);
        } catch (NullPointerException npe) {
            return null;
        }
        Rect location = new Rect();
        location.left = loc_int[0];
        location.top = loc_int[1];
        location.right = location.left + v.getWidth();
        location.bottom = location.top + v.getHeight();
        return location;
    }

    /**
     * Holds the row views; its constructor also overwrites the adapter's shared context field with
     * this row's view context.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView jobsheet_tw, model_tw, customer_tw, engineer_tw, status_tw, problem_tw;
        ImageView menuicon, ivPdf;
        LinearLayout aLayout;

        MyViewHolder(View v) {
            super(v);
            context = v.getContext();
            jobsheet_tw = v.findViewById(R.id.jobsheet_tw);
            model_tw = v.findViewById(R.id.model_tw);
            customer_tw = v.findViewById(R.id.customer_tw);
            engineer_tw = v.findViewById(R.id.engineer_tw);
            status_tw = v.findViewById(R.id.status_tw);
            problem_tw = v.findViewById(R.id.problem_tw);
            menuicon = v.findViewById(R.id.menuicon);
            aLayout = v.findViewById(R.id.a_linear);
            ivPdf = v.findViewById(R.id.iv_pdf);
        }
    }

    /**
     * Posts job_id, status and reason as form parameters. When the reply's error field is "false",
     * it toasts the message, starts MainActivity and closes the action popup; any other value
     * toasts the message and closes the popup.
     */
    private void updateStatus(final String callJId, final String callStatus, final String callReason) {
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait");
        progressDialog.show();
        // This built URL is only logged; the request below sends the same values in its body
        // through getParams.
        Uri.Builder builder = Uri.parse("https://repairdesk.example/api/call_status.php").buildUpon();
        builder.appendQueryParameter("job_id", callJId);
        builder.appendQueryParameter("status", callStatus);
        builder.appendQueryParameter("reason", callReason);
        Log.e("ewewerfewrfwerf", builder.toString());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://repairdesk.example/api/call_status.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("ahgdvc", response);
                        progressDialog.dismiss();
                        JSONObject json = new JSONParserVolley(response).JSONParseVolley();
                        try {
                            if (json.getString("error").equals("false")) {
                                String msg = json.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                context.startActivity(new Intent(context, MainActivity.class));
                                popupWindow.dismiss();
                            } else {
                                String msg = json.getString("msg");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                popupWindow.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A network failure closes both dialogs without showing a message.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                popupWindow.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("job_id", callJId);
                params.put("status", callStatus);
                params.put("reason", callReason);
                return params;
            }
        };
        // Same policy as the status list: a 50 second timeout per attempt, with no retry because
        // retry rethrows.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.add(stringRequest);
    }

    /**
     * Called from the scroll listener at most once between calls to setLoaded.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
