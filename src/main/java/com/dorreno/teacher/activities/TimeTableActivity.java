/*
 * Lists the time table kinds. onCreate sets the Poppins font rule, inflates the layout, sets up
 * the action bar and registers itself as click listener on the staff row. onClick then compares
 * the tapped view with that row to start the staff screen. The up arrow only finishes this
 * activity, going back to the screen below it.
 */
package com.dorreno.teacher.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dorreno.teacher.R;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Time table types, reached from the dashboard's Time Table tile or shortcut. Only the staff time
 * table is part of this code; its entry opens StaffTimeTableActivity.
 */
public class TimeTableActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout mLinearLayoutStaff;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ViewPump.init sets one global configuration, so each creation replaces the earlier one
        // with the same font path and fontPath attribute.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("Poppins.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());

        setContentView(R.layout.activity_time_table_type);

        // getSupportActionBar returns null when the theme has no action bar, so these two calls
        // depend on the theme providing one.
        getSupportActionBar().setTitle("Time Table");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLinearLayoutStaff = findViewById(R.id.activity_time_table_type_ll_staff);
        mLinearLayoutStaff.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, so taps on any other view do nothing here.
        if (v == mLinearLayoutStaff) {
            startActivity(new Intent(this, StaffTimeTableActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; every other item goes to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapped context sends this activity's inflation through ViewPump, which is how the
        // font interceptor reaches the views built by setContentView.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
