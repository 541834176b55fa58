/*
 * Lists the tasks due today for the signed-in teacher in a ListView, with a text view shown when
 * the list is empty. onCreateView builds the views and, only when a network connection exists,
 * posts the teacher id to the today-task endpoint. The callback turns each "today_task_list" entry
 * into a TaskBean with HTML removed from its description and installs a new TaskListAdapter. The
 * host must be a TaskListActivity, since both onAttach and initializeViews cast to it.
 */
package com.dorreno.teacher.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.dorreno.teacher.R;
import com.dorreno.teacher.activities.TaskListActivity;
import com.dorreno.teacher.adapters.TaskListAdapter;
import com.dorreno.teacher.controllers.ApiRequest;
import com.dorreno.teacher.models.TaskBean;
import com.dorreno.teacher.utils.CheckNetworkConnection;
import com.dorreno.teacher.utils.DisplayAlert;
import com.dorreno.teacher.utils.HandleVolley;
import com.dorreno.teacher.utils.Singleton;
import com.dorreno.teacher.utils.VolleyResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayFragment extends Fragment{

    private View mView;
    private TaskListActivity mActivity;
    private ListView mListView;
    private ProgressDialog mProgress;
    private TextView mEmptyView;
    private List<TaskBean> mTaskList;
    private CheckNetworkConnection mCheck;
    private DisplayAlert mDisplay;
    private ApiRequest mApiRequest;
    private HandleVolley mHandle;
    private SharedPreferences mPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_today, container, false);
        initializeViews();
        // When offline no request and no alert are made; with no adapter set, the list view shows
        // its empty view.
        if (mCheck.isNetworkAvailable(mActivity)){
            callTodayTaskApi();
        }
        return mView;
    }

    private void initializeViews() {
        mActivity = (TaskListActivity) getActivity();
        mListView = mView.findViewById(R.id.fragment_today_listview);
        mEmptyView = mView.findViewById(R.id.fragment_today_empty_view);
        // The empty view shows whenever the adapter is missing or has no rows.
        mListView.setEmptyView(mEmptyView);
        mProgress = new ProgressDialog(mActivity);
        mCheck = new CheckNetworkConnection();
        mDisplay = new DisplayAlert();
        mApiRequest = new ApiRequest();
        mHandle = new HandleVolley();
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mTaskList = new ArrayList<>();
    }

    private void callTodayTaskApi() {
        mProgress.setMessage("Loading, Please wait...");
        mProgress.show();

        HashMap <String,String> params = new HashMap<>();
        // Sent under "teacherid" with no underscore, unlike the upcoming request; a missing
        // preference sends an empty string.
        params.put("teacherid",mPrefs.getString("teacher_id",""));

        mApiRequest.getPostResponse(mActivity, params, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlTodayTaskList(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgress.dismiss();
                // A null response skips parsing but still installs the adapter below with the
                // list's current contents.
                if (response !=null){
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Any status other than "yes" (case-insensitive) leaves the list
                        // untouched; a missing status key throws and shows the alert.
                        if (obj.getString("status").equalsIgnoreCase("yes")){
                            JSONArray arr = obj.getJSONArray("today_task_list");
                            // Cleared before filling, so a repeated response replaces the rows
                            // instead of appending to them.
                            mTaskList.clear();
                            for(int i = 0; i < arr.length(); i ++){
                                JSONObject object =arr.getJSONObject(i);
                                TaskBean bean = new TaskBean();
                                bean.setId(object.getString("id"));
                                bean.setTitle(object.getString("task_name"));
                                bean.setDate(object.getString("taskdate"));
                                bean.setTime(object.getString("tasktime"));
                                bean.setDesc(stripHtml(object.getString("description")));
                                mTaskList.add(bean);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply or a missing field stops parsing at that entry; rows
                        // added before it remain and are still shown by the adapter below.
                        e.printStackTrace();
                        mDisplay.ShowAlert(mActivity,"oops!","Something went wrong at server side, try later");
                    }
                }
                // Runs after every response, so the list is rebound even when parsing failed or
                // the status was not "yes".
                TaskListAdapter adapter = new TaskListAdapter(mActivity,mTaskList);
                mListView.setAdapter(adapter);
            }

            @Override
            public void onError(VolleyError error) {
                mProgress.dismiss();
                // HandleVolley turns the Volley error into the alert's message text.
                mDisplay.ShowAlert(mActivity,"oops!",mHandle.handleError(error));
            }
        });

    }

    /**
     * Converts HTML to plain text, using the flagged fromHtml from API 24 on and the one-argument
     * form below that; legacy mode keeps the older output.
     */
    public String stripHtml(String html){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY).toString();
        }else {
            return Html.fromHtml(html).toString();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts without checking, so attaching to any other host throws ClassCastException.
        mActivity = (TaskListActivity) context;
    }
}
