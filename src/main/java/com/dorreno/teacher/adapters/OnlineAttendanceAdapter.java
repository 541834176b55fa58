/*
 * Creates a row per visible slot and rebinds it from the shared student list. The bean's present
 * flag is therefore the record of attendance, and the checkbox only mirrors it at bind time.
 */
package com.dorreno.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreno.teacher.R;
import com.dorreno.teacher.models.StudentBean;

import java.util.List;

/**
 * The attendance list's rows (list_item_online_attendance): the checkbox shows the bean's present
 * flag. The screen's RecyclerTouchListener flips box and bean on a row tap.
 */
public class OnlineAttendanceAdapter extends RecyclerView.Adapter<OnlineAttendanceAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * The caller's list itself; when the screen changes a bean's flag, that change is read at the
     * next bind of that position.
     */
    private final List<StudentBean> mList;

    public OnlineAttendanceAdapter(Context context, List<StudentBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_online_attendance, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudentBean bean = mList.get(position);
        // Set on every bind, for both values, because holders are reused: a tick shown for a
        // present student would otherwise stay on a recycled row for an absent one.
        holder.mCheckBox.setChecked(bean.isPresent());
        holder.mTextViewName.setText(bean.getName());
        holder.mTextViewRoll.setText(bean.getRollNumber());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the checkbox and both texts once per inflated row, so binding only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox mCheckBox;
        final TextView mTextViewName, mTextViewRoll;

        ViewHolder(View itemView) {
            super(itemView);
            mCheckBox = itemView.findViewById(R.id.list_item_online_attendance_checkbox);
            mTextViewName = itemView.findViewById(R.id.list_item_online_attendance_textView_name);
            mTextViewRoll = itemView.findViewById(R.id.list_item_online_attendance_textView_roll);
        }
    }
}
