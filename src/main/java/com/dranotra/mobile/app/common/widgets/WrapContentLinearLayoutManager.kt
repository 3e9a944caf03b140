/*
 * Lets a wrap-content RecyclerView keep its current size while items are being removed. An adapter
 * observer turns auto-measure off on each range removal. onMeasure then pins the measured size to
 * the present width and height. onItemsRemoved turns auto-measure back on and requests a layout
 * once item animations have ended.
 */
package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class WrapContentLinearLayoutManager : LinearLayoutManager {
    private var autoMeasure = true

    constructor(context: Context) : super(context)

    // LinearLayoutManager.VERTICAL or LinearLayoutManager.HORIZONTAL
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?, newAdapter: RecyclerView.Adapter<*>?) {
       newAdapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                // Cleared here so the next measure pass keeps the old size instead of shrinking
                // before the removal animation plays.
                autoMeasure = false

            }
        })
        removeAllViews()
    }

    override fun isAutoMeasureEnabled(): Boolean {
        return autoMeasure
    }

    override fun onMeasure(recycler: RecyclerView.Recycler, state: RecyclerView.State, widthSpec: Int, heightSpec: Int) {
        super.onMeasure(recycler, state, widthSpec, heightSpec)
        if (!autoMeasure) {
            requestSimpleAnimationsInNextLayout()
            // Keeps the size from before the removal, replacing the size that super just measured.
            setMeasuredDimension(width, height)
        }
    }

    override fun onItemsRemoved(recyclerView: RecyclerView, positionStart: Int, itemCount: Int) {
        // Waits until the next animation frame, then waits for running item animations to end,
        // before restoring auto-measure and relayout. If the RecyclerView has no item animator,
        // it restores right after that frame.
        postOnAnimation {
            val restore = RecyclerView.ItemAnimator.ItemAnimatorFinishedListener {
                autoMeasure = true
                requestLayout()
            }
            // isRunning calls the listener at once if nothing is animating, and otherwise when the
            // running animations end.
            recyclerView.itemAnimator?.isRunning(restore) ?: restore.onAnimationsFinished()
        }
    }
}
