/*
 * Shows a teacher's home screen and sends each tap to a feature screen. onCreate sets up the font
 * interceptor, binds the widgets, creates a notification channel, then chains two network calls:
 * the current-year call, then the access-list call. The access-list result becomes one grid tile
 * per enabled feature. Grid taps are routed by the tile's title text, and taps on the fixed
 * layouts are routed by view id. onResume runs an update check only when the screen was opened
 * with "from" set to login or splash. The menu and the back button can log out by writing "false"
 * to "is_logged_in" in the default shared preferences.
 */
package com.dorreno.teacher.activities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import com.android.volley.VolleyError;
import com.dorreno.teacher.R;
import com.dorreno.teacher.adapters.HomeAdapter;
import com.dorreno.teacher.controllers.ApiRequest;
import com.dorreno.teacher.models.AccessControlBean;
import com.dorreno.teacher.models.HomeBean;
import com.dorreno.teacher.utils.CheckNetworkConnection;
import com.dorreno.teacher.utils.DisplayAlert;
import com.dorreno.teacher.utils.HandleVolley;
import com.dorreno.teacher.utils.Singleton;
import com.dorreno.teacher.utils.VolleyResponseListener;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that every fixed layout can register this activity as its
 * listener; onClick then tells the layouts apart by view id.
 */
public class HomePageActivity extends AppCompatActivity implements View.OnClickListener {

    // Widgets.
    private GridView mGridView;
    /**
     * Shared by callVersionApi and callAccessControlApi; each sets the message and shows the
     * dialog itself, and dismisses it in both of its callbacks.
     */
    private ProgressDialog mProgressDialog;

    // Layouts.
    private LinearLayout mLinearLayoutAttendance, mLinearLayoutMarks, mLinearLayoutSMS, mLinearLayoutTimeTable, mLinearLayoutLeave, mLinearLayoutPayslip, mLinearLayoutCalendar,
                        mLinearLayoutNotification, mLinearLayoutStudentInfo, mLinearLayoutSupport, mLinearLayoutMyProfile,
                        mLinearLayoutCircular, mLinearLayoutHealthcare, mLinearLayoutTask, mLinearLayoutStudentObservation,
                        mLinearLayoutStaffObservation, mLinearLayoutCompetition;

    // Objects.
    private HandleVolley mHandle;
    private ApiRequest mApiRequest;
    /**
     * Default shared preferences, the same store that other methods here read directly through
     * PreferenceManager.
     */
    private SharedPreferences mPrefs;
    private CheckNetworkConnection mCheck;
    private DisplayAlert mDisplay;
    /**
     * Tiles shown in the grid, in server order. The grid's click listener reads this list by
     * position, which is correct only because setupDashboard builds the adapter from this same
     * list.
     */
    private List<HomeBean> mHomeBeanList;
    /**
     * Filled only by callAccessControlApi, which clears it before each fill; setupDashboard turns
     * it into tiles.
     */
    private List<AccessControlBean> mAccessControlBeanList;

    // Variables.
    private String mCurrentYear = "";
    private int versionNumber=0;
    /**
     * Set in onResume from the package info. If the lookup fails it stays empty, so any server
     * version differs from it and the update dialog appears.
     */
    private String versionName="";
    /**
     * Copied from the "from" intent extra. A non-empty value of login or splash triggers one
     * version check, and onResume then resets it so later resumes skip the check.
     */
    private String mFrom="";


    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView so that the layout inflated below goes through the
        // interceptor and gets the default font; attachBaseContext does the matching context
        // wrapping.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("Poppins.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_home);

        // Must come before everything below, since the intent handling, the network check, the
        // listeners and the API calls all use fields set here.
        initialize();

        // getStringExtra returns null when the extra is absent; this guard keeps mFrom non-null,
        // because onResume calls equalsIgnoreCase on it.
        if (getIntent().getStringExtra("from") != null){
            mFrom = getIntent().getStringExtra("from");
        }

        // Runs on every onCreate. Creating a channel whose id already exists does not make a
        // second channel.
        createNotificationChannel();

        // Offline at start-up, only the alert is shown and the grid keeps no adapter; nothing here
        // retries later.
        if (mCheck.isNetworkAvailable(this)) {
            callYearApi();
        } else {
            mDisplay.ShowAlert(this,"Network Error","Please check your internet connection!");

        }

