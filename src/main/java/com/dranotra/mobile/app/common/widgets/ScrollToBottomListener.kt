/*
 * Adapts OTPaginationScrollListener so that reaching the list's end runs a plain callback; a
 * layout manager other than LinearLayoutManager makes construction throw ClassCastException.
 */
package com.dranotra.mobile.app.common.widgets

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotra.mobile.app.common.view.OTPaginationScrollListener

class ScrollToBottomListener(private val callback: () -> Unit, layoutManager: RecyclerView.LayoutManager) : OTPaginationScrollListener(
        layoutManager as LinearLayoutManager
) {
    override fun reachedEndOfList() {
        callback()
    }
}
