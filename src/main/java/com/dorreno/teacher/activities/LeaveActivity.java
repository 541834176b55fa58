package com.dorreno.teacher.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dorreno.teacher.R;
import com.dorreno.teacher.adapters.LeavesAdapter;
import com.dorreno.teacher.controllers.ApiRequest;
import com.dorreno.teacher.models.LeaveBean;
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
 * The signed-in teacher's leaves of the current year. Apply, and each leave's edit, open
 * ApplyLeaveActivity for a result; RESULT_OK reloads the list.
 */
public class LeaveActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int REQUEST_LEAVE = 101;

    private RecyclerView mRecyclerView;
    private TextView mTextViewEmpty;
    private Button mButtonApply;
    private CheckNetworkConnection mCheckNetworkConnection;
    private DisplayAlert mDisplayAlert;
    private HandleVolley mHandleVolley;
    private ProgressDialog mProgressDialog;
    private ApiRequest mApiRequest;
    private SharedPreferences mPrefs;
    private List<LeaveBean> mLeaveList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewPump before setContentView, so the inflated views get the default font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("Poppins.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
        setContentView(R.layout.activity_leaves);
        initializeViews();
        mButtonApply.setOnClickListener(this);
        loadLeaves();
    }

    private void initializeViews() {
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Leave");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mRecyclerView = findViewById(R.id.activity_leaves_recyclerView);
        mTextViewEmpty = findViewById(R.id.activity_leaves_textView_empty);
        mButtonApply = findViewById(R.id.activity_leaves_button_apply);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCheckNetworkConnection = new CheckNetworkConnection();
        mDisplayAlert = new DisplayAlert();
        mHandleVolley = new HandleVolley();
        mApiRequest = new ApiRequest();
        mProgressDialog = new ProgressDialog(this);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mLeaveList = new ArrayList<>();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.activity_leaves_button_apply) {
            startActivityForResult(new Intent(this, ApplyLeaveActivity.class), REQUEST_LEAVE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A leave applied or edited: the list is fetched again.
        if (requestCode == REQUEST_LEAVE && resultCode == RESULT_OK) {
            loadLeaves();
        }
    }

    private void loadLeaves() {
        if (mCheckNetworkConnection.isNetworkAvailable(LeaveActivity.this)) {
            callLeaveListApi();
        } else {
            mDisplayAlert.ShowAlert(LeaveActivity.this, "Network Error", "Please check your internet connection!");
        }
    }

    private void callLeaveListApi() {
        mProgressDialog.setMessage("Loading...");
        mProgressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("teacherid", mPrefs.getString("teacher_id", ""));
        params.put("year", mPrefs.getString("current_year", ""));
        mApiRequest.getPostResponse(this, params, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlLeaveList(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                mLeaveList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("leaves");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject dataObject = jsonArray.getJSONObject(i);
                            LeaveBean bean = new LeaveBean();
                            bean.setId(dataObject.getString("id"));
                            bean.setTypeId(dataObject.getString("leave_type"));
                            bean.setTypeName(dataObject.getString("leave_name"));
                            bean.setFromDate(dataObject.getString("from_date"));
                            bean.setToDate(dataObject.getString("to_date"));
                            bean.setSession(dataObject.getString("session"));
                            bean.setDays(dataObject.getString("no_of_days"));
                            bean.setMessage(dataObject.getString("message"));
                            bean.setStatus(dataObject.getString("status"));
                            bean.setAppliedOn(dataObject.getString("applied_on"));
                            mLeaveList.add(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showLeaves();
            }

            @Override
            public void onError(VolleyError volleyError) {
                mProgressDialog.dismiss();
                mLeaveList.clear();
                showLeaves();
                mDisplayAlert.ShowAlert(LeaveActivity.this, "oops!", mHandleVolley.handleError(volleyError));
            }
        });
    }

    // The list, or the empty text when there is no leave to show.
    private void showLeaves() {
        if (mLeaveList.isEmpty()) {
            mRecyclerView.setVisibility(View.GONE);
            mTextViewEmpty.setVisibility(View.VISIBLE);
        } else {
            mTextViewEmpty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(new LeavesAdapter(this, mLeaveList));
        }
    }
}
