package com.dorreno.teacher.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.dorreno.teacher.R;
import com.dorreno.teacher.controllers.ApiRequest;
import com.dorreno.teacher.fragments.StaffTimeTableFragment;
import com.dorreno.teacher.utils.CheckNetworkConnection;
import com.dorreno.teacher.utils.DisplayAlert;
import com.dorreno.teacher.utils.HandleVolley;
import com.dorreno.teacher.utils.Singleton;
import com.dorreno.teacher.utils.VolleyResponseListener;
import com.google.android.material.tabs.TabLayout;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The teacher's own time table, one tab a weekday (Mon..Sat, day numbers 1..6), each page a
 * StaffTimeTableFragment. The fragments read mCurrentYearId, so the pages are set up only once
 * the current year id has loaded.
 */
public class StaffTimeTableActivity extends AppCompatActivity {

    // Read by StaffTimeTableFragment as the year_id it sends.
    public String mCurrentYearId = "";

    private static final int[] DAY_TITLES = {R.string.mon, R.string.tue, R.string.wed, R.string.thu, R.string.fri, R.string.sat};

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ProgressDialog mProgressDialog;
    private CheckNetworkConnection mCheck;
    private DisplayAlert mDisplay;
    private HandleVolley mHandle;
    private ApiRequest mApiRequest;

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

        setContentView(R.layout.activity_staff_time_table);

        getSupportActionBar().setTitle("Staff Time Table");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTabLayout = findViewById(R.id.activity_staff_time_table_tabLayout);
        mViewPager = findViewById(R.id.activity_staff_time_table_viwPager);
        mProgressDialog = new ProgressDialog(this);
        mCheck = new CheckNetworkConnection();
        mDisplay = new DisplayAlert();
        mHandle = new HandleVolley();
        mApiRequest = new ApiRequest();

        if (mCheck.isNetworkAvailable(this)) {
            callCurrentYearIdApi();
        } else {
            mDisplay.ShowAlert(this, "Network Error", "Please check your internet connection!");
        }
    }

    // This method loads the current year id, then shows the weekday tabs.
    private void callCurrentYearIdApi() {
        mProgressDialog.setMessage("Wait a moment...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        Map<String, String> parameters = new HashMap<>();
        parameters.put("school_id", PreferenceManager.getDefaultSharedPreferences(this).getString("school_id", ""));

        mApiRequest.getPostResponse(this, parameters, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlCurrentYearId(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("yes")) {
                        mCurrentYearId = jsonObject.getJSONArray("current_year").getJSONObject(0).getString("id");
                        setupDays();
                    } else {
                        mDisplay.ShowAlert(StaffTimeTableActivity.this, "oops!", jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                mProgressDialog.dismiss();
                mDisplay.ShowAlert(StaffTimeTableActivity.this, "oops!", mHandle.handleError(error));
            }
        });
    }

    private void setupDays() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return StaffTimeTableFragment.newInstance(position + 1);
            }

            @Override
            public int getCount() {
                return DAY_TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(DAY_TITLES[position]);
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
