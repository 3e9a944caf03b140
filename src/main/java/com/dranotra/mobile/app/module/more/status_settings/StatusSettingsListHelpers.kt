package com.dranotra.mobile.app.module.more.status_settings

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.ClearAfterViewItem
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusInputViewItem

// The status page lists the status input, the clear-after row, then the ready-made statuses.

/**
 * Replaces the status input row; a page without one gets it on top.
 */
internal fun updateStatusInputItem(adapter: BasicRecyclerAdapter<ViewItem>, viewItem: StatusInputViewItem) {
    // -1 when the adapter holds no status input row yet.
    val index = adapter.items.indexOfFirst { it is StatusInputViewItem }
    if (index != -1) {
        // Replaced in place and notified as a change, so the row is rebound rather than removed
        // and inserted.
        adapter.items[index] = viewItem
        adapter.notifyItemChanged(index)
    } else {
        adapter.items.add(0, viewItem)
        adapter.notifyItemInserted(0)
    }
}

/**
 * Replaces the clear-after row; a page without one gets it below the status input.
 */
internal fun updateClearAfterViewItem(adapter: BasicRecyclerAdapter<ViewItem>, viewItem: ClearAfterViewItem) {
    val index = adapter.items.indexOfFirst { it is ClearAfterViewItem }
    if (index != -1) {
        adapter.items[index] = viewItem
        adapter.notifyItemChanged(index)
    } else {
        // With no status input, indexOfFirst gives -1, so +1 puts the row at 0, on top; with the
        // input at 0, the row goes to 1.
        val position = adapter.items.indexOfFirst { it is StatusInputViewItem } + 1
        adapter.items.add(position, viewItem)
        adapter.notifyItemInserted(position)
    }
}

/**
 * Takes the focus from the status input, so it no longer looks active.
 */
internal fun clearInputFocus(adapter: BasicRecyclerAdapter<ViewItem>) {
    // Acts on every status input row; with none, nothing happens.
    adapter.items.filterIsInstance<StatusInputViewItem>().forEach { it.clearFocus() }
}
