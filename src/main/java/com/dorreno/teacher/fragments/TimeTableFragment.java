/*
 * Inflates a fixed timetable layout and returns it without loading any data, since the setup step
 * it calls does nothing.
 */
package com.dorreno.teacher.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dorreno.teacher.R;

public class TimeTableFragment extends Fragment {

    private View mView;

    /**
     * Needs no arguments, because nothing is read from a bundle.
     */
    public static TimeTableFragment newInstance(){
       return new TimeTableFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.frament_time_table, container, false);
        initializeViews();

        return mView;
    }

    private void initializeViews() {

    }
}
