package com.dorreno.teacher.controllers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorreno.teacher.utils.VolleyResponseListener;

import java.util.Map;

/** Sends the school server's requests: a form POST whose answer text goes to the listener. */
public class ApiRequest {

    private static RequestQueue mRequestQueue;
    private static Context mQueueContext;

    public void getPostResponse(Context context, final Map<String, String> params, String url, final VolleyResponseListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener::onResponse, listener::onError) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        getRequestQueue(context).add(request);
    }

    private static synchronized RequestQueue getRequestQueue(Context context) {
        // One queue for the running application; a new application gets a new one.
        if (mRequestQueue == null || mQueueContext != context.getApplicationContext()) {
            if (mRequestQueue != null) {
                mRequestQueue.stop();
            }
            mQueueContext = context.getApplicationContext();
            mRequestQueue = Volley.newRequestQueue(mQueueContext);
        }
        return mRequestQueue;
    }
}
