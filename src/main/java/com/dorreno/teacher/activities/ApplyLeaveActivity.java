/*
 * Runs a screen where a teacher files a new leave request or edits an existing one. In edit mode
 * the intent extras fill the form and an edit endpoint is used; otherwise the apply endpoint is
 * used. At start the leave types are fetched and turned into radio buttons, and picking a type
 * fetches that type's balance. Date pickers and the session group feed the from/to date strings,
 * the session code and the day count, which onClick checks before callApplyApi posts them. A
 * success response returns RESULT_OK to the caller and closes the screen.
 */
package com.dorreno.teacher.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorreno.teacher.R;
import com.dorreno.teacher.controllers.ApiRequest;
import com.dorreno.teacher.models.LeaveType;
import com.dorreno.teacher.utils.CheckNetworkConnection;
import com.dorreno.teacher.utils.DisplayAlert;
import com.dorreno.teacher.utils.HandleVolley;
import com.dorreno.teacher.utils.Singleton;
import com.dorreno.teacher.utils.VolleyResponseListener;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyLeaveActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView mTextViewFromDate, mTextViewToDate, mTextViewSend;
    private TextView mTextViewTotal, mTextViewTaken, mTextViewBalance,select_type,select_session,no_of_days;
    private LinearLayout mLinearLayoutFromDate, mLinearLayoutToDate;
    private CardView mCardViewBalance;
    private ProgressBar mProgressBarBalance;
    private RecyclerView mRecyclerView;
    private EditText mEditTextMessage,mEditTextDays;
    private CheckNetworkConnection mCheckNetworkConnection;
    private DisplayAlert mDisplayAlert;
    private SharedPreferences mPrefs;
    private HandleVolley mHandleVolley;
    private ProgressDialog mProgressDialog;
    private ApiRequest mApiRequest;
    private TextView mTextViewEmpty;
    private RequestQueue mRequestQueue;
    private List<LeaveType> mTypeList;
    private RadioGroup mRadioGroupSession,mRadioGroupType;
    /**
     * Form state that is sent with the request. Dates are "dd-MM-yyyy" strings, or empty when not
     * picked. mSession holds a code: "1" is full day, "2" is morning and "3" is afternoon. The
     * default "1" therefore starts the form as a full-day leave.
     */
    private String mFromDate="",mToDate="",mLeaveId="",mType="",mSession = "1",mDays="";
    /**
     * Set once in onCreate to either the edit or the apply endpoint. callApplyApi posts to it.
     */
    private String mUrl = "";
    /**
     * True only when the intent carries an "id" extra. In that case callApplyApi adds the
     * "leaveid" parameter.
     */
    private boolean isEdit = false;
    /**
     * Today's date, read in initializeViews. Both date pickers open on it.
     */
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets Poppins.ttf as the default font for inflated views. The ViewPump wrapper from
        // attachBaseContext applies it, and this runs before setContentView so the layout is
        // inflated with it.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("Poppins.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_apply_leave);
        // Must run before the edit-mode block below, which writes into the views and fields that
        // this call looks up.
        initializeViews();
        // An "id" extra marks edit mode. The remaining extras then prefill the form, and the dates
        // are expected in "dd-MM-yyyy" because they are later parsed with that pattern.
        if (getIntent().getStringExtra("id") != null) {
            mUrl = Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlEditLeave();
            isEdit = true;
            getSupportActionBar().setTitle("Edit Leave");
            mLeaveId = getIntent().getStringExtra("id");
            mEditTextMessage.setText(getIntent().getStringExtra("message"));
            // Places the cursor after the prefilled message instead of at its start.
            mEditTextMessage.setSelection(getIntent().getStringExtra("message").length());
            mFromDate = getIntent().getStringExtra("from_date");
            mTextViewFromDate.setText(mFromDate);
            mToDate = getIntent().getStringExtra("to_date");
            mTextViewToDate.setText(mToDate);
            mType = getIntent().getStringExtra("type");
            String session = getIntent().getStringExtra("session");

            // Maps the session label from the intent to the session code. A label that matches
            // none of these cases leaves the default "1" (full day).
            switch (session) {
                case "MORNING SESSION":
                    mSession = "2";
                    break;

                case "AFTERNOON SESSION":
                    mSession = "3";
                    break;

                case "FULL DAY":
                    mSession = "1";
                    break;
            }

            // Checks the session button by position: child 0 is full day, 1 is morning, 2 is
            // afternoon. This runs before the session listener is attached at the
            // setOnCheckedChangeListener call below, so the listener's reset of the dates and day
            // count does not wipe the prefilled values. For half-day sessions the to date is
            // cleared and its picker hidden, matching what the listener does for new input.
            switch (mSession) {
                case "1":
                    ((RadioButton) mRadioGroupSession.getChildAt(0)).setChecked(true);
                    break;
                case "2":
                    ((RadioButton) mRadioGroupSession.getChildAt(1)).setChecked(true);
                    mTextViewToDate.setText("");
                    mToDate="";
                    mLinearLayoutToDate.setVisibility(View.INVISIBLE);
                    break;
                case "3":
                    ((RadioButton) mRadioGroupSession.getChildAt(2)).setChecked(true);
                    mTextViewToDate.setText("");
                    mToDate="";
                    mLinearLayoutToDate.setVisibility(View.INVISIBLE);
                    break;
            }
            // The day count from the intent is applied last, so it is what the days field shows.
            mDays = getIntent().getStringExtra("days");
            mEditTextDays.setText(mDays);


        }else {
            // New request: post to the apply endpoint, with no leave id.
            mUrl = Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlApplyLeave();
        }
        mTextViewSend.setOnClickListener(this);
        mLinearLayoutFromDate.setOnClickListener(this);
        mLinearLayoutToDate.setOnClickListener(this);
        // Each session change clears both dates so they must be picked again under the new
        // session's rules. Full day shows the to-date picker and empties the day count. Morning
        // and afternoon hide the to-date picker and fix the count at 0.5, because only one date is
        // needed.
        mRadioGroupSession.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.activity_apply_leave_rb_full_day:
                        mSession = "1";
                        mLinearLayoutToDate.setVisibility(View.VISIBLE);
                        mToDate="";
                        mFromDate="";
                        mEditTextDays.setText("");
                        mTextViewFromDate.setText("Select From Date");
                        mTextViewToDate.setText("Select To Date");
                        break;
                    case R.id.activity_apply_leave_rb_morning:
                        mSession = "2";
                        mLinearLayoutToDate.setVisibility(View.INVISIBLE);
                        mToDate="";
                        mFromDate="";
                        mTextViewFromDate.setText("Select From Date");
                        mTextViewToDate.setText("Select To Date");
                        mEditTextDays.setText("0.5");
                        break;
                    case R.id.activity_apply_leave_rb_aftrernoon:
                        mSession = "3";
                        mLinearLayoutToDate.setVisibility(View.INVISIBLE);
                        mToDate="";
                        mFromDate="";
                        mTextViewFromDate.setText("Select From Date");
                        mTextViewToDate.setText("Select To Date");
                        mEditTextDays.setText("0.5");
                        break;
                }
            }
        });
        // Loads the leave types that the type radio group is built from. Without a network
        // connection the group stays empty and onClick will refuse to submit because no type can
        // be chosen.
        if (mCheckNetworkConnection.isNetworkAvailable(ApplyLeaveActivity.this)) {
            callLeaveMasterApi();
        } else {
            mDisplayAlert.ShowAlert(ApplyLeaveActivity.this, "Network Error", "Please check your internet connection!");
        }
        // Buttons are added to this group in the same order as mTypeList, so a checked child's
        // index is used directly as a list index to get the type id. Every change then reloads the
        // balance card for the newly chosen type.
        mRadioGroupType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int childIndex = mRadioGroupType.indexOfChild(findViewById(mRadioGroupType.getCheckedRadioButtonId()));
                mType = mTypeList.get(childIndex).getId();
                System.out.println("Radio button: " + mType);
                if (mCheckNetworkConnection.isNetworkAvailable(ApplyLeaveActivity.this)) {
                    callLeaveBalanceApi();
                } else {
                    mDisplayAlert.ShowAlert(ApplyLeaveActivity.this, "Network Error", "Please check your internet connection!");
                }
            }
        });

    }

    /**
     * Finds the views and creates the helpers that every later method uses, so it has to run
     * before any listener or API call.
     */
    private void initializeViews() {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Apply Leave");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mLinearLayoutFromDate = findViewById(R.id.activity_apply_leave_ll_from_date);
        mLinearLayoutToDate = findViewById(R.id.activity_apply_leave_ll_to_date);
        mCardViewBalance = findViewById(R.id.activity_apply_leave_cardView_balance);
        mProgressBarBalance = findViewById(R.id.activity_apply_leave_progressBar_balance);
        mRecyclerView = findViewById(R.id.activity_apply_leave_recyclerView);
        mTextViewEmpty = findViewById(R.id.activity_apply_leave_textView_empty);

        mTextViewSend = findViewById(R.id.activity_apply_leave_textView_send);

        mTextViewFromDate = findViewById(R.id.activity_apply_leave_textView_from_date);
        mTextViewToDate = findViewById(R.id.activity_apply_leave_textView_to_date);
        mTextViewTotal = findViewById(R.id.activity_apply_leave_textView_total);
        mTextViewTaken = findViewById(R.id.activity_apply_leave_textView_taken);
        mTextViewBalance = findViewById(R.id.activity_apply_leave_textView_balance);
        mEditTextMessage = findViewById(R.id.activity_apply_leave_editText_message);
        mEditTextDays = findViewById(R.id.activity_apply_leave_edittext_days);
        select_type = findViewById(R.id.select_type);
        select_session = findViewById(R.id.select_session);
        no_of_days = findViewById(R.id.no_of_days);

        mRadioGroupSession = findViewById(R.id.activity_apply_leave_radiogroup_session);
        mRadioGroupType = findViewById(R.id.activity_apply_leave_radiogroup_type);
        mCheckNetworkConnection = new CheckNetworkConnection();
        mRequestQueue = Volley.newRequestQueue(this);
        mDisplayAlert = new DisplayAlert();
        mApiRequest = new ApiRequest();
        mHandleVolley = new HandleVolley();
        mTypeList = new ArrayList<>();
        mProgressDialog = new ProgressDialog(this);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The three section headings use the bold face, while the dynamically built type buttons
        // use the regular face.
        Typeface font = Typeface.createFromAsset(getAssets(),"Poppins_Bold.ttf");
        select_session.setTypeface(font);
        select_type.setTypeface(font);
        no_of_days.setTypeface(font);
        // Captures today's year, month (zero-based) and day. Both DatePickerDialogs use these as
        // their starting date.
        final Calendar mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

    }



    @Override
    protected void onDestroy() {
        // Stops this activity's request queue dispatchers before the activity is torn down.
        mRequestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation and apply the
        // Calligraphy font setup made in onCreate.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.activity_apply_leave_textView_send:
                // The days field can be edited by hand, so its current text is read at submit time
                // instead of trusting the last computed value.
                mDays= mEditTextDays.getText().toString().trim();
                // When no type button is checked the index is -1. In that case mType keeps its
                // earlier value, such as the type passed in for an edit.
                int childIndex = mRadioGroupType.indexOfChild(findViewById(mRadioGroupType.getCheckedRadioButtonId()));
                if(childIndex!=-1) {
                    mType = mTypeList.get(childIndex).getId();
                }
                // Checks run in this order and only the first failing one is reported: message,
                // session, dates for the session, leave type, then network. Only when all of them
                // pass is the request sent.
                if (mEditTextMessage.getText().toString().trim().isEmpty()) {
                    Toast.makeText(this, "Type your leave letter content", Toast.LENGTH_LONG).show();
                }else  if (mSession.equals("")) {
                    Toast.makeText(this, "Please select session", Toast.LENGTH_LONG).show();
                }else  if (mSession.equals("1") && (mFromDate.isEmpty() || mToDate.isEmpty())) {
                    Toast.makeText(this, "Required from date and to date", Toast.LENGTH_LONG).show();
                }else  if (!mSession.equals("1") && !mSession.equals("") && mFromDate.isEmpty()) {
                    Toast.makeText(this, "Please select date", Toast.LENGTH_LONG).show();
                }else  if (mType.equals("")) {
                    Toast.makeText(this, "Please select leave type", Toast.LENGTH_LONG).show();
                } else if (mCheckNetworkConnection.isNetworkAvailable(ApplyLeaveActivity.this)) {
                    callApplyApi();
                } else {
                    mDisplayAlert.ShowAlert(ApplyLeaveActivity.this, "Network Error", "Please check your internet connection!");
                }
                break;

            case R.id.activity_apply_leave_ll_from_date:
                DatePickerDialog dpDialog1 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Builds "dd-MM-yyyy" from the picker values, adding 1 to the zero-based
                        // month. For example, day 5 with monthOfYear 2 in year Y gives "05-03-Y".
                        mFromDate =  String.format("%02d-%02d", dayOfMonth, monthOfYear + 1) + "-" + year;
                        mTextViewFromDate.setText(mFromDate);
                        // A to date already picked is counted again while it is not before the new
                        // from date; an earlier one is dropped with the count, to be picked again.
                        if (!mToDate.isEmpty()) {
                            // Both strings were built with this pattern, so they parse back to
                            // dates that can be compared here.
                            DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy");
                            if (formatter.parseDateTime(mToDate).isBefore(formatter.parseDateTime(mFromDate))) {
                                mToDate = "";
                                mTextViewToDate.setText("Select To Date");
                                mEditTextDays.setText("");
                            } else {
                                setNoDays();
                            }
                        }
                    }
                }, mYear, mMonth, mDay);
                // The from date cannot be earlier than the current moment.
                dpDialog1.getDatePicker().setMinDate(new Date().getTime());
                dpDialog1.show();
                break;

            case R.id.activity_apply_leave_ll_to_date:
                // The to date's lower bound comes from the from date, so the from date has to be
                // picked first.
                if (mFromDate.equals("")) {
                    Toast.makeText(this, "Please select from date...", Toast.LENGTH_LONG).show();
                } else {
                    DatePickerDialog dpDialog2 = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Same "dd-MM-yyyy" format as the from date. The inclusive day count
                            // is then refreshed right away.
                            mToDate =  String.format("%02d-%02d", dayOfMonth, monthOfYear + 1) + "-" + year;
                            mTextViewToDate.setText(mToDate);
                            setNoDays();
                        }
                    }, mYear, mMonth, mDay);
                    // Parses the from date to use as the picker's earliest selectable day, so a to
                    // date before it cannot be picked. If parsing fails, the picker simply has no
                    // lower bound.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    try {
                        dpDialog2.getDatePicker().setMinDate(sdf.parse(mFromDate).getTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    dpDialog2.show();

                }
                break;
        }
    }


    /**
     * Posts the validated form to mUrl and shows a blocking progress dialog until the response
     * arrives. The teacher id and the year are read from default shared preferences and fall back
     * to empty strings.
     */
    private void callApplyApi() {
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        // Only an edit sends "leaveid", so the server can tell which existing leave to update.
        if (isEdit) {
            params.put("leaveid", mLeaveId);
        }
        params.put("teacherid", mPrefs.getString("teacher_id", ""));
        params.put("year", mPrefs.getString("current_year", ""));
        params.put("fromdate", mFromDate);
        // For morning or afternoon sessions this is the empty string, because the to date is
        // cleared when those sessions are chosen.
        params.put("todate", mToDate);
        params.put("message", mEditTextMessage.getText().toString().trim());
        params.put("leave_type", mType);
        params.put("leave_session", mSession);
        params.put("no_of_days",mDays);

        mApiRequest.getPostResponse(this, params, mUrl, new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // The status is compared without regard to case. Any other status shows
                        // the server's "msg" text, and the form stays open so the user can correct
                        // it.
                        if (status.equalsIgnoreCase("success")) {
                            Toast.makeText(ApplyLeaveActivity.this, "Success!", Toast.LENGTH_LONG).show();
                            // Returns the launching intent marked with "key"="ok" and RESULT_OK,
                            // so the screen that started this one can tell the request went
                            // through.
                            Intent i = getIntent();
                            i.putExtra("key", "ok");
                            setResult(RESULT_OK, i);
                            finish();
                        } else {
                            mDisplayAlert.ShowAlert(ApplyLeaveActivity.this, "oops!", jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mDisplayAlert.ShowAlert(ApplyLeaveActivity.this, "oops!", "Something went wrong at server side, try later");
                    }
                } else {
                    mDisplayAlert.ShowAlert(ApplyLeaveActivity.this, "oops!", "Unable to fetch data from server");
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                mProgressDialog.dismiss();
                // After a transport error the list view is hidden and the empty-state text is
                // shown, along with the error message from HandleVolley.
                mRecyclerView.setVisibility(View.GONE);
                mTextViewEmpty.setVisibility(View.VISIBLE);
                mDisplayAlert.ShowAlert(ApplyLeaveActivity.this, "oops!", mHandleVolley.handleError(volleyError));
            }
        });

    }


    /**
     * Fetches the leave types for this teacher and builds one styled radio button per type. In
     * edit mode it then checks the button whose id matches the type from the intent.
     */
    private void callLeaveMasterApi() {
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("teacherid", mPrefs.getString("teacher_id", ""));
        mApiRequest.getPostResponse(this, params, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlLeaveMaster(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                Log.d("leave master",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Here the status must be exactly "success", with case mattering. Each entry
                    // in "leavemaster" adds an id/name pair to mTypeList in array order.
                    if(jsonObject.getString("status").equals("success")){
                        JSONArray jsonArray = jsonObject.getJSONArray("leavemaster");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            LeaveType type = new LeaveType();
                            JSONObject dataObject = jsonArray.getJSONObject(i);
                            type.setId(dataObject.getString("id"));
                            type.setName(dataObject.getString("name"));
                            mTypeList.add(type);
                        }
                    } else {
                        mDisplayAlert.ShowAlert(ApplyLeaveActivity.this, "oops!", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDisplayAlert.ShowAlert(ApplyLeaveActivity.this, "oops!", "Something went wrong at server side, try later");
                }
                // Buttons are built from whatever entries were parsed, even if a later entry
                // failed to parse. The order matches mTypeList, which the type listener relies on.
                if (mTypeList.size()>0){
                    for(int i=0;i<mTypeList.size();i++){
                        RadioButton radioBtn = new RadioButton(ApplyLeaveActivity.this);
                        radioBtn.setText(mTypeList.get(i).getName());
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        );
                        // A 5dp top margin and 5dp left padding, converted to pixels for the
                        // current screen density.
                        params.setMargins(0, (int) dptopx(5), 0, 0);
                        radioBtn.setLayoutParams(params);
                        radioBtn.setPadding((int) dptopx(5), 0, 0, 0);
                        Typeface font = Typeface.createFromAsset(getAssets(),"Poppins.ttf");
                        radioBtn.setTypeface(font);
                        radioBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

                        // A StateListDrawable uses the first state set that matches. The checked
                        // and pressed states come first so they show the selected icon, and the
                        // empty set is added last as the catch-all unselected icon.
                        final StateListDrawable stateListDrawable = new StateListDrawable();
                        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                                getResources().getDrawable(R.mipmap.ic_selected));
                        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                                getResources().getDrawable(R.mipmap.ic_selected));
                        stateListDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled},
                                getResources().getDrawable(R.mipmap.ic_selected));
                        stateListDrawable.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled},
                                getResources().getDrawable(R.mipmap.ic_selected));
                        stateListDrawable.addState(new int[]{},
                                getResources().getDrawable(R.mipmap.ic_unselected));

                        radioBtn.setButtonDrawable(stateListDrawable);
                        mRadioGroupType.addView(radioBtn);
                    }
                    // In edit mode, checks the button whose id equals the type from the intent.
                    // This goes through the type listener once it is attached, which also loads
                    // that type's balance. For a new leave, mType is empty and nothing is checked.
                    for(int i=0;i<mTypeList.size();i++){
                        if(!mType.equals("")){
                            if(mTypeList.get(i).getId().equals(mType)){
                                ((RadioButton) mRadioGroupType.getChildAt(i)).setChecked(true);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                mProgressDialog.dismiss();
                mDisplayAlert.ShowAlert(ApplyLeaveActivity.this, "oops!", mHandleVolley.handleError(volleyError));
            }
        });

    }


    /**
     * Shows the total, taken and available counts for the chosen type. A spinner replaces the card
     * while the request runs. The card appears only when the status is success and "data" is
     * present and not null; every other outcome leaves it hidden.
     */
    private void callLeaveBalanceApi() {
        mCardViewBalance.setVisibility(View.GONE);
        mProgressBarBalance.setVisibility(View.VISIBLE);
        Map<String, String> params = new HashMap<>();
        params.put("teacherid", mPrefs.getString("teacher_id", ""));
        params.put("year", mPrefs.getString("current_year", ""));
        // Uses mType as set by the type listener just before this call.
        params.put("leavetype", mType);

        mApiRequest.getPostResponse(this, params, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlLeaveBalance(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressBarBalance.setVisibility(View.GONE);

                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("success")) {
                            if (!jsonObject.isNull("data")) {
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                mTextViewTotal.setText(jsonObject1.getString("total"));
                                mTextViewTaken.setText(jsonObject1.getString("taken"));
                                mTextViewBalance.setText(jsonObject1.getString("avail"));
                                mCardViewBalance.setVisibility(View.VISIBLE);
                            } else {
                                mCardViewBalance.setVisibility(View.GONE);
                            }
                        } else {

                            mCardViewBalance.setVisibility(View.GONE);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mCardViewBalance.setVisibility(View.GONE);
                    }
                } else {
                    mCardViewBalance.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                mProgressBarBalance.setVisibility(View.GONE);
                // A failed balance request hides both the spinner and the card, with no alert, so
                // the form stays usable.
                mCardViewBalance.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Converts density-independent pixels to pixels using the display metrics. For example, 5dp at
     * a density of 2.0 gives 10px.
     */
    private float dptopx(float mdp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mdp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Fills the days field with the inclusive number of calendar days between the from and to
     * dates. Both must be non-empty "dd-MM-yyyy" strings when this is called.
     */
    private void setNoDays() {
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy");
        DateTime startDate = (formatter.parseDateTime(mFromDate));
        DateTime endDate = (formatter.parseDateTime(mToDate));
        // daysBetween counts whole days between the local dates, so a range from the 10th to the
        // 12th gives 2, and the +1 below makes it 3. Equal dates give 0, so a one-day leave shows
        // 1.
        int days = Days.daysBetween(startDate.toLocalDate(), endDate.toLocalDate()).getDays();
        mEditTextDays.setText(String.valueOf(days+1));
    }


}
