/*
 * Checks TaskListActivity's Today and Upcoming tabs by reading each fragment's ListView rows
 * through rows and comparing them with tasks dated relative to the current day. setUp signs in
 * demo; one test signs in limited instead to see the empty views, and one makes the server fail
 * before the activity is built to see HandleVolley's message in an alert. Dates come from
 * LocalDate.now in dd-MM-yyyy form, so the expected strings follow the day the tests run.
 */
package com.dorreno.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.ServerError;
import com.dorreno.teacher.activities.TaskListActivity;
import com.dorreno.teacher.utils.HandleVolley;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.StringJoiner;

import school.stub.SchoolServer;

/** TaskListActivity's Today and Upcoming tabs against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TaskListActivityTest {
    /**
     * Kept so serverFailureShowsTheAlert can make requests fail.
     */
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.signIn("demo");
    }

    @Test
    public void todayTabThenUpcomingTabListTheirTasks() {
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        TabLayout tabs = tasks.findViewById(R.id.activity_task_list_tablayout);
        // Tab titles and the selected position are joined into one string: Today, at position 0,
        // is selected on start.
        assertEquals("Today|Upcoming|0", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText() + "|" + tabs.getSelectedTabPosition());
        String today = date(0);
        // Tasks dated today only, the HTML of a description reduced to its text.
        assertEquals("Staff meeting|" + today + "|09:00 AM|Meet in the conference hall\n"
                + "Submit marks|" + today + "|02:30 PM|Upload the unit test marks of Class 6 A", rows(tasks, R.id.fragment_today_listview));

        // Selecting Upcoming and then idling lets its fragment be created before rows looks up its
        // list.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Dated after today: neither today's nor yesterday's.
        assertEquals("Science exhibition|" + date(1) + "|10:30 AM|Bring charts\n"
                + "Parent meeting|" + date(3) + "|11:00 AM|Parents of Class 6 B", rows(tasks, R.id.fragment_upcoming_listview));
    }

    @Test
    public void teacherWithoutTasksSeesTheEmptyView() throws Exception {
        // Signs in as limited after setUp's demo and before the activity is built, so the activity
        // starts as the limited teacher.
        TestSupport.signIn("limited");
        TaskListActivity tasks = Robolectric.buildActivity(TaskListActivity.class).setup().get();
        // rows gives an empty string when the adapter has no items, since nothing is added to the
        // StringJoiner.
        assertEquals("", rows(tasks, R.id.fragment_today_listview));
        assertEquals(View.GONE, tasks.findViewById(R.id.fragment_today_listview).getVisibility());
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.fragment_today_empty_view).getVisibility());
        ((TabLayout) tasks.findViewById(R.id.activity_task_list_tablayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", rows(tasks, R.id.fragment_upcoming_listview));
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.fragment_upcoming_empty_view).getVisibility());
    }

    @Test
    public void serverFailureShowsTheAlert() {
        server.setFailing(true);
        Robolectric.buildActivity(TaskListActivity.class).setup();
        // Waits for an AlertDialog specifically; a dialog of another kind shown first does not
        // match.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog alert = ShadowDialog.getLatestDialog();
        // The expected text is HandleVolley's own message for a ServerError, the same mapping the
        // login test uses.
        assertEquals(new HandleVolley().handleError(new ServerError()),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    /** The list's rows as title|date|time|description, one a line, once its answer has arrived. */
    private static String rows(TaskListActivity tasks, int listId) {
        // The list may not exist until its tab's fragment has a view, so both the view and its
        // adapter are awaited.
        TestSupport.idleUntil(() -> tasks.findViewById(listId) != null && ((ListView) tasks.findViewById(listId)).getAdapter() != null);
        ListView list = tasks.findViewById(listId);
        StringJoiner out = new StringJoiner("\n");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            StringJoiner cells = new StringJoiner("|");
            for (int id : new int[]{R.id.list_item_task_title, R.id.list_item_task_date, R.id.list_item_task_time, R.id.list_item_task_desc}) {
                // Each cell is trimmed, so whitespace left around a description once its HTML is
                // reduced to text does not affect the comparison.
                cells.add(((TextView) row.findViewById(id)).getText().toString().trim());
            }
            out.add(cells.toString());
        }
        return out.toString();
    }

    private static String date(int days) {
        // Today plus days in dd-MM-yyyy, the form the rows show: date(0) is today, date(3) three
        // days on.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }
}
