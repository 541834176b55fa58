/*
 * Runs a four-step wizard in which a teacher builds a flashcard and uploads it: step 1 records or
 * picks an audio file, step 2 takes or picks an image, step 3 collects title, deadline range and
 * description, and step 4 chooses class, section, subject or curriculum and the students. Next and
 * Previous move stepCount, and updateScreen redraws the panel for that step. Each step writes
 * shared fields such as fileName, mFileImage, the deadline strings and the chosen ids.
 * callFlashcard reads all of them in one multipart POST. Class must be chosen before section,
 * subject, curriculum or students can load, because those requests send mClassId and mClassGroup.
 * The current year id is fetched once in onCreate and sent as year_id.
 */
package com.dorreno.teacher.activities;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.transition.TransitionManager;

import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorreno.teacher.R;
import com.dorreno.teacher.adapters.CurriculumAdapter;
import com.dorreno.teacher.adapters.MasterClassAdapter;
import com.dorreno.teacher.adapters.MasterSectionAdapter;
import com.dorreno.teacher.adapters.StudentMultipleAdapter;
import com.dorreno.teacher.adapters.SubjectAdapter;
import com.dorreno.teacher.controllers.ApiRequest;
import com.dorreno.teacher.models.CurriculumBean;
import com.dorreno.teacher.models.MasterClassBean;
import com.dorreno.teacher.models.MasterSectionBean;
import com.dorreno.teacher.models.StudentBean;
import com.dorreno.teacher.models.SubjectBean;
import com.dorreno.teacher.utils.CheckNetworkConnection;
import com.dorreno.teacher.utils.Config;
import com.dorreno.teacher.utils.DisplayAlert;
import com.dorreno.teacher.utils.Singleton;
import com.dorreno.teacher.utils.VolleyResponseListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import cz.msebera.android.httpclient.Header;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * One activity handles every click through the single onClick dispatcher, which compares the
 * clicked view by identity. It also receives EasyPermissions results, but those callbacks only
 * log. After the user grants a permission, the action that asked for it does not resume by itself,
 * so the user has to tap the control again.
 */
