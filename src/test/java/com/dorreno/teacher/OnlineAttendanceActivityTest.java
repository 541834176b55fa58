/*
 * Exercises OnlineAttendanceActivity end to end: choosing a class-section, a period and optionally
 * an elective or language through dialogs, ticking rows in the RecyclerView and answering the
 * submit confirmation. choose and choosePeriod click a field, wait for its dialog's list, click a
 * row and wait for what it loads; submitAndAnswer clicks submit and presses a button of the
 * confirm AlertDialog. Each test starts from setUp's signed-in demo teacher and reads what was
 * saved from the attendance array in server.data. The period picker refuses to open before a
 * class-section is chosen, so the helpers are called in that order.
 */
package com.dorreno.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreno.teacher.activities.OnlineAttendanceActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import school.stub.SchoolServer;

/** One period's online attendance, and OnlineAttendanceActivity's branches. */
@RunWith(RobolectricTestRunner.class)
public class OnlineAttendanceActivityTest {
    /**
     * Its data JSON holds the saved attendance rows; setFailing makes the save request fail.
     */
    private SchoolServer server;
    /**
     * Built anew in setUp for each test.
     */
    private OnlineAttendanceActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.signIn("demo");
        activity = Robolectric.buildActivity(OnlineAttendanceActivity.class).setup().get();
        // Waits until the latest dialog has closed after the year id is fetched, so the first
        // click of a test does not land while the activity is still loading.
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());   // the year id
    }

    @Test
    public void untickedStudentsAreSavedAbsentAfterYes() throws Exception {
        choose(R.id.activity_online_attendance_edittext_class_section, R.id.dialog_box_class_section_listView, "Class 6-A");
        choosePeriod();
        // Class 6-A has four students here and every row starts ticked, so an untouched submit
        // would mark all four present.
        assertEquals("4", text(R.id.activity_online_attendance_textView_count));
        RecyclerView rv = activity.findViewById(R.id.activity_online_attendance_recyclerView);
        // Only rows laid out on screen are children of the RecyclerView, so this checks the
        // visible rows, not the adapter's whole list.
        for (int i = 0; i < rv.getChildCount(); i++) {                // the rows on screen
            assertTrue(((CheckBox) rv.getChildAt(i).findViewById(R.id.list_item_online_attendance_checkbox)).isChecked());
        }
        assertEquals("Kabir Singh|2", text(rv.getChildAt(1), R.id.list_item_online_attendance_textView_name) + "|"
                + text(rv.getChildAt(1), R.id.list_item_online_attendance_textView_roll));
        // Each tap toggles a row's checkbox, so rows 0 and 1 become unticked; row 1 is Kabir
        // Singh, roll 2.
        tapRow(rv, 0);
        tapRow(rv, 1);
        assertFalse(((CheckBox) rv.getChildAt(1).findViewById(R.id.list_item_online_attendance_checkbox)).isChecked());
        submitAndAnswer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.idleUntil(activity::isFinishing);
        assertEquals("Attendance saved successfully", ShadowToast.getTextOfLatestToast());
        JSONArray saved = server.data.getJSONArray("attendance");
        assertEquals(1, saved.length());
        JSONObject row = saved.getJSONObject(0);
        // Worked case: the two tapped rows are students 8 and 9, so they are saved absent and 10
        // and 11 present, with class 3, section 3, year 7 and teacher 101 for Class 6-A and demo,
        // all read as strings joined by |.
        assertEquals("10,11|8,9|3|3|7|101", row.getString("present_studentsids") + "|" + row.getString("absent_studentids")
                + "|" + row.getString("class_id") + "|" + row.getString("section_id") + "|" + row.getString("year_id")
                + "|" + row.getString("teacher_id"));
    }

    @Test
    public void classAndPeriodAreRequiredInOrder() throws Exception {
        // Before anything is chosen, submit asks for the class-section and the period field
        // refuses to open.
        activity.findViewById(R.id.activity_online_attendance_button_submit).performClick();
        assertEquals("Please select class & section", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.activity_online_attendance_edittext_periods).performClick();
        assertEquals("Please select class & section first", ShadowToast.getTextOfLatestToast());
        choose(R.id.activity_online_attendance_edittext_class_section, R.id.dialog_box_class_section_listView, "Class 6-A");
        activity.findViewById(R.id.activity_online_attendance_button_submit).performClick();
        assertEquals("Please select period", ShadowToast.getTextOfLatestToast());
        // With a class chosen, the elective/language field still needs a period; its toast says
        // periods, plural, unlike submit's.
        activity.findViewById(R.id.activity_online_attendance_edittext_elective_language).performClick();
        assertEquals("Please select periods", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classes11And12PickAnElectiveAndSelectClearsIt() throws Exception {
        // Class 11-A opens the elective dialog rather than the language dialog, so choose is given
        // dialog_box_elective_listView for it.
        choose(R.id.activity_online_attendance_edittext_class_section, R.id.dialog_box_class_section_listView, "Class 11-A");
        choosePeriod();
        assertEquals("4", text(R.id.activity_online_attendance_textView_count));
        choose(R.id.activity_online_attendance_edittext_elective_language, R.id.dialog_box_elective_listView, "CS-11");
        assertEquals("CS-11", text(R.id.activity_online_attendance_edittext_elective_language));
        assertEquals("2", text(R.id.activity_online_attendance_textView_count));     // students 14 and 15
        // Choosing -Select- empties the field and brings back the whole class of 4.
        choose(R.id.activity_online_attendance_edittext_elective_language, R.id.dialog_box_elective_listView, "-Select-");
        assertEquals("", text(R.id.activity_online_attendance_edittext_elective_language));
        assertEquals("4", text(R.id.activity_online_attendance_textView_count));
    }

    @Test
    public void otherClassesPickALanguageAndARefusedListCannotBeSubmitted() throws Exception {
        choose(R.id.activity_online_attendance_edittext_class_section, R.id.dialog_box_class_section_listView, "Class 6-A");
        choosePeriod();
        // Class 6-A opens the language dialog; the row reads TAM but the field then shows
        // TAM-Second Language.
        choose(R.id.activity_online_attendance_edittext_elective_language, R.id.dialog_box_languages_listView, "TAM");
        assertEquals("TAM-Second Language", text(R.id.activity_online_attendance_edittext_elective_language));
        assertEquals("1", text(R.id.activity_online_attendance_textView_count));     // student 10
        // "No" in the confirmation sends nothing.
        submitAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, server.data.getJSONArray("attendance").length());
        choose(R.id.activity_online_attendance_edittext_elective_language, R.id.dialog_box_languages_listView, "-Select-");
        assertEquals("4", text(R.id.activity_online_attendance_textView_count));
        // Nobody takes French: the server refuses the list.
        choose(R.id.activity_online_attendance_edittext_elective_language, R.id.dialog_box_languages_listView, "FRE");
        // choose also returns once an alert appears, so the refusal's message can be read straight
        // after it.
        assertEquals("No students found", alertMessage());
        // An empty list shows its count as two digits, 00.
        assertEquals("00", text(R.id.activity_online_attendance_textView_count));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_online_attendance_textView_empty).getVisibility());
        activity.findViewById(R.id.activity_online_attendance_button_submit).performClick();
        // Submitting an empty list only shows an alert: no confirmation is asked and no row is
        // saved.
        assertEquals("Student list empty", alertMessage());
        assertEquals(0, server.data.getJSONArray("attendance").length());
    }

    @Test
    public void aSaveTheServerFailsIsReported() throws Exception {
        choose(R.id.activity_online_attendance_edittext_class_section, R.id.dialog_box_class_section_listView, "Class 6-A");
        choosePeriod();
        // Only the save fails: the class-section and period were loaded before failing was
        // switched on.
        server.setFailing(true);
        submitAndAnswer(DialogInterface.BUTTON_POSITIVE);
        TestSupport.idleUntil(() -> alertMessage() != null);
        assertFalse(activity.isFinishing());
        assertEquals(0, server.data.getJSONArray("attendance").length());
    }

    // ---- helpers ----

    /** Taps a picker field, waits for its dialog's list and taps the row showing label; then waits for what it loads. */
    private void choose(int field, int listId, String label) {
        // The dialog may open only after a request returns, so the wait checks both that the
        // latest dialog is showing and that it holds the expected list.
        activity.findViewById(field).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(listId) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        // Rows are built from the adapter with getView rather than read from the ListView's
        // children, so rows off screen are matched too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(titleId(listId))).getText().toString().equals(label)) {
                // performItemClick with position and id both i reaches the dialog's item listener
                // as a real tap would.
                list.performItemClick(row, i, i);
                // Either the dialog closes and the choice loads, or an alert such as No students
                // found appears; either ends the wait.
                TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing() || alertMessage() != null);
                return;
            }
        }
        // A label with no matching row fails the test by name instead of silently choosing
        // nothing.
        throw new AssertionError("no row " + label);
    }

    /**
     * Maps each dialog's list to the TextView id holding its row title; any other list, the
     * periods list included, falls back to the period name view.
     */
    private static int titleId(int listId) {
        if (listId == R.id.dialog_box_class_section_listView) {
            return R.id.list_item_class_textView_title;
        } else if (listId == R.id.dialog_box_elective_listView) {
            return R.id.list_item_elective_textView_title;
        } else if (listId == R.id.dialog_box_languages_listView) {
            return R.id.list_item_language_textView_title;
        }
        return R.id.list_item_periods_textView_name;
    }

    /** Today's first period of the chosen class-section; its subject shows in brackets. */
    private void choosePeriod() {
        activity.findViewById(R.id.activity_online_attendance_edittext_periods).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_box_periods_listView) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_box_periods_listView);
        // Row 0 is taken without matching any text; the assert then checks that the field shows
        // name (subject) taken from that same row.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        assertEquals(text(row, R.id.list_item_periods_textView_name) + " (" + text(row, R.id.list_item_periods_textView_subject) + ")",
                text(R.id.activity_online_attendance_edittext_periods));
        TestSupport.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rv = activity.findViewById(R.id.activity_online_attendance_recyclerView);
        // Waits until student rows are laid out, since the list is filled only after the period is
        // chosen.
        TestSupport.idleUntil(() -> rv.getChildCount() > 0);
    }

    /** A finger tap in the middle of a row, as RecyclerTouchListener sees it. */
    private static void tapRow(RecyclerView rv, int index) {
        View row = rv.getChildAt(index);
        // The centre of the row in RecyclerView coordinates, since getLeft and getTop are relative
        // to the parent the events are dispatched to.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and then up 50 ms later at the same point: a short press with no movement, which a
        // gesture detector reads as a single tap.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void submitAndAnswer(int button) {
        activity.findViewById(R.id.activity_online_attendance_button_submit).performClick();
        // The confirm dialog is read right after the click with no idle in between.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to submit this attendance?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();                     // the button's click arrives as a message
    }

    private String text(int id) {
        // android.R.id.content is the activity's content root, so the two-argument form serves
        // both the activity's fields and row views.
        return text(activity.findViewById(android.R.id.content), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Same rule as in LoginActivityTest: null unless the latest dialog is a showing AlertDialog.
     */
    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
