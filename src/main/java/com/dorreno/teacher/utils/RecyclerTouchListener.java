/*
 * Watches touch events on a RecyclerView without consuming them and reports taps and long presses
 * on rows to a ClickListener. Each event reaches onInterceptTouchEvent, which feeds a
 * GestureDetector while a row is under the finger; a completed single tap triggers onClick for
 * that row, and the detector's long-press callback finds the row itself and calls onLongClick.
 * Touches over empty space report nothing.
 */
package com.dorreno.teacher.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Turns taps and long presses on a RecyclerView's rows into ClickListener calls with the row's view and position. */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    private final GestureDetector mGestureDetector;
    private final ClickListener mClickListener;

    public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
        mClickListener = clickListener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true for the ACTION_UP
                // of a single tap, which onInterceptTouchEvent uses as its click signal.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mClickListener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) when the row is being
                    // removed or its adapter position is not yet known.
                    mClickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // A tap is reported only on a row; the event is not consumed, so scrolling still works.
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The condition short-circuits, so the detector is fed only while a row is under the
        // finger; events over empty space never reach it.
        if (child != null && mClickListener != null && mGestureDetector.onTouchEvent(e)) {
            mClickListener.onClick(child, rv.getChildAdapterPosition(child));
        }
        return false;
    }

    /**
     * Left empty because onInterceptTouchEvent never returns true, so the RecyclerView never
     * routes a gesture here.
     */
    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    /**
     * There is no intercept state to release when a child asks the parent not to intercept.
     */
    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
