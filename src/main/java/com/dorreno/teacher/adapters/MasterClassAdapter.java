/*
 * Adapts the caller's class list, reading count and rows from it on demand and reusing recycled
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
import com.dorreno.teacher.models.MasterClassBean;

import java.util.List;

/** One row (list_item_class) per class, showing its name. */
public class MasterClassAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; changes to the caller's list show after notifyDataSetChanged.
     */
    private List<MasterClassBean> mList;

    public MasterClassAdapter(Context context, List<MasterClassBean> list) {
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
        // Inflate only when no recycled view is offered; it shares list_item_class with the
        // section and class-section pickers.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_class, parent, false);
        }
        TextView mTextViewTitle = convertView.findViewById(R.id.list_item_class_textView_title);
        // Only the class name reaches the row; the title view is looked up on each call.
        mTextViewTitle.setText(mList.get(position).getClassName());
        return convertView;
    }
}
