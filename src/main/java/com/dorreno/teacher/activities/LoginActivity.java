package com.dorreno.teacher.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.android.volley.VolleyError;
import com.dorreno.teacher.R;
import com.dorreno.teacher.controllers.ApiRequest;
import com.dorreno.teacher.utils.CheckNetworkConnection;
import com.dorreno.teacher.utils.DisplayAlert;
import com.dorreno.teacher.utils.HandleVolley;
import com.dorreno.teacher.utils.Singleton;
import com.dorreno.teacher.utils.VolleyResponseListener;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: the teacher signs in with user id and password. A good sign-in stores teacher_id,
 * school_id, branch_id and is_logged_in = "true" (a string, as HomePageActivity writes it) and
 * opens the dashboard with from = "login"; while signed in it goes straight on with from = "splash".
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mEditTextUserId, mEditTextPassword;
    private Button mButtonLogin;
    private ProgressDialog mProgressDialog;
    private CheckNetworkConnection mCheck;
    private DisplayAlert mDisplay;
    private HandleVolley mHandle;
    private ApiRequest mApiRequest;
    private SharedPreferences mPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("Poppins.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Still signed in: the form is skipped.
        if (mPrefs.getString("is_logged_in", "").equals("true")) {
            openDashboard("splash");
            return;
        }

        setContentView(R.layout.activity_login);
        initialize();
        mButtonLogin.setOnClickListener(this);
    }

    private void initialize() {
        mEditTextUserId = findViewById(R.id.activity_login_editText_user_id);
        mEditTextPassword = findViewById(R.id.activity_login_editText_password);
        mButtonLogin = findViewById(R.id.activity_login_button_login);
        mCheck = new CheckNetworkConnection();
        mDisplay = new DisplayAlert();
        mHandle = new HandleVolley();
        mApiRequest = new ApiRequest();
        mProgressDialog = new ProgressDialog(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.activity_login_button_login) {
            String userId = mEditTextUserId.getText().toString().trim();
            String password = mEditTextPassword.getText().toString().trim();
            if (userId.isEmpty()) {
                Toast.makeText(this, "Please enter your user id", Toast.LENGTH_SHORT).show();
            } else if (password.isEmpty()) {
                Toast.makeText(this, "Please enter your password", Toast.LENGTH_SHORT).show();
            } else if (mCheck.isNetworkAvailable(this)) {
                callLoginApi(userId, password);
            } else {
                mDisplay.ShowAlert(this, "Network Error", "Please check your internet connection!");
            }
        }
    }

    // This method signs the teacher in and stores the ids the other screens send.
    private void callLoginApi(String userId, String password) {
        mProgressDialog.setMessage("Signing in...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        Map<String, String> parameters = new HashMap<>();
        parameters.put("username", userId);
        parameters.put("password", password);

        mApiRequest.getPostResponse(this, parameters, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlLogin(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        mPrefs.edit()
                                .putString("teacher_id", jsonObject.getString("teacher_id"))
                                .putString("school_id", jsonObject.getString("school_id"))
                                .putString("branch_id", jsonObject.getString("branch_id"))
                                .putString("is_logged_in", "true")
                                .apply();
                        openDashboard("login");
                    } else {
                        mDisplay.ShowAlert(LoginActivity.this, "oops!", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                mProgressDialog.dismiss();
                mDisplay.ShowAlert(LoginActivity.this, "oops!", mHandle.handleError(error));
            }
        });
    }

    private void openDashboard(String from) {
        Intent intent = new Intent(this, HomePageActivity.class);
        intent.putExtra("from", from);
        startActivity(intent);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
