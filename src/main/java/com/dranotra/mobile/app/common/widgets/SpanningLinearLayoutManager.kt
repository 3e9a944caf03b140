package com.dranotra.mobile.app.common.widgets

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear layout manager that shares the list's whole width (horizontal) or height (vertical)
 * equally among its items instead of scrolling, e.g. the seven days of a week row: with a 700px
 * wide list and 7 items each item is 100px wide. Items keep their size across the other axis.
 */
class SpanningLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateDefaultLayoutParams())
    }

    override fun generateLayoutParams(c: Context, attrs: android.util.AttributeSet): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateLayoutParams(c, attrs))
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return spanLayoutSize(super.generateLayoutParams(lp))
    }

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams?): Boolean {
        // Params made for another item count or list size are sized again.
        return super.checkLayoutParams(lp) && lp != null && when (orientation) {
            HORIZONTAL -> lp.width == spanSize(horizontalSpace)
            else -> lp.height == spanSize(verticalSpace)
        }
    }

    override fun canScrollHorizontally(): Boolean = false

    override fun canScrollVertically(): Boolean = false

    private fun spanLayoutSize(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        if (orientation == HORIZONTAL) {
            layoutParams.width = spanSize(horizontalSpace)
        } else {
            layoutParams.height = spanSize(verticalSpace)
        }
        return layoutParams
    }

    /**
     * The share of one item; with no items yet, or before the list is measured, the whole space.
     */
    private fun spanSize(space: Int): Int {
        return if (itemCount > 0) space / itemCount else space
    }

    private val horizontalSpace: Int
        get() = width - paddingRight - paddingLeft

    private val verticalSpace: Int
        get() = height - paddingBottom - paddingTop
}
