/*
 * Adapts the caller's list of class-section pairs. The count and each row are read from that list
 * on demand, and recycled row views are reused when offered.
 */
package com.dorreno.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreno.teacher.R;
import com.dorreno.teacher.models.ClassSectionBean;

import java.util.List;

/** The class-section picker's rows: "class-section" in list_item_class. */
public class ClassSectionAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list itself is kept, not copied, so later edits to it show once
     * notifyDataSetChanged is called.
     */
    private final List<ClassSectionBean> mList;

    public ClassSectionAdapter(Context context, List<ClassSectionBean> list) {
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
        // The position serves as id, so ids shift whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view is inflated only when none is offered for recycling; a recycled row just gets its
        // text replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_class, parent, false);
        }
        TextView title = convertView.findViewById(R.id.list_item_class_textView_title);
        ClassSectionBean bean = mList.get(position);
        // Both names are trimmed before joining, so " 10" and "B " give "10-B"; neither getter may
        // return null, since trim would then throw.
        title.setText(bean.getClassName().trim() + "-" + bean.getSectionName().trim());
        return convertView;
    }
}
