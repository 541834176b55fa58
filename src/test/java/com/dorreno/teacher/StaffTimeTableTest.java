/*
 * Checks StaffTimeTableActivity as reached from the Staff entry of TimeTableActivity: setUp signs
 * in demo, clicks that entry and builds the activity from the Intent it started. day switches the
 * ViewPager to a weekday, finds the StaffTimeTableFragment whose day_no argument matches, binds
 * every item of its adapter and flattens each row's seven TextViews and background colour into one
 * line split by |. The tests compare those lines with the expected timetable.
 */
package com.dorreno.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorreno.teacher.activities.StaffTimeTableActivity;
import com.dorreno.teacher.activities.TimeTableActivity;
import com.dorreno.teacher.fragments.StaffTimeTableFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.StringJoiner;

/** The staff time table, one tab a weekday, through StaffTimeTableActivity and its fragments. */
@RunWith(RobolectricTestRunner.class)
public class StaffTimeTableTest {
    /**
     * Built from the Intent TimeTableActivity started, so whatever extras it passes are present.
     */
    private StaffTimeTableActivity activity;

    @Before
    public void setUp() throws Exception {
        // The server object is not kept, since no test here changes how it answers.
        TestSupport.server();
        TestSupport.signIn("demo");
        // Time Table -> Staff, as the teacher reaches it.
        TimeTableActivity type = Robolectric.buildActivity(TimeTableActivity.class).setup().get();
        type.findViewById(R.id.activity_time_table_type_ll_staff).performClick();
        Intent next = shadowOf(type).getNextStartedActivity();
        activity = Robolectric.buildActivity(StaffTimeTableActivity.class, next).setup().get();
    }

    @Test
    public void mondayShowsTheTeachersPeriods() {
        // Monday is day 1; day subtracts one to get the ViewPager page.
        String monday = day(1);
        // mCurrentYearId is read directly; 7 is the same year_id the attendance test sees saved.
        assertEquals("7", activity.mCurrentYearId);
        TabLayout tabs = activity.findViewById(R.id.activity_staff_time_table_tabLayout);
        StringJoiner titles = new StringJoiner(" ");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText());
        }
        // Six tabs, Monday to Saturday, with no Sunday.
        assertEquals("Mon Tue Wed Thu Fri Sat", titles.toString());
        // period|from|to|subject|class|room|other staff|colour: 12-hour times, "---" for no room,
        // the colours starting again at the sixth period.
        assertEquals("Period 1|08:30 AM|09:15 AM|English|Class 6 - A|R-101||#CC373B\n"
                + "Period 2|09:15 AM|10:00 AM|Mathematics|Class 6 - B|R-102||#E9B222\n"
                + "Period 3|10:15 AM|11:00 AM|English|Class 11 - A|---||#4477E0\n"
                + "Period 4|11:00 AM|11:45 AM|English|Class 2 - A|R-201||#7CCB31\n"
                + "Period 5|11:45 AM|12:30 PM|English|Class 6 - A|R-101||#DF52A1\n"
                + "Period 6|01:20 PM|02:05 PM|Mathematics|Class 11 - A|R-301|Other staff: Ms. Kavya Rao|#CC373B\n"
                + "Period 7|02:05 PM|02:50 PM|Mathematics|Class 6 - B|R-102||#E9B222", monday);
    }

    @Test
    public void otherTabsShowTheirOwnDay() {
        // Tuesday has periods 1 and 3 only, and its period 3 takes the second colour, #E9B222, so
        // colours follow row position, not period number.
        assertEquals("Period 1|08:30 AM|09:15 AM|English|Class 6 - A|R-101||#CC373B\n"
                + "Period 3|10:15 AM|11:00 AM|English|Class 11 - A|R-301||#E9B222", day(2));
        assertEquals("", day(6));                                   // no periods on Saturday
    }

    /** The tab's rows, one a line, once its answer has arrived. */
    private String day(int dayNo) {
        // Waits for a non-null pager adapter before setCurrentItem, so there are pages to move to.
        TestSupport.idleUntil(() -> activity.<ViewPager>findViewById(R.id.activity_staff_time_table_viwPager).getAdapter() != null);
        activity.<ViewPager>findViewById(R.id.activity_staff_time_table_viwPager).setCurrentItem(dayNo - 1);
        // Runs the work the page change posted, such as attaching the day's fragment.
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the lambda store the RecyclerView it finds, since a lambda
        // cannot assign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        TestSupport.idleUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // A ViewPager can keep several day fragments alive at once, so the match is by the
                // day_no argument, and only once the fragment has a view.
                if (f instanceof StaffTimeTableFragment && f.requireArguments().getInt("day_no") == dayNo && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.fragment_staff_time_table_recyclerView);
                }
            }
            return list[0] != null && list[0].getAdapter() != null;
        });
        RecyclerView.Adapter adapter = list[0].getAdapter();
        StringJoiner out = new StringJoiner("\n");
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows are created and bound straight from the adapter with view type 0, so every item
            // is read, not only those laid out on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list[0], 0);
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            StringJoiner cells = new StringJoiner("|");
            for (int id : new int[]{R.id.row_item_staff_time_table_period, R.id.row_item_staff_time_table_from_time,
                    R.id.row_item_staff_time_table_to_time, R.id.row_item_staff_time_table_subject, R.id.row_item_staff_time_table_class,
                    R.id.row_item_staff_time_table_room_number, R.id.row_item_staff_time_table_other_staff}) {
                TextView cell = row.findViewById(id);
                // A hidden cell counts as empty, which is why rows without other staff end with
                // ||.
                cells.add(cell.getVisibility() == View.VISIBLE ? cell.getText() : "");
            }
            int colour = ((ColorDrawable) row.findViewById(R.id.row_item_staff_time_table_ll_main).getBackground()).getColor();
            // The alpha byte is masked off and the colour printed as six hex digits: 0xFFCC373B
            // becomes #CC373B.
            cells.add(String.format("#%06X", colour & 0xFFFFFF));
            out.add(cells.toString());
        }
        return out.toString();
    }
}
