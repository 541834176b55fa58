/*
 * Takes the period list from the first TimeTableBean once, in the constructor, and serves every
 * row from that reference. Each bind paints the row colour, fills the period details, and shows or
 * hides the other-staff line. Because index 0 is read only at construction, a different bean
 * placed there later is not seen.
 */
package com.dorreno.teacher.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreno.teacher.R;
import com.dorreno.teacher.models.PeriodsBean;
import com.dorreno.teacher.models.TimeTableBean;

import java.util.List;

/**
 * One day's periods of the staff time table (row_item_staff_titme_table), each row in its
 * period's colour. The list holds exactly one day, so its periods are those of entry 0, whatever
 * day index the fragment passes.
 */
public class StaffTimeTableAdapter extends RecyclerView.Adapter<StaffTimeTableAdapter.ViewHolder> {
    private final Context mContext;
    private final List<PeriodsBean> mPeriods;

    /**
     * dayIndex takes no part in choosing the periods.
     */
    public StaffTimeTableAdapter(Context context, List<TimeTableBean> list, int dayIndex) {
        mContext = context;
        // The list must hold at least one entry, since get(0) on an empty list throws
        // IndexOutOfBoundsException while the adapter is being built.
        mPeriods = list.get(0).getmPeriodsBeanList();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_item_staff_titme_table, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PeriodsBean bean = mPeriods.get(position);
        // parseColor takes forms such as "#RRGGBB" or "#AARRGGBB": "#4CAF50" yields an opaque
        // colour. An empty or malformed code throws IllegalArgumentException during binding.
        holder.mLinearLayoutMain.setBackgroundColor(Color.parseColor(bean.getColorCode()));
        holder.mTextViewPeriod.setText(bean.getPeriodName());
        holder.mTextViewSubject.setText(bean.getSubFull());
        holder.mTextViewClass.setText(bean.getClassFull());
        holder.mTextViewRoom.setText(bean.getRoomName());
        holder.mTextViewFromTime.setText(bean.getFromTime());
        holder.mTextViewToTime.setText(bean.getToTime());
        // Another teacher's name shows only where the period is someone else's.
        if (bean.getOtherStaff().isEmpty()) {
            // Both branches set visibility because holders are reused; a row hidden once would
            // otherwise stay hidden for a period that has another teacher.
            holder.mTextViewOtherStaff.setVisibility(View.GONE);
        } else {
            holder.mTextViewOtherStaff.setVisibility(View.VISIBLE);
            // A bean with other staff "X" shows "Other staff: X".
            holder.mTextViewOtherStaff.setText("Other staff: " + bean.getOtherStaff());
        }
    }

    @Override
    public int getItemCount() {
        return mPeriods.size();
    }

    /**
     * Holds the row container and the seven text views, each looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout mLinearLayoutMain;
        final TextView mTextViewPeriod, mTextViewSubject, mTextViewClass, mTextViewRoom, mTextViewFromTime,
                mTextViewToTime, mTextViewOtherStaff;

        ViewHolder(View view) {
            super(view);
            mLinearLayoutMain = view.findViewById(R.id.row_item_staff_time_table_ll_main);
            mTextViewPeriod = view.findViewById(R.id.row_item_staff_time_table_period);
            mTextViewSubject = view.findViewById(R.id.row_item_staff_time_table_subject);
            mTextViewClass = view.findViewById(R.id.row_item_staff_time_table_class);
            mTextViewRoom = view.findViewById(R.id.row_item_staff_time_table_room_number);
            mTextViewFromTime = view.findViewById(R.id.row_item_staff_time_table_from_time);
            mTextViewToTime = view.findViewById(R.id.row_item_staff_time_table_to_time);
            mTextViewOtherStaff = view.findViewById(R.id.row_item_staff_time_table_other_staff);
        }
    }
}
