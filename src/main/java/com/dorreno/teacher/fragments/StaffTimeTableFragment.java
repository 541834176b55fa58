/*
 * Shows one weekday's teaching periods for the signed-in staff member in a vertical RecyclerView.
 * A factory stores the day number in the fragment arguments and onCreate reads it back.
 * onCreateView builds the views and, when a network is available, posts the request to the staff
 * timetable endpoint. The response callback parses the entry keyed by that day number into one
 * TimeTableBean and its PeriodsBean list, formats the times, gives each period a cycling colour
 * and hands the result to StaffTimeTableAdapter. The host must be a StaffTimeTableActivity,
 * because its current year id is sent with the request.
 */
package com.dorreno.teacher.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dorreno.teacher.R;
import com.dorreno.teacher.activities.StaffTimeTableActivity;
import com.dorreno.teacher.adapters.StaffTimeTableAdapter;
import com.dorreno.teacher.controllers.ApiRequest;
import com.dorreno.teacher.models.PeriodsBean;
import com.dorreno.teacher.models.TimeTableBean;
import com.dorreno.teacher.utils.CheckNetworkConnection;
import com.dorreno.teacher.utils.DisplayAlert;
import com.dorreno.teacher.utils.Singleton;
import com.dorreno.teacher.utils.VolleyResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class StaffTimeTableFragment extends Fragment {

    private View mView;
    /**
     * onCreate replaces this default with the "day_no" argument; the value is both a request
     * parameter and the JSON key of the day in the response.
     */
    private int mDayNumber = 1;
    private StaffTimeTableActivity mActivity;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ProgressDialog mProgressDialog;
    private CheckNetworkConnection mCheckNetworkConnection;
    private ApiRequest mApiRequest;
    private DisplayAlert mDisplayAlert;
    /**
     * Holds the single day built from the latest response; it is cleared before each rebuild.
     */
    private List<TimeTableBean> mTimeTableBeanList;
    /**
     * A response with periods replaces this with a fresh list; with an empty periods array,
     * whatever the list currently holds is attached instead.
     */
    private List<PeriodsBean> mPeriodsBeanList;

    /**
     * The day number travels in the arguments bundle so it survives recreation by the system; a
     * fragment built without it has null arguments and onCreate would throw.
     */
    public static StaffTimeTableFragment newInstance(int dayNum){
        StaffTimeTableFragment fragment = new StaffTimeTableFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("day_no",dayNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the day set by newInstance; the adapter later gets it minus one, e.g. day 3
        // becomes position 2.
        mDayNumber = getArguments().getInt("day_no");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_staff_time_table, container, false);
        // Must run first, because it creates the network checker, alert helper and progress dialog
        // used by the next lines.
        initializeViews();
        // Without a connection no request is made and the list never gets an adapter; only the
        // alert appears.
        if (mCheckNetworkConnection.isNetworkAvailable(mActivity)){
            callStaffTimeTable();
        }else {
            mDisplayAlert.ShowAlert(mActivity, "Network Error", "Please check your internet connection!");
        }
        return mView;
    }

    private void initializeViews() {
        // Replaces the reference stored in onAttach with an unconditional cast, so a host of any
        // other type throws ClassCastException here.
        mActivity = (StaffTimeTableActivity) getActivity();
        mRecyclerView = mView.findViewById(R.id.fragment_staff_time_table_recyclerView);
        mCheckNetworkConnection = new CheckNetworkConnection();
        mApiRequest = new ApiRequest();
        mDisplayAlert = new DisplayAlert();
        // Bound to the activity context; it is shown in callStaffTimeTable and dismissed in both
        // callbacks.
        mProgressDialog = new ProgressDialog(mActivity);
        mTimeTableBeanList = new ArrayList<>();
        mPeriodsBeanList = new ArrayList<>();
        mLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * The map named headers is passed to getPostResponse as its parameter map, and the reply is
     * handled asynchronously in the listener.
     */
    private void callStaffTimeTable() {
        mProgressDialog.setMessage("Loading time table, please wait...");
        mProgressDialog.show();
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        // Formats the device's current date as two-digit day, two-digit month and four-digit year
        // separated by hyphens, in the default locale and time zone.
        SimpleDateFormat formattedDate = new SimpleDateFormat("dd-MM-yyyy");
        String todayDate = formattedDate.format(date);
        Map <String,String> headers = new HashMap<>();
        headers.put("day_no",String.valueOf(mDayNumber));
        // Missing preferences fall back to an empty string, so the request is still sent with a
        // blank staff or school id.
        headers.put("staff_id",PreferenceManager.getDefaultSharedPreferences(mActivity).getString("teacher_id",""));
        // Read straight from the host activity's field, which is why the host must be a
        // StaffTimeTableActivity.
        headers.put("year_id",mActivity.mCurrentYearId);
        headers.put("school_id",PreferenceManager.getDefaultSharedPreferences(mActivity).getString("school_id",""));
        headers.put("date",todayDate);
        mApiRequest.getPostResponse(mActivity, headers, Singleton.getInstance().getUrlBase()+Singleton.getInstance().getUrlStaffTimeTable(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a parse failure below still clears the dialog.
                mProgressDialog.dismiss();
                Object json = null;
                try {
                    // Peeks at the first JSON value to tell an object from an array; only the
                    // object shape is parsed, and an array is merely logged.
                    json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject){
                        JSONObject object = new JSONObject(response);
                        // The day's entry is keyed by the day number as a string, e.g. "3"; if it
                        // is absent or null, only a message is printed and the list keeps its
                        // current state.
                        if (!object.isNull(String.valueOf(mDayNumber))){
                            JSONObject dayObject = object.getJSONObject(String.valueOf(mDayNumber));
                            // Cleared so that a repeated response replaces the day instead of
                            // stacking a second one.
                            mTimeTableBeanList.clear();
                            TimeTableBean timeTableBean = new TimeTableBean();
                            timeTableBean.setDayNumber(dayObject.getString("day_no"));
                            timeTableBean.setDayName(dayObject.getString("day_name"));
                            // A missing required key makes getString or getJSONArray throw
                            // JSONException, which abandons the whole response in the outer catch
                            // and sets no adapter.
                            JSONArray jsonArray = dayObject.getJSONArray("periods");
                            if (jsonArray.length() > 0){
                                mPeriodsBeanList = new ArrayList<>();
                                // Start index of the current group of five periods, used by the
                                // colour fallback below.
                                int counter = 0;
                                for (int i = 0; i < jsonArray.length(); i++){
                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                    PeriodsBean periodsBean = new PeriodsBean();
                                    periodsBean.setId(object1.getString("id"));
                                    periodsBean.setPeriodName(object1.getString("period_name"));
                                    // An absent or null room becomes "---"; every other period
                                    // field is required.
                                    if (!object1.isNull("room_name")){
                                        periodsBean.setRoomName(object1.getString("room_name"));
                                    }else {
                                        periodsBean.setRoomName("---");
                                    }
                                    periodsBean.setClassFull(object1.getString("class_full"));
                                    periodsBean.setClassName(object1.getString("class_name"));
                                    periodsBean.setSubShort(object1.getString("subject_short"));
                                    periodsBean.setSubFull(object1.getString("subject_full"));
                                    periodsBean.setIsAllotted(object1.getString("is_alloted"));
                                    periodsBean.setOtherStaff(object1.getString("other_staff"));
                                    String fromTime = "";
                                    String toTime = "";
                                    // A ParseException leaves the failing time, and any time not
                                    // yet parsed, as an empty string, but the period is still
                                    // added.
                                    try {
                                        if (!object1.getString("from_time").isEmpty()){
                                            // Converts 24-hour "HH:mm:ss" to 12-hour form, e.g.
                                            // "14:05:00" becomes "02:05 PM"; where the locale
                                            // renders the marker as "a.m." or "p.m.", the replace
                                            // calls normalise it to AM or PM.
                                            final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                                            final Date dateObj = new SimpleDateFormat("HH:mm:ss").parse(object1.getString("from_time"));
                                            fromTime = sdf.format(dateObj).replace("a.m.","AM").replace("p.m.","PM");
                                        }
                                        if (!object1.getString("to_time").isEmpty()){
                                            final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
                                            final Date dateObj = new SimpleDateFormat("HH:mm:ss").parse(object1.getString("to_time"));
                                            toTime = sdf.format(dateObj).replace("a.m.","AM").replace("p.m.","PM");
                                        }
                                    } catch (final ParseException e) {
                                        e.printStackTrace();
                                    }
                                    periodsBean.setFromTime(fromTime);
                                    periodsBean.setToTime(toTime);
                                    // The first five periods take the five colours directly by
                                    // index.
                                    if (i == 0) {
                                        periodsBean.setColorCode("#CC373B");
                                    } else if (i == 1) {
                                        periodsBean.setColorCode("#E9B222");
                                    } else if (i == 2) {
                                        periodsBean.setColorCode("#4477E0");
                                    } else if (i == 3) {
                                        periodsBean.setColorCode("#7CCB31");
                                    }  else if (i ==4) {
                                        periodsBean.setColorCode("#DF52A1");
                                    } else {
                                        // colours repeat in groups of five periods
                                        if (i % 5 == 0){
                                            // From index 5 on, counter jumps to each multiple of
                                            // five, so colorIndex equals i modulo 5; e.g. i = 7
                                            // gives counter 5 and colorIndex 2, the same blue as
                                            // period 2.
                                            counter = i;
                                        }
                                        int colorIndex = i - counter;
                                        if (colorIndex == 0){
                                            periodsBean.setColorCode("#CC373B");
                                        } else if (colorIndex == 1) {
                                            periodsBean.setColorCode("#E9B222");
                                        } else if (colorIndex == 2) {
                                            periodsBean.setColorCode("#4477E0");
                                        } else if (colorIndex == 3) {
                                            periodsBean.setColorCode("#7CCB31");
                                        }  else if (colorIndex ==4) {
                                            periodsBean.setColorCode("#DF52A1");
                                        }
                                    }
                                    mPeriodsBeanList.add(periodsBean);
                                }
                            }
                            // Attached even when the periods array was empty, in which case the
                            // day carries whatever mPeriodsBeanList holds at that moment.
                            timeTableBean.setmPeriodsBeanList(mPeriodsBeanList);
                            mTimeTableBeanList.add(timeTableBean);
                            if (!mTimeTableBeanList.isEmpty()){
                                // The adapter receives the zero-based day index, e.g. day 1 gives
                                // 0.
                                StaffTimeTableAdapter adapter = new StaffTimeTableAdapter(mActivity,mTimeTableBeanList,mDayNumber-1);
                                mRecyclerView.setAdapter(adapter);
                            }
                        }else {
                            // Only logs; nothing is shown to the user and no adapter is set.
                            System.out.println("Something json format went wrong");
                        }
                    }else if (json instanceof JSONArray){
                        System.out.println("JSON Array");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // On a network error only the dialog is dismissed; no alert is shown and the list
                // stays without an adapter.
                mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        // Stores the host only when it has the expected type; initializeViews assigns it again
        // from getActivity().
        if (context instanceof StaffTimeTableActivity) {
            mActivity = (StaffTimeTableActivity) context;
        }
        super.onAttach(context);
    }
}
