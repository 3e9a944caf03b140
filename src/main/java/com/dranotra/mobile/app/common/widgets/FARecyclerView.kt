package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The app's list view: a RecyclerView that layouts declare by this name, so that list screens share one type.
 * It adds paging ("scrolled to the bottom") callbacks, scrolling to an item or to the top, and an optional
 * maximum height.
 */
open class FARecyclerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * Largest height in pixels the list takes when measured; 0 or less means no limit. A list inside a popup
     * (the mention suggestions) uses it to grow with its items up to this height and scroll beyond it.
     */
    var maxHeight: Int = 0
        set(value) {
            if (field != value) {
                field = value
                requestLayout()
            }
        }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var spec = heightSpec
        if (maxHeight > 0) {
            val mode = View.MeasureSpec.getMode(heightSpec)
            val size = View.MeasureSpec.getSize(heightSpec)
            // An exact height larger than the limit is cut down too; a smaller one is kept.
            spec = when (mode) {
                View.MeasureSpec.UNSPECIFIED -> View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
                else -> View.MeasureSpec.makeMeasureSpec(minOf(size, maxHeight), mode)
            }
        }
        super.onMeasure(widthSpec, spec)
    }

    /**
     * Calls [callback] each time the list is scrolled to (or past) its last item. The layout manager must be set
     * first and be a LinearLayoutManager (a GridLayoutManager is one too); the callback may run several times
     * while the end stays in view, so the caller ignores calls while a page is loading.
     */
    fun addOnScrollToBottomListener(callback: () -> Unit) {
        val manager = layoutManager
                ?: throw IllegalStateException("Set a layout manager before adding a scroll-to-bottom listener")
        addOnScrollListener(ScrollToBottomListener(callback, manager))
    }

    /**
     * Scrolls back to the first item. Animated from far down the list, it first jumps close to the top so the
     * smooth scroll stays short.
     */
    fun scrollToTop(animated: Boolean) {
        if (!animated) {
            scrollToPosition(0)
            return
        }
        val first = (layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        if (first > SMOOTH_SCROLL_JUMP_LIMIT) {
            scrollToPosition(SMOOTH_SCROLL_JUMP_LIMIT)
        }
        smoothScrollToPosition(0)
    }

    /**
     * Scrolls so that the item at adapter [position] is visible; out-of-range positions are ignored.
     */
    fun scrollTo(position: Int, animated: Boolean) {
        val count = adapter?.itemCount ?: 0
        if (position < 0 || position >= count) return
        if (animated) {
            smoothScrollToPosition(position)
        } else {
            scrollToPosition(position)
        }
    }

    private companion object {
        /** Item index an animated scroll to the top jumps to first when the list is further down. */
        const val SMOOTH_SCROLL_JUMP_LIMIT = 10
    }
}