        // Routing works by exact title text, so each case must match a title string in
        // setupDashboard, line breaks included. For example, an access item named "Student
        // Information" becomes the tile "Student\nInformation", which the case below opens as
        // StudentInfoActivity. A title with no case does nothing.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (mHomeBeanList.get(position).getTitle()) {
                    case "Attendance\n":
                        startActivity(new Intent(HomePageActivity.this, AttendanceActivity.class));
                        break;
                    case "Time Table\n":
                        startActivity(new Intent(HomePageActivity.this, TimeTableActivity.class));
                        break;
                    case "Notification\n":
                        startActivity(new Intent(HomePageActivity.this, NotificationActivity.class));
                        break;
                    case "Circular\n":
                        startActivity(new Intent(HomePageActivity.this, CircularActivity.class));
                        break;
                    case "Calendar\n":
                        startActivity(new Intent(HomePageActivity.this, CalendarActivity.class));
                        break;
                    case "Task\n":
                        startActivity(new Intent(HomePageActivity.this, TaskListActivity.class));
                        break;
                    case "Student\nInformation":
                        startActivity(new Intent(HomePageActivity.this, StudentInfoActivity.class));
                        break;
                    case "Student\nObservation":
                        startActivity(new Intent(HomePageActivity.this, StudentObservationActivity.class));
                        break;
                    case "Staff\nObservation":
                        startActivity(new Intent(HomePageActivity.this, StaffObservationActivity.class));
                        break;
                    case "My Profile\n":
                        startActivity(new Intent(HomePageActivity.this, TeacherProfileActivity.class));
                        break;
                    case "Healthcare\n":
                        startActivity(new Intent(HomePageActivity.this, HealthcareListActivity.class));
                        break;
                    case "Leave\n":
                        startActivity(new Intent(HomePageActivity.this, LeaveActivity.class));
                        break;
                    case "Competition\nAttendance":
                        startActivity(new Intent(HomePageActivity.this, CompetitionListActivity.class));
                        break;
                    case "Visitor\nInformation":
                        startActivity(new Intent(HomePageActivity.this, VisitorActivity.class));
                        break;
                    case "Online\nAttendance":
                        startActivity(new Intent(HomePageActivity.this, OnlineAttendanceActivity.class));
                        break;
                    case "Assignment\n":
                        startActivity(new Intent(HomePageActivity.this, AssignmentActivity.class));
                        break;
                    case "Pay Slip\n ":
                        startActivity(new Intent(HomePageActivity.this, PayslipActivity.class));
                        break;
                    case "Support\n ":
                        startActivity(new Intent(HomePageActivity.this, SupportActivity.class));
                        break;

                }
            }
        });

        // All fixed layouts share one listener, this activity. Marks and SMS can be reached only
        // through these layouts, since the grid switch has no case for them.
        mLinearLayoutNotification.setOnClickListener(this);
        mLinearLayoutAttendance.setOnClickListener(this);
        mLinearLayoutStudentInfo.setOnClickListener(this);
        mLinearLayoutSMS.setOnClickListener(this);
        mLinearLayoutCalendar.setOnClickListener(this);
        mLinearLayoutPayslip.setOnClickListener(this);
        mLinearLayoutMarks.setOnClickListener(this);
        mLinearLayoutTimeTable.setOnClickListener(this);
        mLinearLayoutLeave.setOnClickListener(this);
        mLinearLayoutSupport.setOnClickListener(this);
        mLinearLayoutMyProfile.setOnClickListener(this);
        mLinearLayoutCircular.setOnClickListener(this);
        mLinearLayoutHealthcare.setOnClickListener(this);
        mLinearLayoutTask.setOnClickListener(this);
        mLinearLayoutStudentObservation.setOnClickListener(this);
        mLinearLayoutStaffObservation.setOnClickListener(this);
        mLinearLayoutCompetition.setOnClickListener(this);

    }


    // This method initializes the variables.
    private void initialize() {
        // Shows the launcher icon beside the title in the action bar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);
        getSupportActionBar().setTitle("  Sample-School-Teacher");
        // Getting GridView Reference from Layout.
        mGridView = findViewById(R.id.activity_home_gridview);
        mLinearLayoutAttendance = findViewById(R.id.activity_home_attendance_layout);
        mLinearLayoutMarks = findViewById(R.id.activity_home_marks_layout);
        mLinearLayoutSMS = findViewById(R.id.activity_home_sms_layout);
        mLinearLayoutTimeTable = findViewById(R.id.activity_home_time_table_layout);
        mLinearLayoutLeave = findViewById(R.id.activity_home_leave_layout);
        mLinearLayoutPayslip = findViewById(R.id.activity_home_payslip_layout);
        mLinearLayoutCalendar = findViewById(R.id.activity_home_calendar_layout);
        mLinearLayoutNotification = findViewById(R.id.activity_home_notification_layout);
        mLinearLayoutStudentInfo = findViewById(R.id.activity_home_student_info_layout);
        mLinearLayoutSupport = findViewById(R.id.activity_home_support_layout);
        mLinearLayoutMyProfile = findViewById(R.id.activity_home_my_profile);
        mLinearLayoutCircular = findViewById(R.id.activity_home_circular_layout);
        mLinearLayoutHealthcare = findViewById(R.id.activity_home_healthcare);
        mLinearLayoutTask = findViewById(R.id.activity_home_task);
        mLinearLayoutStudentObservation = findViewById(R.id.activity_home_student_observation_layout);
        mLinearLayoutStaffObservation = findViewById(R.id.activity_home_staff_observation_layout);
        mLinearLayoutCompetition = findViewById(R.id.activity_home_competition_layout);
        // Both lists start empty, and the grid gets no adapter until setupDashboard runs with a
        // non-empty access list.
        mHomeBeanList = new ArrayList<>();
        mAccessControlBeanList = new ArrayList<>();
        mCheck = new CheckNetworkConnection();
        mDisplay = new DisplayAlert();
        mHandle = new HandleVolley();
        mApiRequest = new ApiRequest();
        mProgressDialog = new ProgressDialog(this);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        PackageInfo pInfo = null;
        try {
            // Reads this app's own package info with no extra flags; only the version code and
            // version name are taken from it.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

            //Get the App Version Code Number
            versionNumber = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // onResume also runs when the user returns from any feature screen; checking mFrom and
        // then clearing it limits the update check to the first resume after a launch from login
        // or splash.
        if (mFrom.equalsIgnoreCase("login") || mFrom.equalsIgnoreCase("splash")){
            mFrom = "";
            // An offline device gets the alert instead, and the check is not retried, because
            // mFrom has already been cleared.
            if (mCheck.isNetworkAvailable(this)){
                callVersionApi();
            }else{
                mDisplay.ShowAlert(this,"Network Error","Please check your internet connection!");
            }
        }

    }

    // This method sets up the DashBoard.
    private void setupDashboard() {
        // An empty access list leaves the grid without an adapter, so nothing is shown.
        if (!mAccessControlBeanList.isEmpty()){

            // Each access item adds at most one tile. Names are matched without regard to case,
            // and only accesstype "1" counts. For example, {name "calendar", accesstype "1"} adds
            // "Calendar\n", while the same name with accesstype "0", or a name not listed here,
            // adds nothing.
            for (int i=0; i< mAccessControlBeanList.size(); i++){

                String name = mAccessControlBeanList.get(i).getName();
                String type = mAccessControlBeanList.get(i).getType();

                if (name.equalsIgnoreCase("Attendance") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Attendance\n", R.mipmap.ic_attendance));
                } else if (name.equalsIgnoreCase("Time Table") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Time Table\n", R.mipmap.ic_time_table_144));
                } else if (name.equalsIgnoreCase("Notification") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Notification\n", R.mipmap.ic_notification));
                } else if (name.equalsIgnoreCase("Circular") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Circular\n", R.mipmap.ic_circular));
                }  else if (name.equalsIgnoreCase("Calendar") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Calendar\n", R.mipmap.ic_calendar));
                } else if (name.equalsIgnoreCase("Task") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Task\n", R.mipmap.ic_task));
                } else if (name.equalsIgnoreCase("Student Information") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Student\nInformation", R.mipmap.ic_student_info));
                } else if (name.equalsIgnoreCase("Student Observation") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Student\nObservation", R.mipmap.ic_student_observation));
                } else if (name.equalsIgnoreCase("Staff Observation") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Staff\nObservation", R.mipmap.ic_staff_ovservation));
                } else if (name.equalsIgnoreCase("My Profile") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("My Profile\n", R.mipmap.ic_teacher));
                } else if (name.equalsIgnoreCase("Healthcare") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Healthcare\n", R.mipmap.ic_healthcare));
                } else if (name.equalsIgnoreCase("Leave") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Leave\n", R.mipmap.ic_leave_application));
                } else if (name.equalsIgnoreCase("Competition Attendance") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Competition\nAttendance", R.mipmap.ic_competition));
                } else if (name.equalsIgnoreCase("Visitor Information") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Visitor\nInformation", R.mipmap.ic_visitor_144));
                } else if (name.equalsIgnoreCase("Online Attendance") && type.equalsIgnoreCase("1")){
                    mHomeBeanList.add(new HomeBean("Online\nAttendance", R.mipmap.ic_online_attendance));
                } else if (name.equalsIgnoreCase("Assignment") && type.equalsIgnoreCase("1")){
                    // Assignment reuses the task icon.
                    mHomeBeanList.add(new HomeBean("Assignment\n", R.mipmap.ic_task));
                }
            }

            // A new adapter over the same list that the grid click listener indexes by position.
            mGridView.setAdapter(new HomeAdapter(this,mHomeBeanList));
        }

    }


    // This method will call API to check application has a updated version or not.
    private void callVersionApi(){
        // The dialog cannot be cancelled, so the screen waits for the response; both callbacks
        // dismiss it.
        mProgressDialog.setMessage("Wait a moment...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        // The version endpoint is sent an empty parameter map.
        Map<String,String> parameters = new HashMap<>();

        // The URL is the base address from Singleton joined to the version-check path.
        mApiRequest.getPostResponse(HomePageActivity.this, parameters, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlVersionCheck(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {

                // Dismissed before parsing, so a malformed response does not leave the dialog
                // blocking the screen.
                mProgressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    // Any message other than "success" (in any case) is ignored silently, and no
                    // dialog is shown.
                    if (message.equalsIgnoreCase("success")){


                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        // Takes the first result entry; an empty array throws JSONException, which
                        // is caught below, so no dialog appears.
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        // A plain string comparison that ignores case, not a version ordering.
                        // Installed "1.2" against server "1.10" counts as different and shows the
                        // dialog, and so would a server version older than the installed one.
                        if(!versionName.equalsIgnoreCase(jsonObject1.getString("version"))){
                            final AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
                            if(!builder.create().isShowing()) {
                                builder.setTitle("Alert");
                                builder.setMessage("A newer version of this app is available on play store.\nPlease update your app...");
                                builder.setPositiveButton("UPDATE NOW", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Closes the dialog, finishes this activity, then opens
                                        // the app's store page through ACTION_VIEW.
                                        dialogInterface.dismiss();
                                        // Redirect the user to the application's page in the Play Store.
                                        HomePageActivity.this.finish();
                                        Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dorreno.teacher"));
                                        HomePageActivity.this.startActivity(i1);
                                    }
                                });

                                // A "mandatory" value of "0" gives a cancellable dialog with a
                                // DISMISS button. Any other value makes it non-cancellable with
                                // UPDATE NOW as its only button, so back and outside touches
                                // cannot close it.
                                if ( jsonObject1.getString("mandatory").equals("0")) {
                                    builder.setCancelable(true);
                                    builder.setNegativeButton("DISMISS", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                } else
                                    builder.setCancelable(false);

                                builder.show();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(VolleyError error) {

                // A failed request only removes the dialog; no message is shown and the check is
                // not repeated.
                mProgressDialog.dismiss();

            }
        });

    }

    // This is the onClick Listener method.
    @Override
    public void onClick(View view) {
        // Each branch starts the feature screen tied to one layout id; an id with no branch does
        // nothing.
        int i = view.getId();
        if (i == R.id.activity_home_attendance_layout) {
            startActivity(new Intent(this, AttendanceActivity.class));
        } else if (i == R.id.activity_home_marks_layout) {
            startActivity(new Intent(this, MarksSheetActivity.class));
        } else if (i == R.id.activity_home_sms_layout) {
            startActivity(new Intent(this, SMSActivity.class));
        } else if (i == R.id.activity_home_time_table_layout) {
            startActivity(new Intent(this, TimeTableActivity.class));
        } else if (i == R.id.activity_home_leave_layout) {
            startActivity(new Intent(this, LeaveActivity.class));
        } else if (i == R.id.activity_home_payslip_layout) {
            startActivity(new Intent(this, PayslipActivity.class));
        } else if (i == R.id.activity_home_calendar_layout) {
            startActivity(new Intent(this, CalendarActivity.class));
        } else if (i == R.id.activity_home_notification_layout) {
            startActivity(new Intent(this, NotificationActivity.class));
        } else if (i == R.id.activity_home_student_info_layout) {
            startActivity(new Intent(this, StudentInfoActivity.class));
        } else if (i == R.id.activity_home_my_profile) {
            startActivity(new Intent(this, TeacherProfileActivity.class));
        } else if (i == R.id.activity_home_support_layout) {
            startActivity(new Intent(this, SupportActivity.class));
        } else if (i == R.id.activity_home_circular_layout) {
            startActivity(new Intent(this, CircularActivity.class));
        } else if (i == R.id.activity_home_healthcare) {
            startActivity(new Intent(this, HealthcareListActivity.class));
        } else if (i == R.id.activity_home_task) {
            startActivity(new Intent(this, TaskListActivity.class));
        } else if (i == R.id.activity_home_student_observation_layout) {
            startActivity(new Intent(this, StudentObservationActivity.class));
        } else if (i == R.id.activity_home_staff_observation_layout) {
            startActivity(new Intent(this, StaffObservationActivity.class));
        }  else if (i == R.id.activity_home_competition_layout) {
            startActivity(new Intent(this, CompetitionListActivity.class));
        }
    }

    // This method fetches the current academic year, then loads the access control list.
    private void callYearApi() {

        Map<String,String> parameters = new HashMap<>();
        // Sends the stored "school_id", or an empty string if none is stored.
        parameters.put("schoolid", PreferenceManager.getDefaultSharedPreferences(this).getString("school_id",""));
        mApiRequest.getPostResponse(HomePageActivity.this, parameters, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlCurrentYear(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response ) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    // Compared case-sensitively here, unlike the other responses. On any other
                    // message, mCurrentYear keeps its previous value.
                    if (message.equals("success")){
                        mCurrentYear = jsonObject.getString("result");
                        // apply() writes to disk in the background; the stored "current_year" is
                        // kept for reading later.
                        mPrefs.edit().putString("current_year",mCurrentYear).apply();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the access-list call goes ahead whether the year parsed or
                    // not; a failed year call does not stop the dashboard from loading.
                    if (mCheck.isNetworkAvailable(HomePageActivity.this)) {
                        callAccessControlApi();
                    } else {
                        mDisplay.ShowAlert(HomePageActivity.this,"Network Error","Please check your internet connection!");

                    }
                }

            }

            @Override
            public void onError(VolleyError error) {

                // The error path also goes on to the access-list call, so the year call affects
                // only mCurrentYear and "current_year", not whether the grid loads.
                if (mCheck.isNetworkAvailable(HomePageActivity.this)) {
                    callAccessControlApi();
                } else {
                    mDisplay.ShowAlert(HomePageActivity.this,"Network Error","Please check your internet connection!");

                }

            }
        });

    }

    // This method will call API to acquire the teacher's access control list.
    private void callAccessControlApi(){
        // Same shared dialog; it stays up until this request answers.
        mProgressDialog.setMessage("Wait a moment...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();

        Map<String,String> parameters = new HashMap<>();
        // Sends the stored "teacher_id", or an empty string if none is stored.
        parameters.put("teacherid", PreferenceManager.getDefaultSharedPreferences(this).getString("teacher_id",""));


        mApiRequest.getPostResponse(HomePageActivity.this, parameters, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlAccessControl(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {

                mProgressDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This endpoint reports its outcome under "status", not "message". On failure
                    // its "msg" text is shown in an alert.
                    String message = jsonObject.getString("status");
                    if (message.equalsIgnoreCase("success")){

                        JSONArray jsonArray = jsonObject.getJSONArray("accesslist");
                        // Cleared so that a repeated response replaces the access entries rather
                        // than adding to them.
                        mAccessControlBeanList.clear();
                        // A missing "id", "name" or "accesstype" key throws JSONException partway
                        // through, which skips setupDashboard, so a partly parsed list is never
                        // shown.
                        for (int i=0; i<jsonArray.length(); i++){
                            JSONObject json = jsonArray.getJSONObject(i);
                            AccessControlBean accessControlBean = new AccessControlBean();
                            accessControlBean.setId(json.getString("id"));
                            accessControlBean.setName(json.getString("name"));
                            accessControlBean.setType(json.getString("accesstype"));
                            mAccessControlBeanList.add(accessControlBean);
                        }

                        // Runs only after every entry has parsed.
                        setupDashboard();

                    } else {
                        mDisplay.ShowAlert(HomePageActivity.this,"oops!",jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // In finally, so the notification permission is checked once the access-list
                    // request ends in success, a server failure or a parse error. onError does the
                    // same.
                    if (checkNotificationPermission()) {
                        System.out.println("Notification permission granted");
                    } else {
                        // Shown alongside the system permission prompt that
                        // checkNotificationPermission has just requested.
                        Toast.makeText(HomePageActivity.this, "Allow Sample-School-Teacher App to send you notifications", Toast.LENGTH_SHORT).show();
                    }

                }

            }

            @Override
            public void onError(VolleyError error) {

                mProgressDialog.dismiss();
                // For Notification Permission.
                if (checkNotificationPermission()) {
                    System.out.println("Notification permission granted");
                } else {
                    Toast.makeText(HomePageActivity.this, "Allow Sample-School-Teacher App to send you notifications", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    // This method checks notification permission on Android 13 and above.
    private boolean checkNotificationPermission(){
        // TIRAMISU is Android 13, where POST_NOTIFICATIONS became a runtime permission. Below it,
        // notifications need no grant, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // When not granted, this requests the permission and returns false. The user's answer
            // comes back in onRequestPermissionsResult under the same request code.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 106);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    // This method handles the result of the request made in checkNotificationPermission().
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Matches the request code passed in checkNotificationPermission; results for other codes
        // are left to super.
        if (requestCode == 106){
            // An empty grantResults array, which a cancelled request yields, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "Notification permission granted",Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Please grant Notification permission from App Settings",Toast.LENGTH_SHORT).show();

            }
        }
    }

    // This method creates notification channel.
    private void createNotificationChannel() {
        // Notification channels exist only from API 26 (O); on lower versions nothing is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            // High importance lets notifications on this channel appear as heads-up banners.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel("nps_itpl_acadamis_01", name, importance);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    // This method sets a blinking effect to a view.
    public static View makeMeBlink(View view, int duration, int offset) {
        // Fades the view in from fully transparent to opaque over duration milliseconds, then
        // REVERSE fades it back out, repeating forever after the start offset. With duration 500,
        // one full cycle takes 1000 ms. The same view is returned so the call can be chained.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(duration); //You can manage the blinking time with this parameter
        anim.setStartOffset(offset);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        view.startAnimation(anim);
        return view;
    }


    // This method is used to create the options menus.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_menu, menu);

        // Returns super's result, so the inflated menu is displayed.
        return super.onCreateOptionsMenu(menu);
    }


    // This method handles the selected options menu.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        if (item.getItemId() == R.id.menu_logout) {
            // Logging out clears the logged-in flag in the background through apply() before the
            // login screen opens.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("is_logged_in", "false").apply();

            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK removes this activity and everything under it, so
            // back from the login screen cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            this.finish();
        }
        // After logging out, control also reaches here and returns super's result.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that inflation in this activity goes through the ViewPump
        // interceptor set up in onCreate.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }



    @Override
    public void onBackPressed() {

        // Back does not leave directly; it asks first, with three buttons.
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.RightButtonsDialog);

        dialog.setMessage("Are you sure you want to exit?");

        dialog.setPositiveButton("Logout & Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // commit() writes synchronously, so the flag is saved before super.onBackPressed
                // finishes the activity. This write is the only difference from Just Exit.
                mPrefs.edit().putString("is_logged_in", "false").commit();
                HomePageActivity.super.onBackPressed();
            }
        });

        dialog.setNegativeButton("Just Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Leaves through the default back behaviour with the login state unchanged.
                HomePageActivity.super.onBackPressed();
            }
        });

        dialog.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel only closes the dialog and stays on this screen.
                dialogInterface.dismiss();
            }
        });

        dialog.create();

        dialog.show();

    }

}
