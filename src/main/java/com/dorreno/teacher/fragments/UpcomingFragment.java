/*
 * Lists upcoming tasks for the signed-in teacher in a ListView, with a text view shown when the
 * list is empty. onCreateView builds the views and, only when a network connection exists, posts
 * the teacher id to the upcoming-task endpoint. The callback maps each "upcoming_task_list" entry
 * to a TaskBean with a plain-text description and installs a new TaskListAdapter. The host must be
 * a TaskListActivity, cast in both onAttach and initializeViews. A static helper converts HTML but
 * keeps the styled Spanned result.
 */
package com.dorreno.teacher.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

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

public class UpcomingFragment extends Fragment{

    private View mView;
    private TaskListActivity mActivity;
    private ListView mListView;
    private TextView mEmptyView;
    private List<TaskBean> mTaskList;
    private CheckNetworkConnection mCheck;
    private DisplayAlert mDisplay;
    private ApiRequest mApiRequest;
    private HandleVolley mHandle;
    private ProgressDialog mProgress;
    private SharedPreferences mPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_upcoming, container, false);
        initializeViews();
        // When offline no request and no alert are made; with no adapter set, the list view shows
        // its empty view.
        if (mCheck.isNetworkAvailable(mActivity)){
            callUpcomingTaskApi();
        }
        return mView;
    }

    private void initializeViews() {
        mActivity = (TaskListActivity) getActivity();
        mListView = mView.findViewById(R.id.fragment_upcoming_listview);
        mEmptyView = mView.findViewById(R.id.fragment_upcoming_empty_view);
        // The empty view shows whenever the adapter is missing or has no rows.
        mListView.setEmptyView(mEmptyView);
        mCheck = new CheckNetworkConnection();
        mDisplay = new DisplayAlert();
        mApiRequest = new ApiRequest();
        mHandle = new HandleVolley();
        mProgress = new ProgressDialog(mActivity);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
        mTaskList = new ArrayList<>();

    }

    private void callUpcomingTaskApi() {
        mProgress.setMessage("Loading, Please wait...");
        mProgress.show();

        HashMap <String,String> params = new HashMap<>();
        // Sent under "teacher_id"; a missing preference sends an empty string.
        params.put("teacher_id",mPrefs.getString("teacher_id",""));

        mApiRequest.getPostResponse(mActivity, params, Singleton.getInstance().getUrlBase() + Singleton.getInstance().getUrlUpcomingTaskList(), new VolleyResponseListener() {
            @Override
            public void onResponse(String response) {
                mProgress.dismiss();
                // A null response skips parsing but still installs the adapter below with the
                // list's current contents.
                if (response !=null){
                    try {
                        JSONObject obj = new JSONObject(response);
                        // Any status other than "yes" (case-insensitive) keeps the previous rows;
                        // a missing status key throws and shows the alert.
                        if (obj.getString("status").equalsIgnoreCase("yes")){
                            JSONArray arr = obj.getJSONArray("upcoming_task_list");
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
                                // The description's HTML markup is reduced to plain text through
                                // stripHtml.
                                bean.setDesc(stripHtml(object.getString("description")));
                                mTaskList.add(bean);
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed reply or a missing field stops parsing at that entry; rows
                        // added earlier remain and are still shown by the adapter below.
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
     * Same conversion as fromHtml below, but returns a plain string; a null input yields an empty
     * string instead of reaching Html.fromHtml.
     */
    public String stripHtml(String html){
        if (html ==null){
            return "";
        }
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

    /**
     * Keeps the styling spans instead of flattening them to a string; null becomes an empty
     * SpannableString, and API 24 and later use the legacy flag.
     */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            return new SpannableString("");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(html);
        }
    }
}