public class AddFlashcardActivity extends AppCompatActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    private Toolbar toolbar;

    /**
     * Static, so every instance of the activity shares one HTTP client. callFlashcard sets its
     * timeout to 100000 ms before each upload, which changes it for any other user of this field
     * too.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    private DisplayAlert mDisplayAlert;
    private CheckNetworkConnection mCheckNetworkConnection;

    private LinearLayout linearLayoutRecorder;
    private ImageView imageViewRecord, imageViewStop, imageViewPlay;
    private LinearLayout linearLayoutPlay;
    private SeekBar seekBar;
    private Chronometer chronometer;
    private ImageView imageViewAudio, imageViewPic, imageViewText, imageViewSelection;
    private ImageView mImageViewList;
    private ImageView imageViewSelected, imageViewDefault;

    private ApiRequest mApiRequest;
    private ProgressDialog mProgressDialog;

    private List<MasterClassBean> mMasterClassBeanList;
    private List<MasterSectionBean> mMasterSectionBeanList;
    private List<SubjectBean> mSubjectBeanList;
    private List<StudentBean> mStudentBeanList;
    private List<CurriculumBean> mCurriculumBeanList;

    private Button mButtonPublish;

    private RadioGroup mRadioGroupStudents;
    private RadioButton mRadioButtonAll, mRadioButtonIndividual;

    /**
     * Request codes handed to EasyPermissions. They come back through onRequestPermissionsResult
     * to onPermissionsGranted and onPermissionsDenied, which only print the code and the count. No
     * flow branches on them.
     */
    private static final int RC_CAMERA_PERM = 123;
    private static final int RC_STORAGE_PERM = 456;
    private static final int RC_RECORD_PERM = 789;

    /**
     * stringBuilderPresent holds the comma-joined ids of the checked students and is sent as
     * student_id when "individual" is chosen. stringBuilderPresentName holds the matching names
     * shown in the students field. The Apply button in showStudentDialog rebuilds all four
     * builders, and choosing a class resets them to empty.
     */
    private StringBuilder stringBuilderPresent, stringBuilderAbsent;
    private StringBuilder stringBuilderPresentName, stringBuilderAbsentName;
    private TextView mTextViewNext, mTextViewPrevious;
    private TextView mTextViewTakePicture, mTextViewOpenGallery;

    private TextView mTextViewStudents, mTextViewSection, mTextViewCurriculum, mTextViewSubject;

    private LinearLayout mLinearLayoutUploadImage;
    private LinearLayout mLinearLayoutAddText, mLinearLayoutSelection;
    private EditText mEditTextClass, mEditTextSection, mEditTextSubject;
    private EditText mEditTextStudents, mEditTextCurriculum;

    private EditText mEditTextTitle;
    private EditText mEditTextMessage;

    Animation animSlideRight, animSlideLeft;
    /**
     * The current wizard step, from 1 to 4, drawn by updateScreen. Previous is hidden on step 1
     * and Next on step 4. Those two hidden buttons are what keep the counter from leaving that
     * range, since onClick itself adds and subtracts with no bounds check.
     */
    private int stepCount = 1;

    private EditText mEditTextDeadlineFrom, mEditTextDeadlineTo;

    /**
     * The server format is yyyy-MM-dd, while the text field shows dd-MM-yyyy. Both strings are set
     * together in the date pickers. They stay empty until a date is picked, and step 3 checks the
     * visible fields, not these strings.
     */
    private String mDeadlineFromDate = "";
    private String mDeadlineToDate = "";
    /**
     * These ids are filled by the selection dialogs and stay empty until a choice is made. They
     * are sent to the server as they stand, so an empty id goes out as an empty parameter.
     * mClassGroup comes from the chosen class. Group "1" hides the section field, and groups "1"
     * and "2" use curriculum in place of subject.
     */
    private String mClassId = "";
    private String mSectionId = "";
    private String mSubjectId = "";
    private String mCurrentYearId = "";
    private String mPath = "";
    private String mFileExtension = "";
    private String mClassGroup = "";
    private String mCurriculumId = "";
    /**
     * A placeholder with an empty path until the gallery or cropper sets a real image. In
     * callFlashcard, adding a file that does not exist to RequestParams throws
     * FileNotFoundException, and that exception is swallowed. The flashcard then uploads without
     * an image.
     */
    private File mFileImage;

    /**
     * The storage permissions to ask for. From API 33 (TIRAMISU) the media read permissions for
     * audio and images are used, and below that the legacy external storage pair.
     * hasStoragePermission and every request site choose between the two arrays with the same SDK
     * test.
     */
    String[] storagePermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    String[] storagePermission33 = {Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES};

    /**
     * Today's date, taken once in initializeViews. Both deadline pickers open on it.
     */
    private int mYear, mMonth, mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The font interceptor is installed before setContentView, so the layout inflated next
        // already gets the default font. attachBaseContext wraps the context so the interceptor
        // can act during inflation.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("Poppins.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_add_flashcard);

        initializeViews();

        // Starts on the recorder panel. "right" only chooses which slide animation plays.
        updateScreen(1, "right");

        // The year id is loaded as soon as the screen opens because the upload sends it as
        // year_id. If there is no network at that moment it is never retried here, and year_id
        // stays empty.
        if (mCheckNetworkConnection.isNetworkAvailable(this)) {
            callCurrentYearId();
        } else {
            mDisplayAlert.ShowAlert(this, "Network Error", "Please check your internet connection!");
        }

        // The students label and field are shown only for "individual". For "all", the upload
        // sends send_to 1 with an empty student_id, so no list is needed.
        mRadioGroupStudents.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.activity_add_flashcard_radioButton_all) {
                    mTextViewStudents.setVisibility(View.GONE);
                    mEditTextStudents.setVisibility(View.GONE);
                } else if (checkedId == R.id.activity_add_flashcard_radioButton_individual) {
                    mTextViewStudents.setVisibility(View.VISIBLE);
                    mEditTextStudents.setVisibility(View.VISIBLE);
                }
            }
        });

        mEditTextDeadlineFrom.setOnClickListener(this);
        mEditTextDeadlineTo.setOnClickListener(this);
        mEditTextClass.setOnClickListener(this);
        mEditTextSection.setOnClickListener(this);
        mEditTextSubject.setOnClickListener(this);
        mEditTextCurriculum.setOnClickListener(this);
        mEditTextStudents.setOnClickListener(this);
        mButtonPublish.setOnClickListener(this);
        mTextViewTakePicture.setOnClickListener(this);
        mTextViewOpenGallery.setOnClickListener(this);

    }

    /**
     * Must run before the listeners in onCreate are attached, because it assigns every view and
     * helper they use. getSupportActionBar returns null when the theme supplies no action bar, and
     * this code does not guard against that.
     */
    private void initializeViews() {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Add Flashcard");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mCheckNetworkConnection = new CheckNetworkConnection();
        mApiRequest = new ApiRequest();
        mDisplayAlert = new DisplayAlert();
        mProgressDialog = new ProgressDialog(this);

        mSubjectBeanList = new ArrayList<>();
        mStudentBeanList = new ArrayList<>();
        mCurriculumBeanList = new ArrayList<>();
        mMasterClassBeanList = new ArrayList<>();
        mMasterSectionBeanList = new ArrayList<>();
        stringBuilderPresent = new StringBuilder();
        stringBuilderAbsent = new StringBuilder();
        stringBuilderPresentName = new StringBuilder();
        stringBuilderAbsentName = new StringBuilder();

        // Loaded once and reused. updateScreen plays slide_left on forward moves and slide_right
        // on backward moves.
        animSlideLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_left);
        animSlideRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_right);

        linearLayoutRecorder = findViewById(R.id.linearLayoutRecorder);

        chronometer = findViewById(R.id.chronometerTimer);
        // Zeroes the timer display. startRecording and stopRecording reset the base again whenever
        // a recording starts or ends.
        chronometer.setBase(SystemClock.elapsedRealtime());

        imageViewRecord = findViewById(R.id.imageViewRecord);
        imageViewStop = findViewById(R.id.imageViewStop);
        imageViewPlay = findViewById(R.id.imageViewPlay);

        linearLayoutPlay = findViewById(R.id.linearLayoutPlay);
        seekBar = findViewById(R.id.seekBar);

        imageViewAudio = findViewById(R.id.activity_add_flashcard_imageView_audio);
        imageViewPic = findViewById(R.id.activity_add_flashcard_imageView_pic);
        imageViewText = findViewById(R.id.activity_add_flashcard_imageView_text);
        imageViewSelection = findViewById(R.id.activity_add_flashcard_imageView_selection);

        mImageViewList = findViewById(R.id.activity_flashcard_imageView_list);
        imageViewSelected = findViewById(R.id.activity_flashcard_imageView_selected);
        imageViewDefault = findViewById(R.id.activity_flashcard_imageView_default);

        mTextViewNext = findViewById(R.id.activity_flashcard_textView_next);
        mTextViewPrevious = findViewById(R.id.activity_flashcard_textView_previous);

        mTextViewTakePicture = findViewById(R.id.activity_flashcard_textView_take_picture);
        mTextViewOpenGallery = findViewById(R.id.activity_flashcard_textView_open_gallery);
        mTextViewStudents = findViewById(R.id.activity_add_flashcard_textView_students);
        mTextViewSection = findViewById(R.id.activity_add_flashcard_textView_section);
        mTextViewCurriculum = findViewById(R.id.activity_add_flashcard_textView_curriculum);
        mTextViewSubject = findViewById(R.id.activity_add_flashcard_textView_subject);


        mLinearLayoutUploadImage = findViewById(R.id.linearLayoutUploadImage);
        mLinearLayoutAddText = findViewById(R.id.linearLayoutAddText);
        mLinearLayoutSelection = findViewById(R.id.linearLayoutSelection);

        mEditTextTitle = findViewById(R.id.activity_add_flashcard_editText_title);
        mEditTextDeadlineFrom = findViewById(R.id.activity_add_flashcard_editText_deadline_from);
        mEditTextDeadlineTo = findViewById(R.id.activity_add_flashcard_editText_deadline_to);
        mEditTextMessage = findViewById(R.id.activity_add_flashcard_editText_message);

        mEditTextClass = findViewById(R.id.activity_add_flashcard_editText_class);
        mEditTextSection = findViewById(R.id.activity_add_flashcard_editText_section);
        mEditTextSubject = findViewById(R.id.activity_add_flashcard_editText_subject);
        mEditTextStudents = findViewById(R.id.activity_add_flashcard_editText_students);
        mEditTextCurriculum = findViewById(R.id.activity_add_flashcard_editText_curriculum);

        mRadioGroupStudents = findViewById(R.id.activity_add_flashcard_radioGroup_students);
        mRadioButtonAll = findViewById(R.id.activity_add_flashcard_radioButton_all);
        mRadioButtonIndividual = findViewById(R.id.activity_add_flashcard_radioButton_individual);

        mButtonPublish = findViewById(R.id.activity_add_flashcard_button_publish);

        // new File("") has no real file behind it. It acts as "no image yet" until
        // onActivityResult replaces it.
        mFileImage = new File("");

        String timeStamp = dateToString(new Date(), "yyyy-MM-dd-hh-mm-ss");
        destination = new File(Environment.getExternalStorageDirectory(), timeStamp + ".jpg");

        // Calendar.MONTH is zero-based, which is why the pickers add 1 when they format the month.
        Calendar mcurrentDate = Calendar.getInstance();
        mYear = mcurrentDate.get(Calendar.YEAR);
        mMonth = mcurrentDate.get(Calendar.MONTH);
        mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        imageViewRecord.setOnClickListener(this);
        imageViewStop.setOnClickListener(this);
        imageViewPlay.setOnClickListener(this);
        mImageViewList.setOnClickListener(this);

        mTextViewPrevious.setOnClickListener(this);
        mTextViewNext.setOnClickListener(this);
    }

    /**
     * Uses the device default locale. With the "hh" pattern in initializeViews the hour is on a
     * 12-hour clock, so 14:05:09 formats as 02-05-09 within the stamp.
     */
    private String dateToString(Date date, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow goes through onBackPressed, so it asks the same discard question as
        // the system back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so ViewPump can intercept view inflation. Without this wrapper
        // the interceptor set up in onCreate has no effect.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        if (v == imageViewRecord) {
            // Recording needs both the microphone permission and the storage permission, checked
            // in that order. If either is missing, only the request is made. Nothing records until
            // the user taps record again after granting.
            if (hasRecordPermission()) {
                if (hasStoragePermission()) {
                    prepareforRecording();
                    startRecording();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                                RC_STORAGE_PERM, storagePermission33);
                    } else {
                        EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                                RC_STORAGE_PERM, storagePermission);
                    }
                }
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_record),
                        RC_RECORD_PERM, Manifest.permission.RECORD_AUDIO);
            }
        } else if (v == imageViewStop) {
            // The UI swap runs first and the recorder is then stopped and released. stopRecording
            // copes with a null recorder, so tapping stop without an active recording does not
            // crash.
            prepareforStop();
            stopRecording();
        } else if (v == imageViewPlay) {
            // One button toggles playback. It starts only when nothing is playing and an audio
            // path exists. Otherwise it stops, so with no recording a tap just resets the icon and
            // the timer.
            if (!isPlaying && fileName != null) {
                isPlaying = true;
                startPlaying();
            } else {
                isPlaying = false;
                stopPlaying();
            }
        } else if (v == mImageViewList) {
            // Opens the list of saved recordings with request code 999 and type "1". The chosen
            // file name comes back in onActivityResult under the "key" extra.
            if (hasStoragePermission()) {
                Intent mIntent = new Intent(this, RecordingListActivity.class);
                mIntent.putExtra("type", "1");
                startActivityForResult(mIntent, 999);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                            RC_STORAGE_PERM, storagePermission33);
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                            RC_STORAGE_PERM, storagePermission);
                }
            }
        } else if (v == mTextViewPrevious) {
            // Previous has no validation, so going back never loses entered data. Going forward
            // again re-runs the checks for steps 1 and 3.
            stepCount = stepCount - 1;
            updateScreen(stepCount, "right");
        } else if (v == mTextViewNext) {
            // Only steps 1 and 3 are gated. Step 1 needs an audio path. Step 3 checks title, from
            // date, to date and description in that order, and a toast names the first blank one.
            // For example, with title filled but the from date empty, the toast asks for the from
            // date. Step 2 advances with or without an image, since the image is optional.
            if (stepCount == 1) {
                if (fileName != null) {
                    stepCount = stepCount + 1;
                    updateScreen(stepCount, "left");
                } else {
                    Toast.makeText(this, "Please record your audio", Toast.LENGTH_LONG).show();
                }
            } else if (stepCount == 3) {
                if (!mEditTextTitle.getText().toString().trim().isEmpty()) {
                    if (!mEditTextDeadlineFrom.getText().toString().trim().isEmpty()) {
                        if (!mEditTextDeadlineTo.getText().toString().trim().isEmpty()) {
                            if (!mEditTextMessage.getText().toString().trim().isEmpty()) {
                                stepCount = stepCount + 1;
                                updateScreen(stepCount, "left");
                            } else {
                                Toast.makeText(this, "Please enter description", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, "Please select deadline to date", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Please select deadline from date", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, "Please enter title", Toast.LENGTH_LONG).show();
                }
            } else {
                stepCount = stepCount + 1;
                updateScreen(stepCount, "left");
            }
        } else if (v == mTextViewTakePicture) {
            // The camera needs both the camera permission and the storage permission. As with
            // recording, a missing permission only triggers the request, and the user must tap
            // again once it is granted.
            if (hasCameraPermission()) {
                if (hasStoragePermission()) {
                    startCameraIntent();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                                RC_STORAGE_PERM, storagePermission33);
                    } else {
                        EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                                RC_STORAGE_PERM, storagePermission);
                    }
                }
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera),
                        RC_CAMERA_PERM, Manifest.permission.CAMERA);
            }
        } else if (v == mTextViewOpenGallery) {
            if (hasStoragePermission()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Result code Config.RESULT_LOAD_IMAGE routes the picked image to the gallery
                // branch of onActivityResult, which does not crop.
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, Config.RESULT_LOAD_IMAGE);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                            RC_STORAGE_PERM, storagePermission33);
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.rationale_storage),
                            RC_STORAGE_PERM, storagePermission);
                }
            }
        } else if (v == mEditTextDeadlineFrom) {

            // Past days cannot be picked, because of setMinDate. For year Y, month index 2 and day
            // 5 the listener stores "Y-03-05" for the server and shows "05-03-Y". The to date is
            // not compared with the from date.
            DatePickerDialog mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    mDeadlineFromDate = year + "-" + String.format("%02d-%02d", (month + 1), dayOfMonth);
                    mEditTextDeadlineFrom.setText(String.format("%02d-%02d", dayOfMonth, (month + 1)) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            mDatePickerDialog.getDatePicker().setMinDate(new Date().getTime());
            mDatePickerDialog.show();
        } else if (v == mEditTextDeadlineTo) {

            // Same format and minimum date as the from picker. The two pickers are independent, so
            // the to date may come before the from date.
            DatePickerDialog mDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                    mDeadlineToDate = year + "-" + String.format("%02d-%02d", (month + 1), dayOfMonth);
                    mEditTextDeadlineTo.setText(String.format("%02d-%02d", dayOfMonth, (month + 1)) + "-" + year);
                }
            }, mYear, mMonth, mDay);
            mDatePickerDialog.getDatePicker().setMinDate(new Date().getTime());
            mDatePickerDialog.show();
        } else if (v == mEditTextClass) {
            // The class list is fetched once and then reused from memory. Nothing here clears
            // mMasterClassBeanList, so later taps show the cached list.
            if (!mMasterClassBeanList.isEmpty()) {
                showClassDialog();
            } else {
                if (mCheckNetworkConnection.isNetworkAvailable(this)) {
                    callMasterClass();
                } else {
                    mDisplayAlert.ShowAlert(this, "Network Error", "Please check your internet connection!");
                }
            }
        } else if (v == mEditTextSection) {
            // Sections depend on the class, so they are fetched again on every tap rather than
            // cached.
            if (!mEditTextClass.getText().toString().isEmpty()) {
                if (mCheckNetworkConnection.isNetworkAvailable(this)) {
                    callMasterSection();
                } else {
                    mDisplayAlert.ShowAlert(this, "Network Error", "Please check your internet connection!");
                }
            } else {
                Toast.makeText(this, "Please select class", Toast.LENGTH_LONG).show();
            }
        } else if (v == mEditTextSubject) {
            // Subjects are cached, but choosing a class clears mSubjectBeanList. That means the
            // next tap loads the subjects for the new class.
            if (!mEditTextClass.getText().toString().isEmpty()) {
                if (!mSubjectBeanList.isEmpty()) {
                    showSubjectDialog();
                } else {
                    if (mCheckNetworkConnection.isNetworkAvailable(this)) {
                        callSubject();
                    } else {
                        mDisplayAlert.ShowAlert(this, "Network Error", "Please check your internet connection!");
                    }
                }
            } else {
                Toast.makeText(this, "Please select class", Toast.LENGTH_LONG).show();
            }
        } else if (v == mEditTextStudents) {
            // With "all" checked, or neither radio checked, the tap does nothing. The field is
            // also hidden for "all". The student list is cleared whenever the class or section
            // changes, so the next tap reloads it.
            if (!mEditTextClass.getText().toString().isEmpty()) {
                if (mRadioButtonIndividual.isChecked()) {
                    if (!mStudentBeanList.isEmpty()) {
                        showStudentDialog();
                    } else {
                        if (mCheckNetworkConnection.isNetworkAvailable(this)) {
                            callStudentsApi();
                        } else {
                            mDisplayAlert.ShowAlert(this, "Network Error", "Please check your internet connection!");
                        }
                    }
                }
            } else {
                Toast.makeText(this, "Please select class", Toast.LENGTH_LONG).show();
            }
        } else if (v == mEditTextCurriculum) {
            // Curriculum is always fetched again because the request depends on class id and class
            // group.
            if (!mEditTextClass.getText().toString().isEmpty()) {
                if (mCheckNetworkConnection.isNetworkAvailable(this)) {
                    callCurriculumApi();
                } else {
                    mDisplayAlert.ShowAlert(this, "Network Error", "Please check your internet connection!");
                }
            } else {
                Toast.makeText(this, "Please select class", Toast.LENGTH_LONG).show();
            }
        } else if (v == mButtonPublish) {
            if (!mEditTextClass.getText().toString().trim().isEmpty()) {
                boolean isSubjectSelected = false;
                boolean isSendTo = false;
                boolean isStudentSelected = false;
                String isEnabled = "";
                if (mClassGroup.equalsIgnoreCase("1") || mClassGroup.equalsIgnoreCase("2")) {
                    if (!mEditTextCurriculum.getText().toString().trim().isEmpty()) {
                        isSubjectSelected = true;
                    } else {
                        isEnabled = "1";
                    }

                } else {
                    if (!mEditTextSubject.getText().toString().trim().isEmpty()) {
                        isSubjectSelected = true;
                    } else {
                        isEnabled = "2";
                    }

                }
                if (mRadioButtonAll.isChecked() || mRadioButtonIndividual.isChecked()) {
                    isSendTo = true;
                }
                if (mRadioButtonAll.isChecked() || (mRadioButtonIndividual.isChecked() && !mEditTextStudents.getText().toString().trim().isEmpty())) {
                    isStudentSelected = true;
                }
                if (isSubjectSelected) {
                    if (isSendTo) {
                        if (isStudentSelected) {
                            if (mCheckNetworkConnection.isNetworkAvailable(this)) {
                                callFlashcard();
                            } else {
                                mDisplayAlert.ShowAlert(this, "Network Error", "Please check your internet connection!");
                            }
                        } else {
                            Toast.makeText(this, "Please choose students", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, "Please select send to", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (isEnabled.equalsIgnoreCase("1")) {
                        Toast.makeText(this, "Please select curriculum", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Please select subject", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(this, "Please select class", Toast.LENGTH_LONG).show();
            }


        }
    }

    /**
     * True only when the camera permission is already granted. Nothing is requested here.
     */
    private boolean hasCameraPermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The SDK test matches the one used at every request site, so the check and the request always
     * name the same permission array.
     */
    private boolean hasStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (EasyPermissions.hasPermissions(this, storagePermission33)) {
                return true;
            } else {
                return false;
            }
        } else {
            if (EasyPermissions.hasPermissions(this, storagePermission)) {
                return true;
            } else {
                return false;
            }
        }

    }

    /**
     * True only when the microphone permission is granted.
     */
    private boolean hasRecordPermission() {
        if (EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Posts school_id and takes the id of the first entry in current_year when the status is
     * "yes". An empty array leaves mCurrentYearId empty. A JSON error is only printed, and a
     * network error just dismisses the progress dialog.
     */
    private void callCurrentYearId() {
        mProgressDialog.setMessage("Loading, please wait...");
        mProgressDialog.show();
        Map<String, String> mMap = new HashMap<>();
        mMap.put("school_id", PreferenceManager.getDefaultSharedPreferences(this).getString("school_id", ""));
        mApiRequest.getPostResponse(this, mMap, Singleton.getInstance().getUrlBase() +
                Singleton.getInstance().getUrlCurrentYearId(), new VolleyResponseListener() {
            @Override
            public void onResponse(String mResponse) {
                mProgressDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(mResponse);
                    if (mJsonObject.getString("status").equalsIgnoreCase("yes")) {
                        JSONArray mJsonArrayCurrentYear = mJsonObject.getJSONArray("current_year");
                        if (mJsonArrayCurrentYear.length() > 0) {
                            JSONObject mJsonObjectCurrentYear = mJsonArrayCurrentYear.getJSONObject(0);
                            mCurrentYearId = mJsonObjectCurrentYear.getString("id");
                        }
                    } else {
                        Toast.makeText(AddFlashcardActivity.this, mJsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog and checks the audio size, then the image size. Each
     * size is parsed as an int from Config.getFileSizeMegaBytes, and 20 or more is rejected. For
     * example, 19 passes and 20 fails. On a failure two toasts appear: the specific one and the
     * general one in the else branch. On success every form value is packed into RequestParams and
     * posted. new File(fileName) needs a non-null fileName, which the step 1 check on Next ensures
     * when the wizard is followed.
     */
    private void callFlashcard() {
        mProgressDialog.setMessage("Uploading flashcard...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        boolean isReadyForUpload = false;
        File file = new File(fileName);
        int file_size_audio = Integer.parseInt(Config.getFileSizeMegaBytes(file));
        if (file_size_audio >= 20) {
            isReadyForUpload = false;
            Toast.makeText(AddFlashcardActivity.this, "Audio file size should be less than 20MB", Toast.LENGTH_LONG).show();
        } else {
            int file_size_image = Integer.parseInt(Config.getFileSizeMegaBytes(mFileImage));
            if (file_size_image >= 20) {
                isReadyForUpload = false;
                Toast.makeText(AddFlashcardActivity.this, "Image size should be less than 20MB", Toast.LENGTH_LONG).show();
            } else {
                isReadyForUpload = true;
            }
        }

        if (isReadyForUpload) {
            RequestParams params = new RequestParams();
            params.put("title", mEditTextTitle.getText().toString().trim());
            params.put("description", mEditTextMessage.getText().toString().trim());
            params.put("deadline_fromdate", mDeadlineFromDate);
            params.put("deadline_todate", mDeadlineToDate);
            // send_to "1" means everyone, with an empty student_id. "2" means the selected ids
            // joined by commas. If neither radio is checked the upload falls back to "1", but the
            // publish check stops before that case is reached.
            if (mRadioButtonAll.isChecked()) {
                params.put("send_to", "1");
                params.put("student_id", "");
            } else if (mRadioButtonIndividual.isChecked()) {
                params.put("send_to", "2");
                params.put("student_id", stringBuilderPresent);
            } else {
                params.put("send_to", "1");
                params.put("student_id", "");
            }
            // Subject and curriculum are both always sent. For groups "1" and "2" the subject id
            // is empty, and for other groups the curriculum id is empty, because the class dialog
            // clears both and only one field is visible to fill.
            params.put("subject", mSubjectId);
            params.put("class_id", mClassId);
            params.put("section_id", mSectionId);
            // type "1" goes with the request to the assignment URL, and the recording list is also
            // opened with type "1".
            params.put("type", "1");
            params.put("year_id", mCurrentYearId);
            params.put("school_id", PreferenceManager.getDefaultSharedPreferences(this).getString("school_id", ""));
            params.put("teacherid", PreferenceManager.getDefaultSharedPreferences(this).getString("teacher_id", ""));
            params.put("extension", mFileExtension);
            params.put("curriculum_id", mCurriculumId);
            try {
                // A missing audio file shows a toast and nothing is uploaded, as the audio is required.
                params.put("flash_audio", file);
            } catch (FileNotFoundException e) {
                mProgressDialog.dismiss();
                Toast.makeText(AddFlashcardActivity.this, "Audio file not found", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                params.put("image", mFileImage);
            } catch (FileNotFoundException e) {
                // the image is optional
            }
            // 100000 ms is 100 seconds, long enough for audio and image files of up to 20 MB each.
            client.setTimeout(100000);
            // onFailure and onSuccess both dismiss the progress dialog first, so the screen never
            // stays locked after the server answers.
            client.post(Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlAddAssignment(), params, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    mProgressDialog.dismiss();
                    Toast.makeText(AddFlashcardActivity.this, "Unable to upload flashcard, try later", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    mProgressDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // Only status "success" closes the screen. Any other status or a parse error
                        // just dismisses the progress dialog and leaves the form as it is; a failure
                        // also says so in a toast.
                        if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                            Toast.makeText(AddFlashcardActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                            finish();
                        }
                    } catch (JSONException mJSONException) {
                        mJSONException.printStackTrace();
                    }
                }
            });
        } else {
            mProgressDialog.dismiss();
            Toast.makeText(AddFlashcardActivity.this, "Please check your file size should be less than 20MB", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The width is computed in integers as widthPixels / 100 * 90. For 1080 pixels that is 10 * 90
     * = 900, and the division rounds down first, so for 1079 pixels it is also 900. The adapter
     * shows the shared mStudentBeanList, so ticks are saved on the beans and survive closing and
     * reopening the dialog until the list is cleared.
     */
    private void showStudentDialog() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_students_2);
        dialog.getWindow().setLayout(mDisplayMetrics.widthPixels / 100 * 90,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView mTextViewDetail = dialog.findViewById(R.id.dialog_box_students_2_textView_title);
        if (mStudentBeanList.isEmpty()) {
            mTextViewDetail.setText("Student list not found");
        }
        ListView mListView = dialog.findViewById(R.id.dialog_box_students_2_listView);
        Button mButtonApply = dialog.findViewById(R.id.dialog_box_students_2_button_apply);
        mListView.setAdapter(new StudentMultipleAdapter(this, mStudentBeanList));

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap anywhere on the row toggles its checkbox through performClick, and the new
                // checked state is copied into the bean at that position. That copy is what Apply
                // reads.
                CheckBox mCheckBox = view.findViewById(R.id.list_item_student_multiple_checkBox);
                mCheckBox.performClick();

                if (mCheckBox.isChecked()) {
                    mStudentBeanList.get(i).setPresent(true);
                } else {
                    mStudentBeanList.get(i).setPresent(false);
                }
            }
        });

        mButtonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the id and name lists from scratch on each Apply, so unticked students
                // drop out. Each checked or unchecked entry after the first of its kind gets a
                // leading comma. Example: with ids 1 and 3 checked and 2 not, the present list is
                // "1,3" and the absent list is "2".
                stringBuilderPresent = new StringBuilder();
                stringBuilderAbsent = new StringBuilder();

                stringBuilderPresentName = new StringBuilder();
                stringBuilderAbsentName = new StringBuilder();

                int presentCount = 0;
                int absentCount = 0;
                for (int j = 0; j < mStudentBeanList.size(); j++) {
                    if (mStudentBeanList.get(j).isPresent()) {
                        if (presentCount == 0) {
                            stringBuilderPresent.append(mStudentBeanList.get(j).getId());
                            stringBuilderPresentName.append(mStudentBeanList.get(j).getName());
                        } else if (j == mStudentBeanList.size() - 1) {
                            if (presentCount > 0) {
                                stringBuilderPresent.append(",").append(mStudentBeanList.get(j).getId());
                                stringBuilderPresentName.append(",").append(mStudentBeanList.get(j).getName());
                            } else {
                                stringBuilderPresent.append(mStudentBeanList.get(j).getId());
                                stringBuilderPresentName.append(mStudentBeanList.get(j).getName());
                            }
                        } else {
                            stringBuilderPresent.append(",").append(mStudentBeanList.get(j).getId());
                            stringBuilderPresentName.append(",").append(mStudentBeanList.get(j).getName());
                        }

                        presentCount = presentCount + 1;
                    } else {
                        if (absentCount == 0) {
                            stringBuilderAbsent.append(mStudentBeanList.get(j).getId());
                            stringBuilderAbsentName.append(mStudentBeanList.get(j).getName());
                        } else if (j == mStudentBeanList.size() - 1) {
                            if (absentCount > 0) {
                                stringBuilderAbsent.append(",").append(mStudentBeanList.get(j).getId());
                                stringBuilderAbsentName.append(",").append(mStudentBeanList.get(j).getName());
                            } else {
                                stringBuilderAbsent.append(mStudentBeanList.get(j).getId());
                                stringBuilderAbsentName.append(mStudentBeanList.get(j).getName());
                            }
                        } else {
                            stringBuilderAbsent.append(",").append(mStudentBeanList.get(j).getId());
                            stringBuilderAbsentName.append(",").append(mStudentBeanList.get(j).getName());
                        }

                        absentCount = absentCount + 1;
                    }
                }
                // The field shows names while the upload sends stringBuilderPresent ids. The
                // publish check looks at this field, so ticking no one and applying leaves it
                // blank and blocks publishing.
                mEditTextStudents.setText("");
                mEditTextStudents.setText(stringBuilderPresentName);

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Picking a row stores the subject id for the upload, shows its name, and closes the dialog.
     * An empty list still opens, with the title changed to say so.
     */
    private void showSubjectDialog() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_subjects);
        dialog.getWindow().setLayout(mDisplayMetrics.widthPixels / 100 * 90,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView mTextViewDetail = dialog.findViewById(R.id.dialog_box_subjects_textView_title);
        if (mSubjectBeanList.isEmpty()) {
            mTextViewDetail.setText("Subject list not found");
        }
        ListView mListView = dialog.findViewById(R.id.dialog_box_subjects_listView);

        mListView.setAdapter(new SubjectAdapter(this, mSubjectBeanList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mSubjectId = mSubjectBeanList.get(i).getId();
                mEditTextSubject.setText(mSubjectBeanList.get(i).getSubject());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Loads the subjects of the chosen class. A "success" status replaces the cached list and
     * opens the dialog. Any other status shows the server message. A JSON error is only printed.
     */
    private void callSubject() {
        mProgressDialog.setMessage("Loading subjects...");
        mProgressDialog.show();
        Map<String, String> mMap = new HashMap<>();
        mMap.put("class_id", mClassId);
        mMap.put("school_id", PreferenceManager.getDefaultSharedPreferences(AddFlashcardActivity.this).
                getString("school_id", ""));
        mApiRequest.getPostResponse(this, mMap, Singleton.getInstance().getUrlBase() +
                Singleton.getInstance().getUrlSubjects(), new VolleyResponseListener() {
            @Override
            public void onResponse(String mResponse) {
                mProgressDialog.dismiss();
                try {
                    JSONObject mJsonObject = new JSONObject(mResponse);
                    if (mJsonObject.getString("status").equalsIgnoreCase("success")) {
                        JSONArray mJsonArraySubjects = mJsonObject.getJSONArray("subjectList");
                        mSubjectBeanList.clear();
                        for (int i = 0; i < mJsonArraySubjects.length(); i++) {
                            JSONObject mJsonObjectSubject = mJsonArraySubjects.getJSONObject(i);
                            SubjectBean mSubjectBean = new SubjectBean();
                            mSubjectBean.setId(mJsonObjectSubject.getString("id"));
                            mSubjectBean.setSubject(mJsonObjectSubject.getString("subject_longname"));
                            mSubjectBeanList.add(mSubjectBean);
                        }
                        showSubjectDialog();
                    } else {
                        Toast.makeText(AddFlashcardActivity.this, mJsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Same layout and sizing as the subject dialog. A pick sets mCurriculumId, which is sent as
     * curriculum_id.
     */
    private void showCurriculumDialog() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_curriculum);
        dialog.getWindow().setLayout(mDisplayMetrics.widthPixels / 100 * 90,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView mTextViewDetail = dialog.findViewById(R.id.dialog_box_curriculum_textView_title);
        if (mCurriculumBeanList.isEmpty()) {
            mTextViewDetail.setText("Curriculum list not found");
        }
        ListView mListView = dialog.findViewById(R.id.dialog_box_curriculum_listView);

        mListView.setAdapter(new CurriculumAdapter(this, mCurriculumBeanList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mCurriculumId = mCurriculumBeanList.get(i).getId();
                mEditTextCurriculum.setText(mCurriculumBeanList.get(i).getName());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends the class group along with the class and teacher, so the server can return the
     * curriculum for that group. A "success" status replaces the list and opens the dialog. Any
     * other status shows the server message.
     */
    private void callCurriculumApi() {
        mProgressDialog.setMessage("Loading curriculum...");
        mProgressDialog.show();
        Map<String, String> mMap = new HashMap<>();
        mMap.put("teacherid", PreferenceManager.getDefaultSharedPreferences(this).getString("teacher_id", ""));
        mMap.put("school_id", PreferenceManager.getDefaultSharedPreferences(this).getString("school_id", ""));
        mMap.put("class_id", mClassId);
        mMap.put("class_group", mClassGroup);
        mApiRequest.getPostResponse(this, mMap, Singleton.getInstance().getUrlBase() +
                Singleton.getInstance().getUrlCurriculum(), new VolleyResponseListener() {
            @Override
            public void onResponse(String mResponse) {
                mProgressDialog.dismiss();
                if (mResponse != null) {
                    try {
                        JSONObject mJsonObject = new JSONObject(mResponse);
                        if (mJsonObject.getString("status").equalsIgnoreCase("success")) {
                            JSONArray mJsonArrayCurriculum = mJsonObject.getJSONArray("curriculumList");
                            mCurriculumBeanList.clear();
                            for (int i = 0; i < mJsonArrayCurriculum.length(); i++) {
                                JSONObject mJsonObjectCurriculum = mJsonArrayCurriculum.getJSONObject(i);
                                CurriculumBean mCurriculumBean = new CurriculumBean();
                                mCurriculumBean.setId(mJsonObjectCurriculum.getString("id"));
                                mCurriculumBean.setName(mJsonObjectCurriculum.getString("curriculum_name"));
                                mCurriculumBeanList.add(mCurriculumBean);
                            }
                            showCurriculumDialog();
                        } else {
                            Toast.makeText(AddFlashcardActivity.this, mJsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Classes are filtered by school and branch, both read from preferences. Only a status of
     * "yes" fills the list and opens the dialog. Any other status closes the progress dialog and
     * shows nothing.
     */
    private void callMasterClass() {
        mProgressDialog.setMessage("Loading class...");
        mProgressDialog.show();
        Map<String, String> mMap = new HashMap<>();
        mMap.put("school_id", PreferenceManager.getDefaultSharedPreferences(this).getString("school_id", ""));
        mMap.put("branch_id", PreferenceManager.getDefaultSharedPreferences(this).getString("branch_id", ""));
        mApiRequest.getPostResponse(this, mMap, Singleton.getInstance().getUrlBase() +
                Singleton.getInstance().getUrlMasterClass(), new VolleyResponseListener() {
            @Override
            public void onResponse(String mResponse) {
                mProgressDialog.dismiss();
                if (mResponse != null) {
                    try {
                        JSONObject mJsonObject = new JSONObject(mResponse);
                        if (mJsonObject.getString("status").equalsIgnoreCase("yes")) {
                            JSONArray mJsonArrayClass = mJsonObject.getJSONArray("class_List");
                            mMasterClassBeanList.clear();
                            for (int i = 0; i < mJsonArrayClass.length(); i++) {
                                JSONObject mJsonObjectClass = mJsonArrayClass.getJSONObject(i);
                                MasterClassBean mClassBean = new MasterClassBean();
                                mClassBean.setId(mJsonObjectClass.getString("id"));
                                mClassBean.setClassName(mJsonObjectClass.getString("class_name"));
                                mClassBean.setClassGroup(mJsonObjectClass.getString("class_group"));
                                mMasterClassBeanList.add(mClassBean);
                            }
                            showClassDialog();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Choosing a class invalidates everything that depends on it. Subject, curriculum, section and
     * students are cleared, along with their ids and the student id lists, before the new class is
     * stored. Group "1" hides the section field. Groups "1" and "2" show curriculum instead of
     * subject, and other groups show subject.
     */
    private void showClassDialog() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_class);
        dialog.getWindow().setLayout(mDisplayMetrics.widthPixels / 100 * 90,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView mTextViewDetail = dialog.findViewById(R.id.dialog_box_class_textView_title);
        if (mMasterClassBeanList.isEmpty()) {
            mTextViewDetail.setText("Class list not found");
        }
        ListView mListView = dialog.findViewById(R.id.dialog_box_class_listView);

        mListView.setAdapter(new MasterClassAdapter(this, mMasterClassBeanList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEditTextSubject.setText("");
                mSubjectId = "";
                // subjects are loaded per class
                mSubjectBeanList.clear();
                mEditTextCurriculum.setText("");
                mCurriculumId = "";
                mEditTextSection.setText("");
                mSectionId = "";
                mEditTextStudents.setText("");
                mStudentBeanList.clear();
                stringBuilderPresent = new StringBuilder();
                stringBuilderAbsent = new StringBuilder();
                stringBuilderPresentName = new StringBuilder();
                stringBuilderAbsentName = new StringBuilder();

                mClassId = mMasterClassBeanList.get(position).getId();
                mClassGroup = mMasterClassBeanList.get(position).getClassGroup();
                mEditTextClass.setText(mMasterClassBeanList.get(position).getClassName().trim());
                if (mClassGroup.equalsIgnoreCase("1")) {
                    mEditTextSection.setVisibility(View.GONE);
                    mTextViewSection.setVisibility(View.GONE);
                } else {
                    mEditTextSection.setVisibility(View.VISIBLE);
                    mTextViewSection.setVisibility(View.VISIBLE);
                }
                if (mClassGroup.equalsIgnoreCase("1") || mClassGroup.equalsIgnoreCase("2")) {
                    mTextViewSubject.setVisibility(View.GONE);
                    mEditTextSubject.setVisibility(View.GONE);

                    mTextViewCurriculum.setVisibility(View.VISIBLE);
                    mEditTextCurriculum.setVisibility(View.VISIBLE);
                } else {
                    mTextViewCurriculum.setVisibility(View.GONE);
                    mEditTextCurriculum.setVisibility(View.GONE);

                    mTextViewSubject.setVisibility(View.VISIBLE);
                    mEditTextSubject.setVisibility(View.VISIBLE);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Posts only the class id. A status of "yes" replaces the section list and opens the dialog.
     * Any other status does nothing visible once the progress dialog closes.
     */
    private void callMasterSection() {
        mProgressDialog.setMessage("Loading section...");
        mProgressDialog.show();
        Map<String, String> mMap = new HashMap<>();
        mMap.put("class_id", mClassId);
        mApiRequest.getPostResponse(this, mMap, Singleton.getInstance().getUrlBase() +
                Singleton.getInstance().getUrlMasterSection(), new VolleyResponseListener() {
            @Override
            public void onResponse(String mResponse) {
                mProgressDialog.dismiss();
                if (mResponse != null) {
                    try {
                        JSONObject mJsonObject = new JSONObject(mResponse);
                        if (mJsonObject.getString("status").equalsIgnoreCase("yes")) {
                            JSONArray mJsonArraySection = mJsonObject.getJSONArray("section_List");
                            mMasterSectionBeanList.clear();
                            for (int i = 0; i < mJsonArraySection.length(); i++) {
                                JSONObject mJsonObjectSection = mJsonArraySection.getJSONObject(i);
                                MasterSectionBean mMasterSectionBean = new MasterSectionBean();
                                mMasterSectionBean.setId(mJsonObjectSection.getString("id"));
                                mMasterSectionBean.setSectionName(mJsonObjectSection.getString("section_name"));
                                mMasterSectionBeanList.add(mMasterSectionBean);
                            }
                            showSectionDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * Students belong to a section, so picking a section clears the student field and the cached
     * list. The next tap on the students field then reloads them.
     */
    private void showSectionDialog() {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_box_section);
        dialog.getWindow().setLayout(mDisplayMetrics.widthPixels / 100 * 90,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        TextView mTextViewDetail = dialog.findViewById(R.id.dialog_box_section_textView_title);
        if (mMasterSectionBeanList.isEmpty()) {
            mTextViewDetail.setText("Section list not found");
        }
        ListView mListView = dialog.findViewById(R.id.dialog_box_section_listView);


        mListView.setAdapter(new MasterSectionAdapter(this, mMasterSectionBeanList));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEditTextStudents.setText("");
                mStudentBeanList.clear();
                mSectionId = mMasterSectionBeanList.get(position).getId();
                mEditTextSection.setText(mMasterSectionBeanList.get(position).getSectionName().trim());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The year comes from the "current_year" preference, not from mCurrentYearId. For group "1"
     * the section is sent empty because that group has no section field. A "success" status with
     * an empty list shows a toast instead of the dialog. A JSON error shows a server-side error
     * alert.
     */
    private void callStudentsApi() {
        mProgressDialog.setMessage("Looking for students...");
        mProgressDialog.show();
        Map<String, String> mMap = new HashMap<>();
        mMap.put("school_id", PreferenceManager.getDefaultSharedPreferences(this).getString("school_id", ""));
        mMap.put("acyear", PreferenceManager.getDefaultSharedPreferences(this).getString("current_year", ""));
        mMap.put("classid", mClassId);
        if (mClassGroup.equalsIgnoreCase("1")) {
            mMap.put("sectionid", "");
        } else {
            mMap.put("sectionid", mSectionId);
        }
        mMap.put("teacher_id", PreferenceManager.getDefaultSharedPreferences(this).getString("teacher_id", ""));
        mApiRequest.getPostResponse(this, mMap, Singleton.getInstance().getUrlBase() +
                Singleton.getInstance().getUrlAssignmentStudents(), new VolleyResponseListener() {
            @Override
            public void onResponse(String mResponse) {
                mProgressDialog.dismiss();

                try {
                    JSONObject mJsonObject = new JSONObject(mResponse);
                    if (mJsonObject.getString("status").equalsIgnoreCase("success")) {
                        JSONArray mJsonArrayStudents = mJsonObject.getJSONArray("Studentlist");
                        mStudentBeanList.clear();
                        if (mJsonArrayStudents.length() > 0) {
                            for (int i = 0; i < mJsonArrayStudents.length(); i++) {
                                JSONObject mJsonObjectStudent = mJsonArrayStudents.getJSONObject(i);
                                StudentBean mStudentBean = new StudentBean();
                                mStudentBean.setId(mJsonObjectStudent.getString("id"));
                                mStudentBean.setName(mJsonObjectStudent.getString("std_name"));
                                mStudentBean.setRollNumber(mJsonObjectStudent.getString("roll_no"));
                                mStudentBeanList.add(mStudentBean);
                            }
                            showStudentDialog();
                        } else {
                            Toast.makeText(AddFlashcardActivity.this, "Student list not found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        mDisplayAlert.ShowAlert(AddFlashcardActivity.this, "oops!", mJsonObject.getString("msg"));
                    }
                } catch (JSONException mJSONException) {
                    mJSONException.printStackTrace();
                    mDisplayAlert.ShowAlert(AddFlashcardActivity.this, "oops!", "Something went wrong at server side, try later");
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                mProgressDialog.dismiss();
            }
        });
    }

    /**
     * step is 1 to 4, and animId is "left" when moving forward and "right" when moving back.
     * Exactly one panel is made visible, the slide animation runs on it, and the other three are
     * hidden. In the progress row, finished steps get the checked circle, the current step gets
     * the dot, and later steps stay empty. Any other step value changes nothing.
     */
    private void updateScreen(int step, String animId) {
        if (step == 1) {
            linearLayoutRecorder.setVisibility(View.VISIBLE);
            if (animId.equalsIgnoreCase("left")) {
                linearLayoutRecorder.startAnimation(animSlideLeft);
            } else {
                linearLayoutRecorder.startAnimation(animSlideRight);
            }

            mLinearLayoutUploadImage.setVisibility(View.GONE);
            mLinearLayoutAddText.setVisibility(View.GONE);
            mLinearLayoutSelection.setVisibility(View.GONE);

            mTextViewPrevious.setVisibility(View.INVISIBLE);
            mTextViewNext.setVisibility(View.VISIBLE);

            imageViewAudio.setBackgroundResource(R.mipmap.ic_circle_dot_48);
            imageViewPic.setBackgroundResource(R.mipmap.ic_empty_circle_48);
            imageViewText.setBackgroundResource(R.mipmap.ic_empty_circle_48);
            imageViewSelection.setBackgroundResource(R.mipmap.ic_empty_circle_48);
        } else if (step == 2) {
            linearLayoutRecorder.setVisibility(View.GONE);
            mLinearLayoutUploadImage.setVisibility(View.VISIBLE);
            if (animId.equalsIgnoreCase("left")) {
                mLinearLayoutUploadImage.startAnimation(animSlideLeft);
            } else {
                mLinearLayoutUploadImage.startAnimation(animSlideRight);
            }
            mLinearLayoutAddText.setVisibility(View.GONE);
            mLinearLayoutSelection.setVisibility(View.GONE);

            mTextViewPrevious.setVisibility(View.VISIBLE);
            mTextViewNext.setVisibility(View.VISIBLE);

            imageViewAudio.setBackgroundResource(R.mipmap.ic_circle_checked_48);
            imageViewPic.setBackgroundResource(R.mipmap.ic_circle_dot_48);
            imageViewText.setBackgroundResource(R.mipmap.ic_empty_circle_48);
            imageViewSelection.setBackgroundResource(R.mipmap.ic_empty_circle_48);
        }
        if (step == 3) {
            linearLayoutRecorder.setVisibility(View.GONE);
            mLinearLayoutUploadImage.setVisibility(View.GONE);
            mLinearLayoutAddText.setVisibility(View.VISIBLE);
            if (animId.equalsIgnoreCase("left")) {
                mLinearLayoutAddText.startAnimation(animSlideLeft);
            } else {
                mLinearLayoutAddText.startAnimation(animSlideRight);
            }
            mLinearLayoutSelection.setVisibility(View.GONE);


            mTextViewPrevious.setVisibility(View.VISIBLE);
            mTextViewNext.setVisibility(View.VISIBLE);

            imageViewAudio.setBackgroundResource(R.mipmap.ic_circle_checked_48);
            imageViewPic.setBackgroundResource(R.mipmap.ic_circle_checked_48);
            imageViewText.setBackgroundResource(R.mipmap.ic_circle_dot_48);
            imageViewSelection.setBackgroundResource(R.mipmap.ic_empty_circle_48);
        }
        if (step == 4) {
            linearLayoutRecorder.setVisibility(View.GONE);
            mLinearLayoutUploadImage.setVisibility(View.GONE);
            mLinearLayoutAddText.setVisibility(View.GONE);
            mLinearLayoutSelection.setVisibility(View.VISIBLE);
            if (animId.equalsIgnoreCase("left")) {
                mLinearLayoutSelection.startAnimation(animSlideLeft);
            } else {
                mLinearLayoutSelection.startAnimation(animSlideRight);
            }

            mTextViewPrevious.setVisibility(View.VISIBLE);
            mTextViewNext.setVisibility(View.INVISIBLE);

            imageViewAudio.setBackgroundResource(R.mipmap.ic_circle_checked_48);
            imageViewPic.setBackgroundResource(R.mipmap.ic_circle_checked_48);
            imageViewText.setBackgroundResource(R.mipmap.ic_circle_checked_48);
            imageViewSelection.setBackgroundResource(R.mipmap.ic_circle_dot_48);
        }
    }

    /**
     * Swaps record for stop and hides the playback row while recording. beginDelayedTransition
     * animates these visibility changes.
     */
    private void prepareforRecording() {
        TransitionManager.beginDelayedTransition(linearLayoutRecorder);
        imageViewRecord.setVisibility(View.GONE);
        imageViewStop.setVisibility(View.VISIBLE);
        linearLayoutPlay.setVisibility(View.GONE);
    }

    /**
     * Non-null only between startRecording and stopRecording.
     */
    private MediaRecorder mRecorder;

    /**
     * Writes 3GP with the AMR-NB encoder to the app's audio folder on external storage. The file
     * is named by the current time in milliseconds, so each recording gets a new file and earlier
     * ones stay listed. The output format must be set before the output file and encoder, which is
     * the order used here. mkdirs creates the folder on first use.
     */
    private void startRecording() {

        Toast.makeText(this, "Recording...", Toast.LENGTH_SHORT).show();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        File root = android.os.Environment.getExternalStorageDirectory();

        File file = new File(root.getAbsolutePath() + "/NPSFlashCard/Audios");
        if (!file.exists()) {
            file.mkdirs();
        }
        fileName = root.getAbsolutePath() + "/NPSFlashCard/Audios/" + System.currentTimeMillis() + ".3gp";
        mRecorder.setOutputFile(fileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing is recorded, so no file stands as the audio.
            fileName = null;
            Toast.makeText(this, "Unable to record audio", Toast.LENGTH_SHORT).show();
        }

        // Any playback is stopped (isPlaying too, so the next play tap plays) and the position
        // reset before the chronometer restarts, so it times the new recording from zero.
        lastProgress = 0;
        seekBar.setProgress(0);
        stopPlaying();
        isPlaying = false;
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * Releases any player and resets the icon and timer. It does not touch isPlaying, so callers
     * set that themselves.
     */
    private void stopPlaying() {
        try {
            if (mPlayer != null) {
                mPlayer.release();

            }
        } catch (Exception mException) {
            mException.printStackTrace();
        }
        mPlayer = null;
        imageViewPlay.setImageResource(R.mipmap.ic_play);
        //showing the play image
        chronometer.stop();

    }

    /**
     * Restores the record button and shows the playback row so the new recording can be played
     * back.
     */
    private void prepareforStop() {
        TransitionManager.beginDelayedTransition(linearLayoutRecorder);
        imageViewRecord.setVisibility(View.VISIBLE);
        imageViewStop.setVisibility(View.GONE);
        linearLayoutPlay.setVisibility(View.VISIBLE);
    }

    /**
     * MediaRecorder.stop throws if it is called before recording really started, so it is caught
     * here. The recorder is still dropped and the timer is reset to zero either way.
     */
    private void stopRecording() {
        try {
            if (mRecorder != null) {
                mRecorder.stop();      // stop recording
                mRecorder.release();
            }
        } catch (Exception mException) {
            mException.printStackTrace();
        }

        mRecorder = null;
        chronometer.stop();
        chronometer.setBase(SystemClock.elapsedRealtime());
        Toast.makeText(this, "Recording saved successfully.", Toast.LENGTH_SHORT).show();


    }

    /**
     * Used only by getPermissionToRecordAudio. It has the same value as RC_CAMERA_PERM, but the
     * two requests go through different paths.
     */
    private int RECORD_AUDIO_REQUEST_CODE = 123;

    /**
     * The absolute path of the current audio file, or null when there is none. Step 1 will not
     * advance while it is null, the play button ignores a null path, and callFlashcard uploads
     * this file. It is set by startRecording or by a pick from the recording list, and cleared
     * when that file no longer exists.
     */
    private String fileName = null;
    private MediaPlayer mPlayer;
    /**
     * Playback position in milliseconds. seekUpdation keeps it current, and startPlaying seeks to
     * it so playback resumes where it stopped. It resets to 0 when playback completes or a new
     * recording starts.
     */
    private int lastProgress = 0;
    private Handler mHandler = new Handler();

    /**
     * Tracks what the play button's next tap should do.
     */
    private boolean isPlaying = false;
    private File destination;

    /**
     * Creates a fresh player on each start, prepares it synchronously on the UI thread, then seeks
     * to lastProgress. The seek bar's max is the duration in milliseconds, so seek bar progress
     * and player position share one unit. seekUpdation then keeps the bar moving.
     */
    private void startPlaying() {
        mPlayer = new MediaPlayer();
        try {

            mPlayer.setDataSource(fileName);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e("LOG_TAG", "prepare() failed");
            // A missing or unreadable file cannot play: the player is dropped and play shows again.
            stopPlaying();
            isPlaying = false;
            Toast.makeText(this, "Unable to play this recording", Toast.LENGTH_SHORT).show();
            return;
        }

        imageViewPlay.setImageResource(R.mipmap.ic_pause);

        seekBar.setProgress(lastProgress);
        mPlayer.seekTo(lastProgress);
        seekBar.setMax(mPlayer.getDuration());
        seekUpdation();
        chronometer.start();
        // When playback ends the player releases itself. mPlayer is set to null, which also ends
        // the seekUpdation loop on its next run.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                imageViewPlay.setImageResource(R.mipmap.ic_play);
                //setting the play button image
                seekBar.setProgress(0);
                //setting the progress of the seek bar in 0.
                lastProgress = 0;
                isPlaying = false;
                chronometer.stop();
                mediaPlayer.release();
                mPlayer = null;
            }
        });

        // Only moves made by the user seek the player. The progress updates made by seekUpdation
        // itself come in with fromUser false and are ignored. The chronometer base is moved back
        // by the current position. For example, at 3000 ms the base becomes now minus 3000, and
        // the timer reads 00:03.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mPlayer != null && fromUser) {
                    mPlayer.seekTo(progress);
                    chronometer.setBase(SystemClock.elapsedRealtime() - mPlayer.getCurrentPosition());
                    lastProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Posted to the main-thread Handler so the seek bar updates run on the UI thread.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    /**
     * Moves the seek bar and reposts itself every 100 ms while a player exists, so the updates end
     * with playback. A repost replaces any one still pending, so only one runs.
     */
    private void seekUpdation() {
        if (mPlayer != null) {
            int mCurrentPosition = mPlayer.getCurrentPosition();
            seekBar.setProgress(mCurrentPosition);
            lastProgress = mCurrentPosition;
            mHandler.removeCallbacks(runnable);
            mHandler.postDelayed(runnable, 100);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Releases the player only while it is actually playing. A paused or finished player is left
     * as it is.
     */
    @Override
    protected void onPause() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.release();
                //stop the player
                mPlayer = null;

            }
        }

        super.onPause();
    }

    /**
     * Requests microphone, read storage and write storage together whenever any of them is
     * missing, using the platform API directly rather than EasyPermissions.
     */
    public void getPermissionToRecordAudio() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    RECORD_AUDIO_REQUEST_CODE);
        }
    }

    /**
     * Set by createImageFile before the camera starts, and read when result 321 comes back. It is
     * an instance field, so it does not survive the activity being recreated while the camera is
     * open.
     */
    private String currentPhotoPath = "";


    /**
     * Routes each result by request code: 999 for the recording list, 321 for the camera,
     * Config.RESULT_LOAD_IMAGE for the gallery, and the cropper's code. The whole body is wrapped
     * so that any exception, such as null data or a failed decode, appears as a toast instead of
     * crashing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            // A non-empty key is a file name inside the audio folder and becomes the current
            // audio. An empty or missing key keeps the previous audio, but only if its file still
            // exists. Otherwise fileName is cleared and the playback row is hidden. Checking
            // existence matters because the list screen can delete files.
            if (requestCode == 999 && resultCode == RESULT_OK) {
                String mKey = data.getStringExtra("key");
                if (mKey != null) {
                    if (!mKey.isEmpty()) {
                        System.out.println(
                                "" + mKey);
                        TransitionManager.beginDelayedTransition(linearLayoutRecorder);
                        imageViewRecord.setVisibility(View.VISIBLE);
                        imageViewStop.setVisibility(View.GONE);
                        linearLayoutPlay.setVisibility(View.VISIBLE);
                        File sdcard1 = Environment.getExternalStorageDirectory();
                        fileName = sdcard1.getAbsolutePath() + "/NPSFlashCard/Audios/" + mKey;
                    } else {
                        if (fileName == null) {
                            TransitionManager.beginDelayedTransition(linearLayoutRecorder);
                            imageViewRecord.setVisibility(View.VISIBLE);
                            imageViewStop.setVisibility(View.GONE);
                            linearLayoutPlay.setVisibility(View.GONE);
                        } else {
                            boolean exist = (new File(fileName)).exists();
                            if (exist) {
                                TransitionManager.beginDelayedTransition(linearLayoutRecorder);
                                imageViewRecord.setVisibility(View.VISIBLE);
                                imageViewStop.setVisibility(View.GONE);
                                linearLayoutPlay.setVisibility(View.VISIBLE);
                            } else {
                                fileName = null;
                                TransitionManager.beginDelayedTransition(linearLayoutRecorder);
                                imageViewRecord.setVisibility(View.VISIBLE);
                                imageViewStop.setVisibility(View.GONE);
                                linearLayoutPlay.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    if (fileName == null) {
                        TransitionManager.beginDelayedTransition(linearLayoutRecorder);
                        imageViewRecord.setVisibility(View.VISIBLE);
                        imageViewStop.setVisibility(View.GONE);
                        linearLayoutPlay.setVisibility(View.GONE);
                    } else {
                        boolean exist = (new File(fileName)).exists();
                        if (exist) {
                            TransitionManager.beginDelayedTransition(linearLayoutRecorder);
                            imageViewRecord.setVisibility(View.VISIBLE);
                            imageViewStop.setVisibility(View.GONE);
                            linearLayoutPlay.setVisibility(View.VISIBLE);
                        } else {
                            fileName = null;
                            TransitionManager.beginDelayedTransition(linearLayoutRecorder);
                            imageViewRecord.setVisibility(View.VISIBLE);
                            imageViewStop.setVisibility(View.GONE);
                            linearLayoutPlay.setVisibility(View.GONE);
                        }
                    }
                }
            } else if (requestCode == 321 && resultCode == RESULT_OK) {
                galleryAddPic();
                File mFileCamera = new File(this.currentPhotoPath);

                Bitmap bitmap;
                String selectedImagePath = "";

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    bitmap = BitmapFactory.decodeFile(this.currentPhotoPath, options);

                    Bitmap.createScaledBitmap(bitmap, 512, (int) (bitmap.getHeight() * (512.0 / bitmap.getWidth())), true);
                    selectedImagePath = this.currentPhotoPath;

                    // selectedImagePath equals currentPhotoPath here, so this deletes the photo
                    // and points mFileCamera back at the same path. The JPEG written below
                    // recreates the file from the bitmap still in memory.
                    mFileCamera.delete();
                    mFileCamera = new File(selectedImagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(mFileCamera);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    startCropImageActivity(Uri.fromFile(mFileCamera));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == Config.RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn,
                        null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                mPath = picturePath;
                mFileExtension = mPath.substring(mPath.lastIndexOf(".")).replace(".", "");
                mFileImage = new File(picturePath);
                Bitmap bitmap = BitmapFactory.decodeFile(mFileImage.getAbsolutePath());
                imageViewSelected.setImageBitmap(bitmap);
                imageViewDefault.setVisibility(View.GONE);
                imageViewSelected.setVisibility(View.VISIBLE);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {

                    Log.d("crop image path===>", result.getUri().toString());

                    Bitmap bitmap = BitmapFactory.decodeFile(result.getUri().getPath());

                    mPath = result.getUri().getPath();
                    Bitmap.createScaledBitmap(bitmap, 512, (int) (bitmap.getHeight() * (512.0 / bitmap.getWidth())), true);
                    mFileImage = new File(result.getUri().getPath());
                    mPath = mFileImage.getAbsolutePath();
                    mFileExtension = mPath.substring(mPath.lastIndexOf(".")).replace(".", "");
                    mFileImage = new File(mPath);
                    Bitmap bitmap_ = BitmapFactory.decodeFile(mFileImage.getAbsolutePath());
                    imageViewSelected.setImageBitmap(bitmap_);
                    imageViewDefault.setVisibility(View.GONE);
                    imageViewSelected.setVisibility(View.VISIBLE);

                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(this, "Cropping failed: " + result.getError(), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "Request Cancelled", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back always asks first. "Yes" finishes without saving anything, and "No" keeps the wizard on
     * the step it was on.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RightButtonsDialog);
        builder.setMessage("Are you sure you want to discard?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * The cropper reports back under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, which
     * onActivityResult handles.
     */
    private void startCropImageActivity(Uri fromFile) {
        CropImage.activity(fromFile)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(true)
                .start(this);
    }

    /**
     * Broadcasts a scan request for currentPhotoPath so the media scanner indexes the new photo
     * file.
     */
    private void galleryAddPic() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(currentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * The file sits in the app-specific Pictures directory. createTempFile puts random digits
     * between the timestamped prefix and ".jpg", so two photos taken in the same second still get
     * different names. The path is saved in currentPhotoPath before returning.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "ClassroomPhoto" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * The camera is started only if some app can handle the capture intent and the output file
     * could be created. The photo goes to a FileProvider content Uri for that file, so the camera
     * app writes straight into it. Request code 321 routes the result.
     */
    private void startCameraIntent() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (i.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
                Log.d("error", "unable to create file");
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(Objects.requireNonNull(getApplicationContext()),
                        "com.dorreno.teacher.provider",
                        photoFile);

                i.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(i, 321);

            }

        }
    }

    /**
     * Passes the result to EasyPermissions, which calls the callbacks below with the request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Only logs the code and how many permissions were granted. The action that asked for them is
     * not repeated.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {

        System.out.println("onPermissionsGranted: " + requestCode + " : " + list.size());
    }

    /**
     * Only logs. No rationale or settings prompt is shown after a denial.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        System.out.println("onPermissionsDenied: " + requestCode + " : " + list.size());
    }
}
