/*
 * Maps a failed request's error to one fixed message by testing its class in turn, and gives a
 * general message for any other error, including null.
 */
package com.dorreno.teacher.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/** Turns a failed request into a message a teacher can read. */
public class HandleVolley {

    public String handleError(VolleyError error) {
        if (error instanceof TimeoutError) {
            return "The server took too long to answer, please try again.";
        } else if (error instanceof NoConnectionError) {
            return "Unable to reach the server, please check your connection.";
        } else if (error instanceof AuthFailureError) {
            return "Authentication failed, please sign in again.";
        } else if (error instanceof ServerError) {
            return "Something went wrong at server side, try later.";
        } else if (error instanceof NetworkError) {
            return "Network error, please try again.";
        } else if (error instanceof ParseError) {
            return "Unable to read the server's answer.";
        }
        // Also reached for a null error, since instanceof is false for null.
        return "Something went wrong, please try again.";
    }
}
