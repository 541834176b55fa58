package com.dorreno.teacher.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The dashboard's Calendar destination.
 * The feature's own screen is not part of this code: this only opens, titled by its manifest label.
 */
public class CalendarActivity extends AppCompatActivity {
}
