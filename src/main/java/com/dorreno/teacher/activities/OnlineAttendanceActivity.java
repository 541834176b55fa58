/*
 * Lets a teacher take attendance for one class-section and one of today's periods, with an
 * optional elective or language filter, then post the present and absent student IDs to the
 * server. The current year ID is fetched on startup. Tapping the class-section field loads the
 * class list and shows a picker. Tapping the period field loads today's periods, and choosing one
 * loads the students. The elective-or-language field can narrow that student list further. Each
 * step stores its choice in fields that later requests read, so choices must be made in that
 * order. Submit builds comma-separated ID lists, asks for confirmation, and posts them. A success
 * response closes the screen.
 */
package com.dorreno.teacher.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.dorreno.teacher.R;
import com.dorreno.teacher.adapters.ClassSectionAdapter;
import com.dorreno.teacher.adapters.ElectiveAdapter;
import com.dorreno.teacher.adapters.LanguagesAdapter;
import com.dorreno.teacher.adapters.OnlineAttendanceAdapter;
import com.dorreno.teacher.adapters.PeriodsAdapter;
import com.dorreno.teacher.controllers.ApiRequest;
import com.dorreno.teacher.models.ClassSectionBean;
import com.dorreno.teacher.models.ElectiveBean;
import com.dorreno.teacher.models.LanguageBean;
import com.dorreno.teacher.models.PeriodsBean;
import com.dorreno.teacher.models.StudentBean;
import com.dorreno.teacher.utils.CheckNetworkConnection;
import com.dorreno.teacher.utils.DisplayAlert;
import com.dorreno.teacher.utils.HandleVolley;
import com.dorreno.teacher.utils.RecyclerTouchListener;
import com.dorreno.teacher.utils.Singleton;
import com.dorreno.teacher.utils.VolleyResponseListener;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the submit button and the three picker fields, so every tap goes
 * through the single id switch in onClick.
 */
