/*
 * Adapts the caller's language list into two-line rows, reusing recycled views and reading each
 * row's bean on demand.
 */
package com.dorreno.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorreno.teacher.R;
import com.dorreno.teacher.models.LanguageBean;

import java.util.List;

/** The language picker's rows: short name and language type in list_item_language. */
public class LanguagesAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's own list, not a copy; edits show after notifyDataSetChanged.
     */
    private final List<LanguageBean> mList;

    public LanguagesAdapter(Context context, List<LanguageBean> list) {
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
        // Inflate only without a recycled view; both text views are overwritten on every call, so
        // reused rows never keep old values.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_language, parent, false);
        }
        TextView title = convertView.findViewById(R.id.list_item_language_textView_title);
        TextView type = convertView.findViewById(R.id.list_item_language_textView_type);
        // The title shows the short name, and the second line shows the language type.
        title.setText(mList.get(position).getShortName());
        type.setText(mList.get(position).getType());
        return convertView;
    }
}
