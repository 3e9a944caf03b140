package com.dranotra.mobile.app.common.adapter

import android.view.View
import androidx.annotation.LayoutRes

/**
 * One row of a [BasicRecyclerAdapter]: the layout it is drawn with and how its data is put on a
 * view inflated from that layout.
 *
 * The adapter uses [layoutId] as the view type, so rows of the same layout share recycled views.
 * [bind] therefore gets a view that may have shown another item of the same layout before, and
 * must set every piece of view state it relies on.
 */
abstract class ViewItem(@LayoutRes val layoutId: Int) {

    /**
     * Puts this item's data on [view], the root of an inflated [layoutId]. Rows that only show
     * their static layout (a loader, a divider) need not override it.
     */
    open fun bind(view: View) {
    }

    /** A stable identity of the row (a section header's id), or null for rows that have none. */
    open fun id(): String? = null
}