public class OnlineAttendanceActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the student rows; hidden until a student load succeeds with at least one row.
     */
    private RecyclerView mRecyclerView;
    /**
     * mTextViewEmpty shows when a student load returns nothing or fails. mTextViewCount shows the
     * loaded student count, or "00" whenever the list is reset or empty.
     */
    private TextView mTextViewEmpty,mTextViewCount;

    private Button mButtonSubmit;
    /**
     * These fields act as read-only selectors. Taps open pickers, and submit and the other pickers
     * test whether their text is empty to decide if a step has been completed.
     */
    private EditText mEditTextClassSection,mEditTextPeriods,mEditTextEL;

    private CheckNetworkConnection mCheckNetworkConnection;

    private ApiRequest mApiRequest;
    private RequestQueue mRequestQueue;
    private HandleVolley mHandleVolley;

    private DisplayAlert mDisplayAlert;
    /**
     * One progress dialog is shared by all requests. Each call sets its message and shows it, and
     * both the response and error callbacks dismiss it.
     */
    private ProgressDialog mProgressDialog;

    /**
     * The same list instance is given to the adapter and read by the row touch listener, so a list
     * position maps straight to a bean. Each bean's present flag is what submit turns into the two
     * ID lists.
     */
    private List<StudentBean> mStudentBeanList;
    /**
     * Refilled on each successful period load. It stays unchanged when the server returns no
     * periods.
     */
    private List<PeriodsBean> mPeriodsBeanList;
    /**
     * Index 0 is always a "-Select-" sentinel with course id "-1", followed by the server rows.
     */
    private List<ElectiveBean> mElectiveBeanList;
    /**
     * Index 0 is always a "-Select-" sentinel with id "-1", followed by the server rows.
     */
    private List<LanguageBean> mLanguageBeanList;
    /**
     * Kept for the whole screen's life. The class list is requested again only while this is
     * empty, so later taps reuse the cached rows.
     */
    private List<ClassSectionBean> mClassSectionBeanList;

    /**
     * An empty string means "not chosen", and these values are posted as-is, so an unchosen
     * elective or language is sent as "". mTypeEL holds the numeric value of the chosen class and
     * decides which list the third picker loads.
     */
    private String mClassId = "",mSectionId = "",mCurrentYearId="",mPeriodNumber="",mElectiveId="",mLanguageId = "",mTypeEL="";
    /**
     * Filled by the submit handler just before the confirmation dialog, then read by
     * saveOnlineAttendance when the teacher confirms.
     */
    private StringBuilder stringBuilderPresent,stringBuilderAbsent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The font interceptor is installed before setContentView, so inflating the layout already
        // uses the default font. attachBaseContext supplies the wrapped context that makes the
        // interception work.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("Poppins.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_online_attendance);
        
        // Must run before anything below, because the network checker, alert helper and views are
        // all null until it assigns them.
        initializeViews();

        // The year ID is loaded once here. Every later period, student and save request reuses
        // mCurrentYearId, which stays "" if this request fails or the device is offline.
        if (mCheckNetworkConnection.isNetworkAvailable(OnlineAttendanceActivity.this)){
            callCurrentYearId();
        } else {
            mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this, "Network Error", "Please check your internet connection!");
        }

        // A tap anywhere on a row toggles that row's checkbox and copies the new state into the
        // matching bean.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(OnlineAttendanceActivity.this,mRecyclerView,new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                CheckBox checkBox = view.findViewById(R.id.list_item_online_attendance_checkbox);
                // performClick toggles a CheckBox before returning, so isChecked below reads the
                // state after the toggle. An unchecked box becomes checked and sets present to
                // true.
                checkBox.performClick();
                if (checkBox.isChecked()){
                    mStudentBeanList.get(position).setPresent(true);
                } else {
                    mStudentBeanList.get(position).setPresent(false);
                }
            }

            // Long presses are ignored.
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        mButtonSubmit.setOnClickListener(this);
        mEditTextClassSection.setOnClickListener(this);
        mEditTextPeriods.setOnClickListener(this);
        mEditTextEL.setOnClickListener(this);
    }
    private void initializeViews() {
        // Enables the back arrow; its tap arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Online Attendance");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView = findViewById(R.id.activity_online_attendance_recyclerView);
        mTextViewEmpty = findViewById(R.id.activity_online_attendance_textView_empty);
        mTextViewCount = findViewById(R.id.activity_online_attendance_textView_count);
        mEditTextClassSection = findViewById(R.id.activity_online_attendance_edittext_class_section);
        mEditTextPeriods = findViewById(R.id.activity_online_attendance_edittext_periods);
        mEditTextEL = findViewById(R.id.activity_online_attendance_edittext_elective_language);
        mButtonSubmit  = findViewById(R.id.activity_online_attendance_button_submit);
        mCheckNetworkConnection = new CheckNetworkConnection();
        // The queue is created per activity and stopped in onDestroy.
        mRequestQueue = Volley.newRequestQueue(this);
        mDisplayAlert = new DisplayAlert();
        mApiRequest = new ApiRequest();
        mHandleVolley = new HandleVolley();
        mProgressDialog = new ProgressDialog(this);
        mClassSectionBeanList = new ArrayList<>();
        mStudentBeanList = new ArrayList<>();
        mPeriodsBeanList = new ArrayList<>();
        mElectiveBeanList = new ArrayList<>();
        mLanguageBeanList = new ArrayList<>();
        stringBuilderPresent = new StringBuilder();
        stringBuilderAbsent = new StringBuilder();
    }

    @Override
    protected void onDestroy() {
        // Stops this activity's queue so it dispatches no more work once the screen is gone.
        mRequestQueue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action-bar back arrow behaves exactly like the system back button.
        if (itemId == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the interceptor set up in onCreate can restyle inflated views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Submit needs a class-section and a period, checked in that order with a toast for the
        // first one missing. The elective or language choice is optional.
        if (id == R.id.activity_online_attendance_button_submit) {
                if (!mEditTextClassSection.getText().toString().isEmpty()) {
                    if (!mEditTextPeriods.getText().toString().isEmpty()) {
                        // New builders are made on every tap, so declining the confirmation and
                        // pressing submit again does not append IDs to the previous strings.
                        stringBuilderPresent = new StringBuilder();
                        stringBuilderAbsent = new StringBuilder();
                        if (!mStudentBeanList.isEmpty()){
                            int present_count = 0, absent_count = 0;
                            // Each list gets its first ID bare and every later ID with a leading
                            // comma, including at the last index, because the count is already
                            // above zero there. For IDs 7, 8, 9 and 10 with 8 unchecked: i=0 gives
                            // "7"; i=1 starts absent with "8"; i=2 appends ",9"; i=3 appends
                            // ",10". The result is present "7,9,10" and absent "8". If everyone is
                            // present, the absent string stays "".
                            for (int i = 0; i < mStudentBeanList.size(); i++) {
                                if (mStudentBeanList.get(i).isPresent()){
                                    if (present_count == 0){
                                        stringBuilderPresent.append(mStudentBeanList.get(i).getId());
                                    } else {
                                        if (i == mStudentBeanList.size() - 1) {
                                            if (present_count > 0) {
                                                stringBuilderPresent.append(",").append(mStudentBeanList.get(i).getId());
                                            } else {
                                                stringBuilderPresent.append(mStudentBeanList.get(i).getId());
                                            }
                                        } else {
                                            stringBuilderPresent.append(",").append(mStudentBeanList.get(i).getId());
                                        }
                                    }
                                    present_count++;
                                } else {
                                    if (absent_count == 0){
                                        stringBuilderAbsent.append(mStudentBeanList.get(i).getId());
                                    } else {
                                        if (i == mStudentBeanList.size() - 1) {
                                            if (absent_count > 0) {
                                                stringBuilderAbsent.append(",").append(mStudentBeanList.get(i).getId());
                                            } else {
                                                stringBuilderAbsent.append(mStudentBeanList.get(i).getId());
                                            }
                                        } else {
                                            stringBuilderAbsent.append(",").append(mStudentBeanList.get(i).getId());
                                        }
                                    }
                                    absent_count++;
                                }
                            }
                            // Nothing is sent until the teacher confirms. Only "Yes" calls
                            // saveOnlineAttendance, using the strings built above.
                            AlertDialog.Builder builder = new AlertDialog.Builder(OnlineAttendanceActivity.this);
                            builder.setMessage("Are you sure you want to submit this attendance?");
                            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    saveOnlineAttendance();
                                }
                            });
                            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.create();
                            builder.show();
                        } else {
                            mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"oops!","Student list empty");
                        }
                    } else {
                        Toast.makeText(OnlineAttendanceActivity.this, "Please select period", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(OnlineAttendanceActivity.this, "Please select class & section", Toast.LENGTH_LONG).show();
                }

        } else if (id == R.id.activity_online_attendance_edittext_class_section) {
                // Choosing the class again resets everything that depends on it: period, elective
                // or language, and their IDs, and hides the list. The student beans are not
                // cleared here, but submit stays blocked because the period field is now empty.
                // Choosing a period reloads the students.
                mTextViewCount.setText("00");
                mEditTextClassSection.setText("");
                mEditTextPeriods.setText("");
                mEditTextEL.setText("");
                mElectiveId = "";
                mLanguageId = "";
                mClassId = "";
                mSectionId = "";
                mPeriodNumber = "";
                mRecyclerView.setVisibility(View.GONE);
                mTextViewEmpty.setVisibility(View.GONE);
                // The cached class list is reused when present. A network request is made only
                // while the cache is empty; showClassSectionDialog then opens from the response
                // callback.
                if (mClassSectionBeanList.isEmpty()) {
                    if (mCheckNetworkConnection.isNetworkAvailable(OnlineAttendanceActivity.this)) {
                        callClassSection();
                    } else {
                        mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this, "Network Error", "Please check your internet connection!");
                    }
                } else {
                    showClassSectionDialog();
                }

        } else if (id == R.id.activity_online_attendance_edittext_periods) {
                // A new period invalidates the elective or language filter and the loaded rows,
                // but keeps the chosen class and section.
                mTextViewCount.setText("00");
                mEditTextEL.setText("");
                mEditTextPeriods.setText("");
                mElectiveId = "";
                mLanguageId = "";
                mRecyclerView.setVisibility(View.GONE);
                mTextViewEmpty.setVisibility(View.GONE);
                // The period request needs mClassId and mSectionId, so it is refused until a
                // class-section has been picked.
                if (!mEditTextClassSection.getText().toString().isEmpty()){
                    if (mCheckNetworkConnection.isNetworkAvailable(OnlineAttendanceActivity.this)) {
                        callPeriods();
                    } else {
                        mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this, "Network Error", "Please check your internet connection!");
                    }
                } else {
                    Toast.makeText(OnlineAttendanceActivity.this,"Please select class & section first",Toast.LENGTH_LONG).show();
                }

        } else if (id == R.id.activity_online_attendance_edittext_elective_language) {
                // This picker is not cleared before opening, so the earlier choice stays visible
                // until a new row is picked.
                if (!mEditTextClassSection.getText().toString().isEmpty()) {
                    if (!mEditTextPeriods.getText().toString().isEmpty()) {
                        if (mCheckNetworkConnection.isNetworkAvailable(OnlineAttendanceActivity.this)) {
                            // mTypeEL comes from the chosen class's in_numeric value. Exactly "11"
                            // or "12" (case ignored) loads electives; any other value, including
                            // "", loads languages.
                            if (mTypeEL.equalsIgnoreCase("11") || mTypeEL.equalsIgnoreCase("12")) {
                                callElective();
                            } else {
                                callLanguage();
                            }
                        } else {
                            mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this, "Network Error", "Please check your internet connection!");
                        }
                    } else {
                        Toast.makeText(OnlineAttendanceActivity.this, "Please select periods", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(OnlineAttendanceActivity.this,"Please select class & section first",Toast.LENGTH_LONG).show();
                }
        }
    }

    /**
     * Posts the school and class IDs. On status "yes" it rebuilds mLanguageBeanList with the
     * sentinel first and opens the language picker. Any other status, or a parse failure, just
     * closes the progress dialog and shows nothing.
     */
    private void callLanguage() {
        mProgressDialog.setMessage("Loading languages");
        mProgressDialog.show();
        Map<String, String> mPostParams = new HashMap<>();
        // The school ID comes from default shared preferences and is "" if it was never stored.
        mPostParams.put("school_id", PreferenceManager.getDefaultSharedPreferences(this).getString("school_id",""));
        mPostParams.put("class_id", mClassId);
        mApiRequest.getPostResponse(OnlineAttendanceActivity.this, mPostParams, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlLanguages(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String status = mJsonObject.getString("status");
                    if (status.equalsIgnoreCase("yes")){
                        JSONArray mJsonArray = mJsonObject.getJSONArray("languages");
                        // Cleared before refilling, so opening the picker again does not duplicate
                        // rows.
                        mLanguageBeanList.clear();
                        // The sentinel row lets the teacher drop the language filter; its "-1" id
                        // is recognised in showLanguageDialog.
                        LanguageBean languageBean = new LanguageBean();
                        languageBean.setId("-1");
                        languageBean.setLongName("");
                        languageBean.setShortName("-Select-");
                        languageBean.setType("");
                        mLanguageBeanList.add(languageBean);

                        for (int i = 0; i < mJsonArray.length(); i++){
                            JSONObject mJsonObject1 = mJsonArray.getJSONObject(i);
                            LanguageBean bean = new LanguageBean();
                            bean.setId(mJsonObject1.getString("id"));
                            bean.setLongName(mJsonObject1.getString("subject_longname"));
                            bean.setShortName(mJsonObject1.getString("subject_shortname"));
                            // The language type is later shown after the short name in the field
                            // text.
                            bean.setType(mJsonObject1.getString("language_type"));
                            mLanguageBeanList.add(bean);
                        }
                        showLanguageDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(VolleyError error) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as callLanguage, but hits the electives endpoint and fills mElectiveBeanList with
     * course IDs and codes before opening the elective picker.
     */
    private void callElective() {
        mProgressDialog.setMessage("Loading electives");
        mProgressDialog.show();
        Map<String, String> mPostParams = new HashMap<>();
        mPostParams.put("school_id", PreferenceManager.getDefaultSharedPreferences(this).getString("school_id",""));
        mPostParams.put("class_id", mClassId);
        mApiRequest.getPostResponse(OnlineAttendanceActivity.this, mPostParams, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlElectives(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String status = mJsonObject.getString("status");
                    if (status.equalsIgnoreCase("yes")){
                        JSONArray mJsonArray = mJsonObject.getJSONArray("electives");
                        // Cleared before refilling, so repeated loads do not stack rows.
                        mElectiveBeanList.clear();

                        // The sentinel's "-1" course id is what showElectiveDialog checks to clear
                        // the elective filter.
                        ElectiveBean electiveBean = new ElectiveBean();
                        electiveBean.setCourseId("-1");
                        electiveBean.setCourseCode("-Select-");
                        mElectiveBeanList.add(electiveBean);

                        for (int i = 0; i < mJsonArray.length(); i++){
                            JSONObject mJsonObject1 = mJsonArray.getJSONObject(i);
                            ElectiveBean bean = new ElectiveBean();
                            bean.setCourseId(mJsonObject1.getString("course_id"));
                            bean.setCourseCode(mJsonObject1.getString("course_code"));
                            mElectiveBeanList.add(bean);
                        }
                        showElectiveDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(VolleyError error) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Builds a titleless dialog listing mLanguageBeanList. Any pick reloads the students with the
     * chosen language ID, or with none.
     */
    private void showLanguageDialog() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        int displayWidth = displayMetrics.widthPixels;

        final Dialog dialog = new Dialog(OnlineAttendanceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_languages);
        // 90% of the screen width
        int dialogWindowWidth = displayWidth / 100 * 90;

        // Division truncates before multiplying. For 1080 pixels: 1080/100 = 10, then 10*90 = 900.
        // For 1441: 14*90 = 1260.
        dialog.getWindow().setLayout(dialogWindowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView title = dialog.findViewById(R.id.dialog_box_languages_textView_title);
        // Only the "-Select-" row means the server sent no languages.
        if (mLanguageBeanList.size() == 1){
            title.setText("Languages not found");
        }
        ListView mListView = dialog.findViewById(R.id.dialog_box_languages_listView);
        LanguagesAdapter listAdapter = new LanguagesAdapter(OnlineAttendanceActivity.this,mLanguageBeanList);
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Picking the sentinel clears the language filter, so the reload sends lang_id as
                // "".
                if (mLanguageBeanList.get(position).getId().equalsIgnoreCase("-1")){
                    mEditTextEL.setText("");
                    mLanguageId = "";
                    mEditTextEL.setText("");
                    dialog.dismiss();
                    if (mCheckNetworkConnection.isNetworkAvailable(OnlineAttendanceActivity.this)) {
                        callStudentsApi();
                    } else {
                        mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"Network Error","Please check your internet connection!");
                    }
                } else {
                    // A real pick stores its ID and shows "short-type". For example, short name
                    // "ENG" with type "II" shows "ENG-II".
                    mLanguageId = mLanguageBeanList.get(position).getId();
                    mEditTextEL.setText(mLanguageBeanList.get(position).getShortName() + "-" + mLanguageBeanList.get(position).getType());
                    dialog.dismiss();
                    if (mCheckNetworkConnection.isNetworkAvailable(OnlineAttendanceActivity.this)) {
                        callStudentsApi();
                    } else {
                        mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"Network Error","Please check your internet connection!");
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Same layout and sizing as the language picker, listing electives by course code. Every pick
     * reloads the students.
     */
    private void showElectiveDialog() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        int displayWidth = displayMetrics.widthPixels;

        final Dialog dialog = new Dialog(OnlineAttendanceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_elective);
        // 90% of the screen width
        int dialogWindowWidth = displayWidth / 100 * 90;

        dialog.getWindow().setLayout(dialogWindowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView title = dialog.findViewById(R.id.dialog_box_elective_textView_title);
        // Only the "-Select-" row means the server sent no electives.
        if (mElectiveBeanList.size() == 1){
            title.setText("Electives not found");
        }
        ListView mListView = dialog.findViewById(R.id.dialog_box_elective_listView);
        ElectiveAdapter listAdapter = new ElectiveAdapter(OnlineAttendanceActivity.this,mElectiveBeanList);
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The sentinel clears mElectiveId, so the reload sends elective_id as "".
                if (mElectiveBeanList.get(position).getCourseId().equalsIgnoreCase("-1")){
                    mElectiveId = "";
                    mEditTextEL.setText("");
                    dialog.dismiss();
                    if (mCheckNetworkConnection.isNetworkAvailable(OnlineAttendanceActivity.this)) {
                        callStudentsApi();
                    } else {
                        mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"Network Error","Please check your internet connection!");
                    }
                } else {
                    // A real pick stores the course ID for the student and save requests and shows
                    // its code in the field.
                    mElectiveId = mElectiveBeanList.get(position).getCourseId();
                    mEditTextEL.setText(mElectiveBeanList.get(position).getCourseCode());
                    dialog.dismiss();
                    if (mCheckNetworkConnection.isNetworkAvailable(OnlineAttendanceActivity.this)) {
                        callStudentsApi();
                    } else {
                        mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"Network Error","Please check your internet connection!");
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * The class list has no sentinel, so an empty list is detected with isEmpty rather than a size
     * of one.
     */
    private void showClassSectionDialog() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        int displayWidth = displayMetrics.widthPixels;

        final Dialog dialog = new Dialog(OnlineAttendanceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_class_section);
        // 90% of the screen width
        int dialogWindowWidth = displayWidth / 100 * 90;

        dialog.getWindow().setLayout(dialogWindowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView title = dialog.findViewById(R.id.dialog_box_class_section_textView_title);
        if (mClassSectionBeanList.isEmpty()){
            title.setText("Class & section list not found");
        }
        ListView mListView = dialog.findViewById(R.id.dialog_box_class_section_listView);
        ClassSectionAdapter listAdapter = new ClassSectionAdapter(OnlineAttendanceActivity.this,mClassSectionBeanList);
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Stores the class ID, section ID and numeric value, and loads nothing. The
                // teacher must pick a period next, which is what triggers the student load.
                mClassId = mClassSectionBeanList.get(position).getClassId();
                mSectionId = mClassSectionBeanList.get(position).getSectionId();
                mTypeEL = mClassSectionBeanList.get(position).getNumericValue();
                // Names are trimmed and joined with a hyphen. For example, " VII " and "A" become
                // "VII-A".
                mEditTextClassSection.setText(mClassSectionBeanList.get(position).getClassName().trim() + "-" + mClassSectionBeanList.get(position).getSectionName().trim());
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists the periods loaded for today. Picking one records its number and loads students
     * straight away.
     */
    private void showPeriodsDialog() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);

        int displayWidth = displayMetrics.widthPixels;

        final Dialog dialog = new Dialog(OnlineAttendanceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_periods);
        // 90% of the screen width
        int dialogWindowWidth = displayWidth / 100 * 90;

        dialog.getWindow().setLayout(dialogWindowWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);

        TextView title = dialog.findViewById(R.id.dialog_box_periods_textView_title);
        if (mPeriodsBeanList.isEmpty()){
            title.setText("Periods list not found");
        }
        ListView mListView = dialog.findViewById(R.id.dialog_box_periods_listView);
        PeriodsAdapter listAdapter = new PeriodsAdapter(OnlineAttendanceActivity.this,mPeriodsBeanList);
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // A non-empty subject is added in parentheses, such as "Period 1 (Maths)".
                // Otherwise only the period name is shown.
                if (!mPeriodsBeanList.get(position).getSubjectName().isEmpty()) {
                    mEditTextPeriods.setText(mPeriodsBeanList.get(position).getPeriodName() + " (" + mPeriodsBeanList.get(position).getSubjectName() + ")");
                } else {
                    mEditTextPeriods.setText(mPeriodsBeanList.get(position).getPeriodName());
                }
                // The period number, not the row id, is what the student and save requests send.
                mPeriodNumber = mPeriodsBeanList.get(position).getPeriodNumber();
                dialog.dismiss();
                if (mCheckNetworkConnection.isNetworkAvailable(OnlineAttendanceActivity.this)) {
                    callStudentsApi();
                } else {
                    mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"Network Error","Please check your internet connection!");
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks for the school's current year. Only the id of the first array element is kept. On an
     * empty array mCurrentYearId stays "". A non-"yes" status shows the server's msg as a toast.
     */
    private void callCurrentYearId() {
        mProgressDialog.setMessage("Loading, please wait...");
        mProgressDialog.show();
        Map<String, String> mPostParams = new HashMap<>();
        mPostParams.put("school_id", PreferenceManager.getDefaultSharedPreferences(OnlineAttendanceActivity.this).getString("school_id",""));
        mApiRequest.getPostResponse(OnlineAttendanceActivity.this, mPostParams, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlCurrentYearId(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String mStatus = mJsonObject.getString("status");
                    if (mStatus.equalsIgnoreCase("yes")){
                        JSONArray mJsonArray = mJsonObject.getJSONArray("current_year");
                        if (mJsonArray.length() > 0){
                            JSONObject mJsonObject1 = mJsonArray.getJSONObject(0);
                            mCurrentYearId = mJsonObject1.getString("id");
                        }
                    } else {
                        // If the response has no msg key, getString throws and the catch below
                        // only prints the stack trace.
                        Toast.makeText(OnlineAttendanceActivity.this,mJsonObject.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Requests the periods for today for the chosen class, section and year. The date uses the
     * yyyy-MM-dd pattern with the device's default time zone.
     */
    private void callPeriods() {
        mProgressDialog.setMessage("Loading periods...");
        mProgressDialog.show();
        Map<String, String> mPostParams = new HashMap<>();
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mPostParams.put("date", mSimpleDateFormat.format(new Date()));
        mPostParams.put("class_id", mClassId);
        mPostParams.put("section_id", mSectionId);
        mPostParams.put("year_id", mCurrentYearId);
        mPostParams.put("school_id", PreferenceManager.getDefaultSharedPreferences(OnlineAttendanceActivity.this).getString("school_id",""));
        mApiRequest.getPostResponse(OnlineAttendanceActivity.this, mPostParams, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlPeriods(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    // No status field is read here. A missing "periods" key throws and shows the
                    // server-error alert instead.
                    JSONArray mJsonArray = mJsonObject.getJSONArray("periods");
                    // The old list is cleared only when new rows arrive. On an empty array the
                    // previous periods remain in memory, but no picker opens, just a toast.
                    if (mJsonArray.length() > 0){
                        mPeriodsBeanList.clear();
                        for (int i = 0; i < mJsonArray.length(); i++){
                            JSONObject mJsonObject1 = mJsonArray.getJSONObject(i);
                            PeriodsBean bean = new PeriodsBean();
                            bean.setId(mJsonObject1.getString("id"));
                            bean.setPeriodName(mJsonObject1.getString("name"));
                            bean.setPeriodNumber(mJsonObject1.getString("period_no"));
                            bean.setFromTime(mJsonObject1.getString("from_time"));
                            bean.setToTime(mJsonObject1.getString("to_time"));
                            // Times and count are stored for PeriodsAdapter to display; this class
                            // never reads them.
                            bean.setAttCount(mJsonObject1.getString("count"));
                            bean.setSubjectName(mJsonObject1.getString("subject"));
                            mPeriodsBeanList.add(bean);
                        }
                        showPeriodsDialog();
                    } else {
                        Toast.makeText(OnlineAttendanceActivity.this,"Periods not found!",Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"oops!","Something went wrong at server side, try later");
                }
            }

            @Override
            public void onError(VolleyError error) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the classes tied to the teacher ID in preferences, posted under the key "teacherid".
     * On success it caches the rows and opens the picker, so the first tap both loads and shows
     * the list.
     */
    private void callClassSection() {
        mProgressDialog.setMessage("Loading class and section...");
        mProgressDialog.show();
        Map<String, String> mPostParams = new HashMap<>();
        mPostParams.put("teacherid", PreferenceManager.getDefaultSharedPreferences(OnlineAttendanceActivity.this).getString("teacher_id",""));
        mApiRequest.getPostResponse(OnlineAttendanceActivity.this, mPostParams, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlHealthCareClassSection(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String status = mJsonObject.getString("status");
                    // This endpoint signals success with "success", unlike the "yes" used by the
                    // language, elective, year and save endpoints.
                    if (status.equalsIgnoreCase("success")){
                        JSONArray mJsonArray = mJsonObject.getJSONArray("list");
                        mClassSectionBeanList.clear();
                        for (int i = 0; i < mJsonArray.length(); i++){
                            JSONObject mJsonObject1 = mJsonArray.getJSONObject(i);
                            ClassSectionBean bean = new ClassSectionBean();
                            bean.setClassId(mJsonObject1.getString("class_id"));
                            // The section ID is taken from the row's "id" field, while the class
                            // ID has its own class_id field.
                            bean.setSectionId(mJsonObject1.getString("id"));
                            bean.setClassName(mJsonObject1.getString("class_name"));
                            bean.setSectionName(mJsonObject1.getString("section_name"));
                            bean.setNumericValue(mJsonObject1.getString("in_numeric"));
                            mClassSectionBeanList.add(bean);
                        }
                        showClassSectionDialog();
                    } else {
                        Toast.makeText(OnlineAttendanceActivity.this,mJsonObject.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the students for the current selection. It runs after every period, elective or
     * language pick, and rebuilds the list, adapter and count from the response.
     */
    private void callStudentsApi() {
        mProgressDialog.setMessage("Looking for students...");
        mProgressDialog.show();
        Map<String, String> mPostParams = new HashMap<>();
        mPostParams.put("school_id", PreferenceManager.getDefaultSharedPreferences(OnlineAttendanceActivity.this).getString("school_id", ""));
        mPostParams.put("year", mCurrentYearId);
        mPostParams.put("class_id", mClassId);
        mPostParams.put("section_id", mSectionId);
        // This endpoint takes the date as dd-MM-yyyy, while callPeriods sends yyyy-MM-dd.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        mPostParams.put("date", mSimpleDateFormat.format(new Date()));
        mPostParams.put("period_no", mPeriodNumber);
        // Both filters are sent on every call. The unchosen one, or both, go as "".
        mPostParams.put("elective_id", mElectiveId);
        mPostParams.put("lang_id", mLanguageId);
        // The list is cleared before the request goes out. If the request fails or returns
        // nothing, no student from an earlier class or period can be submitted, because submit
        // refuses an empty list. The shown adapter is dropped with it, so no row reads the empty list.
        mStudentBeanList.clear();
        mRecyclerView.setAdapter(null);

        mApiRequest.getPostResponse(OnlineAttendanceActivity.this, mPostParams, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlOnlineStudents(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    String mStatus = mJsonObject.getString("status");
                    if (mStatus.equalsIgnoreCase("success")) {
                        JSONArray mJsonArray = mJsonObject.getJSONArray("student_list");
                        if (mJsonArray.length() > 0) {
                            for (int i = 0; i < mJsonArray.length(); i++) {
                                JSONObject mJsonObject1 = mJsonArray.getJSONObject(i);
                                StudentBean studentBean = new StudentBean();
                                studentBean.setId(mJsonObject1.getString("id"));
                                studentBean.setName(mJsonObject1.getString("std_name"));
                                studentBean.setRollNumber(mJsonObject1.getString("roll_no"));
                                // Every student starts as present, so the teacher only taps the
                                // absent ones.
                                studentBean.setPresent(true);
                                mStudentBeanList.add(studentBean);
                            }
                            if (mStudentBeanList.isEmpty()){
                                mRecyclerView.setVisibility(View.GONE);
                                mTextViewEmpty.setVisibility(View.VISIBLE);
                                mTextViewCount.setText("00");
                            } else {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mTextViewEmpty.setVisibility(View.GONE);
                                // The adapter receives mStudentBeanList itself, so the beans the
                                // touch listener updates are the ones on screen. A fresh adapter
                                // and layout manager are set on each load.
                                OnlineAttendanceAdapter adapter = new OnlineAttendanceAdapter(OnlineAttendanceActivity.this,mStudentBeanList);
                                LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(OnlineAttendanceActivity.this);
                                mRecyclerView.setLayoutManager(mLinearLayoutManager);
                                mRecyclerView.setItemAnimator(new DefaultItemAnimator());
                                mRecyclerView.setAdapter(adapter);
                                // The count shows the number of loaded rows, such as "35". Every
                                // failure path resets it to "00".
                                mTextViewCount.setText("" + mStudentBeanList.size());
                            }
                        } else {
                            mRecyclerView.setVisibility(View.GONE);
                            mTextViewEmpty.setVisibility(View.VISIBLE);
                            mTextViewCount.setText("00");
                        }
                    } else {
                        // Any status other than "success" hides the list and shows the server's
                        // msg in an alert.
                        mRecyclerView.setVisibility(View.GONE);
                        mTextViewEmpty.setVisibility(View.VISIBLE);
                        mTextViewCount.setText("00");
                        mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"oops!",mJsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mRecyclerView.setVisibility(View.GONE);
                    mTextViewEmpty.setVisibility(View.VISIBLE);
                    mTextViewCount.setText("00");
                    mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"oops!","Something went wrong at server side, try later");
                }
            }
            @Override
            public void onError(VolleyError error) {
                mProgressDialog.dismiss();
                mRecyclerView.setVisibility(View.GONE);
                mTextViewEmpty.setVisibility(View.VISIBLE);
                mTextViewCount.setText("00");
                // HandleVolley turns the Volley error into the message shown.
                mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"oops!",mHandleVolley.handleError(error));
            }
        });
    }

    /**
     * Posts the teacher ID, period, year, class, section, the elective and language IDs, and the
     * two comma-separated ID strings built by the last submit tap.
     */
    private void saveOnlineAttendance(){
            mProgressDialog.setMessage("Submitting online attendance...");
            mProgressDialog.show();
            Map<String, String> mPostParams = new HashMap<>();
            mPostParams.put("teacher_id", PreferenceManager.getDefaultSharedPreferences(OnlineAttendanceActivity.this).getString("teacher_id", ""));
            mPostParams.put("period_no", mPeriodNumber);
            mPostParams.put("year_id", mCurrentYearId);
            mPostParams.put("class_id", mClassId);
            mPostParams.put("section_id", mSectionId);
            mPostParams.put("present_studentsids", stringBuilderPresent.toString());
            mPostParams.put("absent_studentids", stringBuilderAbsent.toString());
            mPostParams.put("elective_id", mElectiveId);
            mPostParams.put("lang_id", mLanguageId);
            mApiRequest.getPostResponse(OnlineAttendanceActivity.this, mPostParams, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlSaveOnlineAttendance(), new VolleyResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        mProgressDialog.dismiss();
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String status = mJsonObject.getString("status");
                            // On "yes" the server msg is shown and the screen closes. Any other
                            // status only shows the msg, leaving the selection in place so the
                            // teacher can submit again.
                            if (status.equalsIgnoreCase("yes")) {
                                Toast.makeText(OnlineAttendanceActivity.this,mJsonObject.getString("msg"),Toast.LENGTH_LONG).show();
                                OnlineAttendanceActivity.this.finish();
                            } else {
                                Toast.makeText(OnlineAttendanceActivity.this,mJsonObject.getString("msg"),Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"oops!","Something went wrong at server side, try later");
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                        mProgressDialog.dismiss();
                        // A network failure keeps the screen open with all choices intact, so
                        // submitting again re-sends the same data.
                        mDisplayAlert.ShowAlert(OnlineAttendanceActivity.this,"oops!",mHandleVolley.handleError(error));
                    }
            });
    }

}
