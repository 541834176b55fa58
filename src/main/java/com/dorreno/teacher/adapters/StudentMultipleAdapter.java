/*
 * Serves rows from the caller's student list, reusing recycled views and looking up the three
 * views on each call. The checkbox is set from the bean on every getView, so the bean's present
 * flag is what survives scrolling. A box ticked without updating its bean resets when the row is
 * redrawn.
 */
package com.dorreno.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorreno.teacher.R;
import com.dorreno.teacher.models.StudentBean;

import java.util.List;

/**
 * One row (list_item_student_multiple) per student: name, roll number and a checkbox that shows
 * isPresent. The row click (in the activity) toggles the checkbox and the bean.
 */
public class StudentMultipleAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so flag changes on the beans show on the next redraw.
     */
    private List<StudentBean> mList;

    public StudentMultipleAdapter(Context context, List<StudentBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when no recycled view is offered; a reused row has its name, roll and tick
        // all overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_student_multiple, parent, false);
        }
        // A bean with isPresent true shows a ticked box, and false clears one left ticked on a
        // recycled row.
        StudentBean mStudentBean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.list_item_student_multiple_textView_name)).setText(mStudentBean.getName());
        ((TextView) convertView.findViewById(R.id.list_item_student_multiple_textView_roll)).setText(mStudentBean.getRollNumber());
        ((CheckBox) convertView.findViewById(R.id.list_item_student_multiple_checkBox)).setChecked(mStudentBean.isPresent());
        return convertView;
    }
}
