package com.dorreno.teacher.utils;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Shows a message in an alert with an OK button. */
public class DisplayAlert {

    public void ShowAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
