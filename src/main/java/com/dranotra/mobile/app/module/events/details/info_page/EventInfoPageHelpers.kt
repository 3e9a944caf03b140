package com.dranotra.mobile.app.module.events.details.info_page

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.events.cells.EventDescriptionViewItem
import com.dranotra.mobile.app.module.events.cells.UsersAttendingViewItem

// The info page lists the date, the place, the attendees and the description, in that order.

internal fun removeAttendingColleaguesCell(adapter: BasicRecyclerAdapter<ViewItem>) {
    // Removes only the first attendees row; the list never holds more than one.
    val index = adapter.items.indexOfFirst { it is UsersAttendingViewItem }
    if (index == -1) return

    adapter.items.removeAt(index)
    adapter.notifyItemRemoved(index)
}

/**
 * Replaces the attendees row, or adds it above the description (at the end without one).
 */
internal fun updateAttendingColleaguesCell(adapter: BasicRecyclerAdapter<ViewItem>, viewItem: UsersAttendingViewItem) {
    val index = adapter.items.indexOfFirst { it is UsersAttendingViewItem }
    if (index != -1) {
        // Replaced in place so the row redraws rather than being removed and inserted.
        adapter.items[index] = viewItem
        adapter.notifyItemChanged(index)
        return
    }

    // The description is the last row, so inserting above it keeps the order date, place,
    // attendees, description.
    val descriptionIndex = adapter.items.indexOfFirst { it is EventDescriptionViewItem }
    val position = if (descriptionIndex == -1) adapter.items.size else descriptionIndex
    adapter.items.add(position, viewItem)
    adapter.notifyItemInserted(position)
}
