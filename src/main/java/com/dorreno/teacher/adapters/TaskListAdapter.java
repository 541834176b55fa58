/*
 * Adapts the caller's task list into rows of four texts, reading each bean on demand and reusing
 * recycled views.
 */
package com.dorreno.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreno.teacher.R;
import com.dorreno.teacher.models.TaskBean;

import java.util.List;

/** The task lists' rows: title, date, time and description (list_item_task). */
public class TaskListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's own list, not a copy; additions or removals show after notifyDataSetChanged.
     */
    private final List<TaskBean> mList;

    public TaskListAdapter(Context context, List<TaskBean> list) {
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
        // Inflate only when no recycled view is offered; all four texts are reset below, so
        // nothing from an earlier task stays on a reused row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_task, parent, false);
        }
        // Date and time are shown as the strings the bean holds, with no parsing or formatting
        // here; the views are looked up on every call.
        TaskBean bean = mList.get(position);
        ((TextView) convertView.findViewById(R.id.list_item_task_title)).setText(bean.getTitle());
        ((TextView) convertView.findViewById(R.id.list_item_task_date)).setText(bean.getDate());
        ((TextView) convertView.findViewById(R.id.list_item_task_time)).setText(bean.getTime());
        ((TextView) convertView.findViewById(R.id.list_item_task_desc)).setText(bean.getDesc());
        return convertView;
    }
}
