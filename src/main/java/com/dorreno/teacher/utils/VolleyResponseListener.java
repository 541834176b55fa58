package com.dorreno.teacher.utils;

import com.android.volley.VolleyError;

/** Receives the answer text of a request, or the error that stopped it. */
public interface VolleyResponseListener {

    void onResponse(String response);

    void onError(VolleyError error);
}
