/*
 * Adapts the caller's period list into rows of five texts, reusing recycled views and reading each
 * bean on demand.
 */
package com.dorreno.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreno.teacher.R;
import com.dorreno.teacher.models.PeriodsBean;

import java.util.List;

/** The period picker's rows: name, subject, times and the attendance already saved (list_item_periods). */
public class PeriodsAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's own list, not a copy; edits show after notifyDataSetChanged.
     */
    private final List<PeriodsBean> mList;

    public PeriodsAdapter(Context context, List<PeriodsBean> list) {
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
        // Inflate only when no recycled view is offered; all five texts are reset below, so a
        // reused row shows nothing of its previous period.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_periods, parent, false);
        }
        // No holder is kept, so each of the five views is looked up on every call. An attendance
        // count of 12 shows as "Marked: 12".
        PeriodsBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.list_item_periods_textView_name)).setText(bean.getPeriodName());
        ((TextView) convertView.findViewById(R.id.list_item_periods_textView_subject)).setText(bean.getSubjectName());
        ((TextView) convertView.findViewById(R.id.list_item_periods_textView_from_time)).setText(bean.getFromTime());
        ((TextView) convertView.findViewById(R.id.list_item_periods_textView_to_time)).setText(bean.getToTime());
        ((TextView) convertView.findViewById(R.id.list_item_periods_textView_count)).setText("Marked: " + bean.getAttCount());
        return convertView;
    }
}
