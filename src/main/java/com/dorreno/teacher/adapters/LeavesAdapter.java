/*
 * Binds each LeaveBean to a cached ViewHolder and gives each row an edit action. An edit click
 * copies the bean's values into extras and starts ApplyLeaveActivity for a result under
 * LeaveActivity.REQUEST_LEAVE. The hosting Activity therefore receives the outcome in its
 * onActivityResult. The context passed in is used both to inflate rows and as that Activity.
 */
package com.dorreno.teacher.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorreno.teacher.R;
import com.dorreno.teacher.activities.ApplyLeaveActivity;
import com.dorreno.teacher.activities.LeaveActivity;
import com.dorreno.teacher.models.LeaveBean;

import java.util.List;

/**
 * The teacher's leaves (list_item_leaves). Edit opens ApplyLeaveActivity for a result with the
 * extras it reads; a half day has no to date, so only the from date is shown.
 */
public class LeavesAdapter extends RecyclerView.Adapter<LeavesAdapter.ViewHolder> {
    /**
     * Must be an Activity: the edit click casts it in order to call startActivityForResult, and
     * any other Context fails with ClassCastException at click time.
     */
    private final Context mContext;
    private final List<LeaveBean> mList;

    public LeavesAdapter(Context context, List<LeaveBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row root's layout params apply.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_leaves, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final LeaveBean bean = mList.get(position);
        holder.mTextViewType.setText(bean.getTypeName());
        // An empty to date shows only the from date. From "A" with to "B" shows "A to B", while to
        // "" shows just "A". getToDate must not return null.
        holder.mTextViewFromTo.setText(bean.getToDate().isEmpty() ? bean.getFromDate() : bean.getFromDate() + " to " + bean.getToDate());
        // Session and day count are joined as text: session "Morning" with days 1 gives "Morning,
        // 1 day(s)".
        holder.mTextViewSession.setText(bean.getSession() + ", " + bean.getDays() + " day(s)");
        holder.mTextViewMessage.setText(bean.getMessage());
        holder.mTextViewStatus.setText(bean.getStatus());
        holder.mTextViewAppliedOn.setText("Applied on " + bean.getAppliedOn());
        // The listener is replaced on every bind and captures this position's bean, so a recycled
        // row never edits the leave it showed earlier.
        holder.mTextViewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keys must match what the receiving screen reads; "type" carries the type id,
                // not the type name shown in the row.
                Intent intent = new Intent(mContext, ApplyLeaveActivity.class);
                intent.putExtra("id", bean.getId());
                intent.putExtra("message", bean.getMessage());
                intent.putExtra("from_date", bean.getFromDate());
                intent.putExtra("to_date", bean.getToDate());
                intent.putExtra("type", bean.getTypeId());
                intent.putExtra("session", bean.getSession());
                intent.putExtra("days", bean.getDays());
                ((Activity) mContext).startActivityForResult(intent, LeaveActivity.REQUEST_LEAVE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the seven row views once per inflated row, so binding does no view lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTextViewType, mTextViewFromTo, mTextViewSession, mTextViewMessage, mTextViewStatus, mTextViewAppliedOn, mTextViewEdit;

        ViewHolder(View itemView) {
            super(itemView);
            mTextViewType = itemView.findViewById(R.id.list_item_leaves_type);
            mTextViewFromTo = itemView.findViewById(R.id.list_item_leaves_from_to);
            mTextViewSession = itemView.findViewById(R.id.list_item_leaves_session);
            mTextViewMessage = itemView.findViewById(R.id.list_item_leaves_message);
            mTextViewStatus = itemView.findViewById(R.id.list_item_leaves_textView_status);
            mTextViewAppliedOn = itemView.findViewById(R.id.list_item_leaves_applied_on);
            mTextViewEdit = itemView.findViewById(R.id.list_item_leaves_edit);
        }
    }
}
