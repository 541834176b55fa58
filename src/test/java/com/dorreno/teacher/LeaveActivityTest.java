/*
 * Robolectric tests for the leave list and the apply or edit form, run against the stub school
 * server after signing in as "demo", with the server's "leaves" array checked after each send. The
 * list tests follow one path: the list starts ApplyLeaveActivity for a result, the test builds
 * that activity from the captured intent, fills and sends the form, waits for it to finish, then
 * passes its result back with receiveResult and waits for the list to reload. The form helpers
 * wait for async work. openApply waits for the four leave type buttons, pickType for the balance
 * progress bar to hide, and pick drives the date picker dialogs. Dates are taken relative to
 * today, so the expected strings are built with the same formatter.
 */
package com.dorreno.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreno.teacher.activities.ApplyLeaveActivity;
import com.dorreno.teacher.activities.LeaveActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.StringJoiner;

import school.stub.SchoolServer;

/** The leave list, applying and editing a leave, and ApplyLeaveActivity's rules. */
@RunWith(RobolectricTestRunner.class)
public class LeaveActivityTest {
    /**
     * Same day-month-year form as the screen's date texts and the stored from_date and to_date,
     * e.g. 1 February 2027 is "01-02-2027".
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.signIn("demo");
    }

    @Test
    public void applyThroughTheListStoresTheLeaveAndReloadsIt() throws Exception {
        LeaveActivity list = openList();
        assertEquals(3, rows(list).getAdapter().getItemCount());   // demo's leaves of 2026-2027
        list.findViewById(R.id.activity_leaves_button_apply).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        // The form is built from the exact intent the list started, so any extras the list passed
        // are kept.
        ApplyLeaveActivity apply = openApply(started.intent);
        pickType(apply, 0);                                          // Casual Leave: 12, 2.5 taken
        // Casual Leave has 12 days with 2.5 taken, so the balance shown is 12 - 2.5 = 9.5.
        assertEquals("9.5", text(apply, R.id.activity_apply_leave_textView_balance));
        LocalDate from = LocalDate.now().plusDays(10);
        pickDates(apply, from, from.plusDays(2));
        // The count includes both ends: today+10 through today+12 is 3 days.
        assertEquals("3", text(apply, R.id.activity_apply_leave_edittext_days));
        write(apply, "Wedding");
        apply.findViewById(R.id.activity_apply_leave_textView_send).performClick();
        // The form finishes only after the server accepts the leave, so finishing marks a
        // successful send.
        TestSupport.idleUntil(apply::isFinishing);

        // The new leave gets id "6" after the stub's five leaves. Session "1" is the full day the
        // form starts with, and leave_type "1" is the first type button.
        assertEquals(from.format(DMY) + "|" + from.plusDays(2).format(DMY) + "|1|3|Wedding|1",
                stored("6", "from_date", "to_date", "session", "no_of_days", "message", "leave_type"));
        // The apply activity's own result code and intent are handed to the list, which reloads
        // from the server and grows from 3 rows to 4.
        shadowOf(list).receiveResult(started.intent, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        TestSupport.idleUntil(() -> rows(list).getAdapter().getItemCount() == 4);
        // The balance has dropped by the 3 days.
        ApplyLeaveActivity again = openApply(new Intent());
        pickType(again, 0);
        // Taken grows from 2.5 to 2.5 + 3 = 5.5 once the new leave is stored.
        assertEquals("5.5", text(again, R.id.activity_apply_leave_textView_taken));
    }

    @Test
    public void editThroughTheListChangesTheStoredLeave() throws Exception {
        LeaveActivity list = openList();
        // The row is found by its message text, and its edit button starts the form for leave "1".
        rowSaying(rows(list), R.id.list_item_leaves_message, "Family function").findViewById(R.id.list_item_leaves_edit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        ApplyLeaveActivity apply = openApply(started.intent);
        // Every field and the type come from the leave (Casual, full day, 2 days).
        TestSupport.idleUntil(() -> typeGroup(apply).getCheckedRadioButtonId() == typeGroup(apply).getChildAt(0).getId());
        assertEquals("Edit Leave", apply.getSupportActionBar().getTitle());
        // The edited leave runs from today+5 to today+6, both ends counted, hence 2 days.
        assertEquals(LocalDate.now().plusDays(5).format(DMY) + "|" + LocalDate.now().plusDays(6).format(DMY) + "|2|Family function",
                text(apply, R.id.activity_apply_leave_textView_from_date, R.id.activity_apply_leave_textView_to_date,
                        R.id.activity_apply_leave_edittext_days, R.id.activity_apply_leave_editText_message));
        assertTrue(((RadioButton) apply.findViewById(R.id.activity_apply_leave_rb_full_day)).isChecked());

        // Switching to afternoon makes the leave a half day. After the new from date is picked,
        // the leave is stored with session "3", 0.5 days and an empty to_date.
        apply.findViewById(R.id.activity_apply_leave_rb_aftrernoon).performClick();
        pickDates(apply, LocalDate.now().plusDays(7), null);
        write(apply, "Family function, half day");
        apply.findViewById(R.id.activity_apply_leave_textView_send).performClick();
        TestSupport.idleUntil(apply::isFinishing);
        assertEquals("3|0.5||Family function, half day", stored("1", "session", "no_of_days", "to_date", "message"));
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(apply).getResultIntent());
        // The reloaded row shows the session name with the half-day count, which confirms the list
        // used the server's new data.
        TestSupport.idleUntil(() -> rowSaying(rows(list), R.id.list_item_leaves_session, "AFTERNOON SESSION, 0.5 day(s)") != null);
    }

    @Test
    public void sendChecksInOrderAndSendsNothingUntilAllPass() throws Exception {
        ApplyLeaveActivity apply = openApply(new Intent());
        View send = apply.findViewById(R.id.activity_apply_leave_textView_send);
        send.performClick();
        assertEquals("Type your leave letter content", ShadowToast.getTextOfLatestToast());
        write(apply, "Leave");
        pickDates(apply, LocalDate.now().plusDays(1), null);      // a full day wants the to date too
        send.performClick();
        assertEquals("Required from date and to date", ShadowToast.getTextOfLatestToast());
        // Choosing morning clears the from date (see the half-day test), which is why the next
        // send asks for a date again.
        apply.findViewById(R.id.activity_apply_leave_rb_morning).performClick();
        send.performClick();
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());
        pickDates(apply, LocalDate.now().plusDays(1), null);
        send.performClick();
        assertEquals("Please select leave type", ShadowToast.getTextOfLatestToast());
        assertEquals(5, server.data.getJSONArray("leaves").length());
        assertFalse(apply.isFinishing());
    }

    @Test
    public void halfDayHidesTheToDateAndCountsHalfADay() throws Exception {
        ApplyLeaveActivity apply = openApply(new Intent());
        View toRow = apply.findViewById(R.id.activity_apply_leave_ll_to_date);
        // Morning hides the to-date row with INVISIBLE, so it keeps its space. It also resets the
        // from date and sets the count to 0.5. Going back to full day shows the row again with an
        // empty count.
        pickDates(apply, LocalDate.now().plusDays(3), LocalDate.now().plusDays(4));
        apply.findViewById(R.id.activity_apply_leave_rb_morning).performClick();
        assertEquals(View.INVISIBLE, toRow.getVisibility());
        assertEquals("0.5", text(apply, R.id.activity_apply_leave_edittext_days));
        assertEquals("Select From Date", text(apply, R.id.activity_apply_leave_textView_from_date));
        apply.findViewById(R.id.activity_apply_leave_rb_full_day).performClick();
        assertEquals(View.VISIBLE, toRow.getVisibility());
        assertEquals("", text(apply, R.id.activity_apply_leave_edittext_days));

        // An afternoon leave opened for editing keeps its from date and day count, without a to date.
        Intent edit = new Intent().putExtra("id", "3").putExtra("message", "Bank work").putExtra("from_date", "01-02-2027")
                .putExtra("to_date", "").putExtra("type", "1").putExtra("session", "AFTERNOON SESSION").putExtra("days", "0.5");
        // An edit intent carries the leave's fields as string extras. The session extra is the
        // display name "AFTERNOON SESSION", and "to_date" is empty for a half day.
        ApplyLeaveActivity edited = openApply(edit);
        assertTrue(((RadioButton) edited.findViewById(R.id.activity_apply_leave_rb_aftrernoon)).isChecked());
        assertEquals(View.INVISIBLE, edited.findViewById(R.id.activity_apply_leave_ll_to_date).getVisibility());
        assertEquals("01-02-2027|0.5", text(edited, R.id.activity_apply_leave_textView_from_date, R.id.activity_apply_leave_edittext_days));
    }

    @Test
    public void dayCountIncludesBothEndsAndFollowsTheFromDate() throws Exception {
        ApplyLeaveActivity apply = openApply(new Intent());
        LocalDate day = LocalDate.now().plusDays(2);
        // The same day as from and to counts as 1 because both ends are included.
        pickDates(apply, day, day);
        assertEquals("1", text(apply, R.id.activity_apply_leave_edittext_days));
        pickDates(apply, day.minusDays(1), null);                    // the to date still fits and is counted again
        assertEquals("2", text(apply, R.id.activity_apply_leave_edittext_days));
        // January 30 of next year comes after the chosen to date, so the to date is reset and the
        // count is emptied.
        LocalDate jan30 = LocalDate.of(LocalDate.now().getYear() + 1, 1, 30);
        pickDates(apply, jan30, null);                               // now after the to date, which is dropped
        assertEquals("Select To Date|", text(apply, R.id.activity_apply_leave_textView_to_date, R.id.activity_apply_leave_edittext_days));
        // January 30 to February 2 covers January 30 and 31 and February 1 and 2, so the count is
        // 4 across the month end.
        pickDates(apply, jan30, jan30.plusDays(3));                  // across a month end
        assertEquals("4", text(apply, R.id.activity_apply_leave_edittext_days));
    }

    @Test
    public void applyBeyondTheBalanceShowsTheServersMessage() throws Exception {
        ApplyLeaveActivity apply = openApply(new Intent());
        pickType(apply, 0);                                          // 9.5 days available
        write(apply, "Long trip");
        // Today+1 through today+10 is 10 days, above the 9.5 available. The server refuses the
        // leave and its message is shown in an alert.
        pickDates(apply, LocalDate.now().plusDays(1), LocalDate.now().plusDays(10));
        apply.findViewById(R.id.activity_apply_leave_textView_send).performClick();
        TestSupport.idleUntil(() -> alertMessage() != null);
        assertEquals("Only 9.5 day(s) of this leave available", alertMessage());
        assertFalse(apply.isFinishing());
        assertEquals(5, server.data.getJSONArray("leaves").length());
    }

    @Test
    public void balanceCardShowsOnlyForATypeWithAnAllowance() throws Exception {
        ApplyLeaveActivity apply = openApply(new Intent());
        View card = apply.findViewById(R.id.activity_apply_leave_cardView_balance);
        // Sick Leave has 10 days with 1 taken, so total, taken and balance read 10, 1 and 9.
        pickType(apply, 1);                                          // Sick Leave: 10, 1 taken
        assertEquals("10|1|9", text(apply, R.id.activity_apply_leave_textView_total, R.id.activity_apply_leave_textView_taken,
                R.id.activity_apply_leave_textView_balance));
        assertEquals(View.VISIBLE, card.getVisibility());
        pickType(apply, 3);                                          // Loss of Pay: no allowance
        assertEquals(View.GONE, card.getVisibility());
        // Going back to Sick Leave shows the card again, so the hidden card after the failed
        // request for type 2 is caused by the failure and not left over from Loss of Pay.
        pickType(apply, 1);
        server.setFailing(true);
        pickType(apply, 2);
        assertEquals(View.GONE, card.getVisibility());
    }

    // ---- helpers ----

    private LeaveActivity openList() {
        LeaveActivity list = Robolectric.buildActivity(LeaveActivity.class).setup().get();
        // Waits for the adapter and at least one laid-out row, since rowSaying only searches rows
        // that exist as child views.
        TestSupport.idleUntil(() -> rows(list).getAdapter() != null && rows(list).getChildCount() > 0);
        return list;
    }

    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.activity_leaves_recyclerView);
    }

    /**
     * Checks only the RecyclerView's current child views and returns the first whose given
     * TextView matches exactly, or null. The null result serves as a wait condition.
     */
    private static View rowSaying(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (((TextView) rv.getChildAt(i).findViewById(id)).getText().toString().equals(text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private static ApplyLeaveActivity openApply(Intent intent) {
        // The component is set explicitly so a bare new Intent() also targets ApplyLeaveActivity.
        ApplyLeaveActivity apply = Robolectric.buildActivity(ApplyLeaveActivity.class, intent.setClassName(
                "com.dorreno.teacher", ApplyLeaveActivity.class.getName())).setup().get();
        TestSupport.idleUntil(() -> typeGroup(apply).getChildCount() == 4);   // the school's leave types
        return apply;
    }

    private static RadioGroup typeGroup(Activity a) {
        return a.findViewById(R.id.activity_apply_leave_radiogroup_type);
    }

    /** Checks a type's button and waits for its balance request to end. */
    private static void pickType(ApplyLeaveActivity apply, int index) {
        // Clicking checks the type and starts its balance request. The progress bar turning GONE
        // marks the end of that request, whether it succeeded or failed.
        typeGroup(apply).getChildAt(index).performClick();
        TestSupport.idleUntil(() -> apply.findViewById(R.id.activity_apply_leave_progressBar_balance).getVisibility() == View.GONE);
    }

    /** Picks the from date (and the to date unless null) in the screen's date pickers. */
    private static void pickDates(ApplyLeaveActivity apply, LocalDate from, LocalDate to) {
        pick(apply, R.id.activity_apply_leave_ll_from_date, from);
        if (to != null) {
            pick(apply, R.id.activity_apply_leave_ll_to_date, to);
        }
    }

    private static void pick(ApplyLeaveActivity apply, int row, LocalDate date) {
        apply.findViewById(row).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so February (month value 2) is passed as 1.
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Helps leave the picked date applied to the form and its day count before the next step.
        shadowOf(Looper.getMainLooper()).idle();                     // the button's click arrives as a message
    }

    /** The views' texts, joined by "|". */
    private static String text(Activity a, int... ids) {
        StringJoiner out = new StringJoiner("|");
        for (int id : ids) {
            out.add(((TextView) a.findViewById(id)).getText());
        }
        return out.toString();
    }

    private static void write(Activity a, String message) {
        ((EditText) a.findViewById(R.id.activity_apply_leave_editText_message)).setText(message);
    }

    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            // A send may first show a progress dialog, so only a showing AlertDialog counts.
            return null;                                             // none, or still the progress dialog
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The stored leave's fields, joined by "|". */
    private String stored(String id, String... keys) throws Exception {
        // Finds the leave by id in the stub's data and joins the requested keys in the order
        // given. It throws when the id is missing, so the failure names the leave.
        JSONArray leaves = server.data.getJSONArray("leaves");
        for (int i = 0; i < leaves.length(); i++) {
            if (leaves.getJSONObject(i).getString("id").equals(id)) {
                StringJoiner out = new StringJoiner("|");
                for (String key : keys) {
                    out.add(leaves.getJSONObject(i).getString(key));
                }
                return out.toString();
            }
        }
        throw new AssertionError("no leave " + id);
    }
}
