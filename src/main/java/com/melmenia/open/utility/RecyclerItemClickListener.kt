package com.melmenia.open.utility

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports taps on RecyclerView items without consuming any touch events.
 */
class RecyclerItemClickListener(
    context: Context,
    private val mListener: OnItemClickListener?
) : RecyclerView.OnItemTouchListener {

    internal var mGestureDetector: GestureDetector
    init {
        mGestureDetector =
            GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
                // Returning true makes onTouchEvent report only a completed single tap, so scrolls
                // and long presses do not count as clicks.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    return true
                }
            })
    }

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val childView = view.findChildViewUnder(e.x, e.y)
        if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION (-1) while the child is being removed
            // or the adapter has changed.
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView))
        }
        // Always false, so the list keeps scrolling and children still get their touches.
        return false
    }

    override fun onTouchEvent(
        view: RecyclerView,
        motionEvent: MotionEvent
    ) {
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    }


    /**
     * A callback interface that a class must implement to handle item clicks
     * occurring in any recycler view.
     * For an event occurring on an item in a recycler view, this provides
     * the view that caused the event along with its position within the view.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
