/*
 * Robolectric tests that start HomePageActivity against the stub school server after TestSupport
 * has signed a user in, then read the grid, the dialogs, the started intents and the shared
 * preferences. Each test reaches the screen through open(from, until), which clears Robolectric's
 * dialog record, builds the activity with an optional "from" extra and idles the main looper until
 * a condition on the activity holds. open(from) uses the grid adapter as that condition, since the
 * grid only gets an adapter once the access list has loaded. The helpers tiles, started and alert
 * turn screen state into strings or a dialog, so one assertion can compare a whole list.
 */
package com.dorreno.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.dorreno.teacher.activities.HomePageActivity;
import com.dorreno.teacher.activities.LoginActivity;
import com.dorreno.teacher.models.HomeBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.StringJoiner;
import java.util.function.Predicate;

import school.stub.SchoolServer;

/** The dashboard's tiles and shortcuts, the update prompt, logout and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomePageActivityTest {
    /**
     * The shortcut views outside the grid, clicked in this order by the first test. Its expected
     * string of screen names follows the same order, so reordering this array means reordering
     * that string too.
     */
    private static final int[] SHORTCUTS = {R.id.activity_home_attendance_layout, R.id.activity_home_marks_layout,
            R.id.activity_home_sms_layout, R.id.activity_home_time_table_layout, R.id.activity_home_leave_layout,
            R.id.activity_home_payslip_layout, R.id.activity_home_calendar_layout, R.id.activity_home_notification_layout,
            R.id.activity_home_student_info_layout, R.id.activity_home_support_layout, R.id.activity_home_my_profile,
            R.id.activity_home_circular_layout, R.id.activity_home_healthcare, R.id.activity_home_task,
            R.id.activity_home_student_observation_layout, R.id.activity_home_staff_observation_layout,
            R.id.activity_home_competition_layout};
    /**
     * Holds the stub's data, which tests edit in place (server.data) to change what the activity
     * receives.
     */
    private SchoolServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.signIn("demo");
        // The activity reads and writes the application's default preferences, so the tests check
        // values such as "current_year" and "is_logged_in" here.
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void demoTeacherGetsEveryGrantedTileAndEachOpensItsScreen() {
        // Removing the year first proves that the assertion below sees a value the activity stored
        // during this run.
        prefs.edit().remove("current_year").commit();
        HomePageActivity home = open("login");
        assertEquals("2026-2027", prefs.getString("current_year", ""));
        assertEquals("Attendance|Online Attendance|Time Table|Task|Leave|Assignment|Notification|Circular|Calendar|"
                + "Student Information|Student Observation|Staff Observation|My Profile|Healthcare|Competition Attendance|"
                + "Visitor Information", tiles(home));
        // Each grid position is clicked by index, and the screen it starts is read at once.
        // getNextStartedActivity consumes the intent it returns, so every click yields its own
        // intent.
        GridView grid = home.findViewById(R.id.activity_home_gridview);
        StringJoiner opened = new StringJoiner(" ");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            grid.performItemClick(null, i, i);
            opened.add(started(home));
        }
        assertEquals("Attendance OnlineAttendance TimeTable TaskList Leave Assignment Notification Circular Calendar "
                + "StudentInfo StudentObservation StaffObservation TeacherProfile HealthcareList CompetitionList Visitor", opened.toString());
        opened = new StringJoiner(" ");
        // The shortcuts follow a different order and set from the grid. They include Marks Sheet,
        // SMS, Payslip and Support, and leave out Online Attendance, Assignment and Visitor.
        for (int id : SHORTCUTS) {
            home.findViewById(id).performClick();
            opened.add(started(home));
        }
        assertEquals("Attendance MarksSheet SMS TimeTable Leave Payslip Calendar Notification StudentInfo Support "
                + "TeacherProfile Circular HealthcareList TaskList StudentObservation StaffObservation CompetitionList", opened.toString());
        // Same version as the app: no prompt. The channel exists and notifications were asked for.
        assertNull(alert());
        assertNotNull(home.getSystemService(NotificationManager.class).getNotificationChannel("nps_itpl_acadamis_01"));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void limitedTeacherSeesOnlyGrantedTilesAndARefusedListShowsItsMessage() throws Exception {
        // Signing in again as "limited" replaces the demo user for the rest of this test.
        TestSupport.signIn("limited");
        assertEquals("Time Table|Task|Leave", tiles(open(null)));        // Assignment is listed with "0"

        // No teacher has this id, so the access list request is refused. The wait below looks for
        // the error alert instead of the grid adapter, which is never set in this case.
        prefs.edit().putString("teacher_id", "999").commit();
        HomePageActivity home = open(null, a -> alert() != null);
        assertEquals("Unknown teacher", ((TextView) alert().findViewById(android.R.id.message)).getText().toString());
        // When the list is refused, the grid keeps no adapter, so no tiles are shown.
        assertNull(((GridView) home.findViewById(R.id.activity_home_gridview)).getAdapter());
    }

    @Test
    public void updatePromptOnArrivalWhenTheServerVersionDiffers() throws Exception {
        // The stub's first app version entry now differs from the app, and the returned object is
        // kept so the same entry can be made mandatory later.
        JSONObject version = server.data.getJSONArray("app_versions").getJSONObject(0).put("version", "2.0");
        open(null);
        assertNull(alert());                                         // not arriving from login/splash

        // Arriving with "from" set to "splash" triggers the version check. An optional prompt is
        // cancelable and has a visible DISMISS button.
        open("splash", a -> alert() != null);
        AlertDialog optional = alert();
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());   // DISMISS
        assertTrue(shadowOf(optional).isCancelable());
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismiss click is handled through a posted message, so the looper must run before the
        // dialog is found closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(optional.isShowing());

        // With "mandatory" set to "1", the prompt loses its dismiss button (absent or GONE) and
        // cannot be cancelled.
        version.put("mandatory", "1");
        open("login", a -> alert() != null);
        Button dismiss = alert().getButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(dismiss == null || dismiss.getVisibility() == View.GONE);
        assertFalse(shadowOf(alert()).isCancelable());
        assertEquals("UPDATE NOW", alert().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void logoutFromTheMenuReturnsToLoginAsANewTask() {
        HomePageActivity home = open(null);
        // Logout sets "is_logged_in" to "false" and starts LoginActivity with exactly CLEAR_TASK
        // and NEW_TASK, so the back stack is dropped, and home finishes.
        shadowOf(home).clickMenuItem(R.id.menu_logout);
        assertEquals("false", prefs.getString("is_logged_in", ""));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        assertTrue(home.isFinishing());
    }

    @Test
    public void exitDialogButtons() {
        // Each call builds a fresh activity, so the three buttons are tried independently. Only
        // "Logout & Exit" changes "is_logged_in"; "Just Exit" leaves it "true".
        HomePageActivity home = exitDialog(DialogInterface.BUTTON_NEUTRAL);          // Cancel
        assertFalse(home.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        home = exitDialog(DialogInterface.BUTTON_NEGATIVE);                          // Just Exit
        assertTrue(home.isFinishing());
        assertEquals("true", prefs.getString("is_logged_in", ""));
        home = exitDialog(DialogInterface.BUTTON_POSITIVE);                          // Logout & Exit
        assertTrue(home.isFinishing());
        assertEquals("false", prefs.getString("is_logged_in", ""));
    }

    /**
     * Presses back on a freshly opened dashboard, checks that the exit dialog's three labels sit
     * on the positive, negative and neutral buttons in that order, clicks the requested one and
     * runs the looper so its handler runs.
     */
    private HomePageActivity exitDialog(int button) {
        HomePageActivity home = open(null);
        home.onBackPressed();
        // The latest dialog is the exit dialog because open cleared the dialog record and no
        // update prompt appears without a "from" extra.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Logout & Exit|Just Exit|Cancel", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "|"
                + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "|" + dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** The dashboard started as the sign-in screen starts it, once its access list has loaded. */
    private static HomePageActivity open(String from) {
        HomePageActivity home = open(from, a -> ((GridView) a.findViewById(R.id.activity_home_gridview)).getAdapter() != null);
        // The version answer was asked for before the access list and has arrived by now; a moment more.
        long until = System.currentTimeMillis() + 300;
        TestSupport.idleUntil(() -> System.currentTimeMillis() > until);
        return home;
    }

    private static HomePageActivity open(String from, Predicate<HomePageActivity> until) {
        // Clearing the record keeps dialogs from an earlier activity in the same test out of
        // alert() and getLatestDialog().
        ShadowDialog.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class);
        if (from != null) {
            intent.putExtra("from", from);
        }
        // setup() takes the activity through create, start, resume and visible before the wait
        // begins.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> until.test(home));
        return home;
    }

    private static String tiles(HomePageActivity home) {
        GridView grid = home.findViewById(R.id.activity_home_gridview);
        StringJoiner titles = new StringJoiner("|");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Titles are trimmed and have line breaks turned into spaces, so a two-line tile label
            // compares as one line, e.g. "Time\nTable" would read "Time Table".
            titles.add(((HomeBean) grid.getAdapter().getItem(i)).getTitle().trim().replace('\n', ' '));
        }
        return titles.toString();
    }

    /** The started screen's short name; it must be declared in the manifest. */
    private static String started(HomePageActivity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(home.getPackageManager().resolveActivity(next, 0));
        // getShortClassName gives the class relative to the app package, e.g.
        // ".activities.TimeTableActivity", which becomes "TimeTable" once the package prefix and
        // the "Activity" suffix are removed.
        return next.getComponent().getShortClassName().replace(".activities.", "").replace("Activity", "");
    }

    private static AlertDialog alert() {
        // Returns the first showing AlertDialog among those shown since the last reset, or null
        // when none is open. Closed or non-alert dialogs are skipped, so a dismissed prompt counts
        // as gone.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }
}
