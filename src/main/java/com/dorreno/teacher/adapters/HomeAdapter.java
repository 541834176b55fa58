/*
 * Turns each HomeBean into a grid tile: the image id goes to an ImageView and the title to a
 * TextView. Recycled tiles are reused when the grid offers them.
 */
package com.dorreno.teacher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorreno.teacher.R;
import com.dorreno.teacher.models.HomeBean;

import java.util.List;

/** The dashboard grid's tiles: icon and title of each granted feature (grid_item_home). */
public class HomeAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Kept by reference, so the set of tiles follows the caller's list after notifyDataSetChanged.
     */
    private final List<HomeBean> mList;

    public HomeAdapter(Context context, List<HomeBean> list) {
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
        // Inflate only when there is no recycled tile; a reused tile has both its icon and its
        // text reset below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_home, parent, false);
        }
        // grid_item_home must use the framework ids android.R.id.icon and text1, and getImage must
        // return a drawable resource id for setImageResource.
        HomeBean bean = mList.get(position);
        ((ImageView) convertView.findViewById(android.R.id.icon)).setImageResource(bean.getImage());
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(bean.getTitle());
        return convertView;
    }
}
