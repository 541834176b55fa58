/*
 * Adapts the caller's elective list into rows, reading from it on demand and reusing recycled
 * views.
 */
package com.dorreno.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreno.teacher.R;
import com.dorreno.teacher.models.ElectiveBean;

import java.util.List;

/** The elective picker's rows: the course code in list_item_elective. */
public class ElectiveAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The same list object the caller passed; edits to it show after notifyDataSetChanged.
     */
    private final List<ElectiveBean> mList;

    public ElectiveAdapter(Context context, List<ElectiveBean> list) {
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
        // A new row is inflated only when the widget has none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_elective, parent, false);
        }
        TextView title = convertView.findViewById(R.id.list_item_elective_textView_title);
        // Only the course code is shown; other bean fields do not reach the row.
        title.setText(mList.get(position).getCourseCode());
        return convertView;
    }
}
