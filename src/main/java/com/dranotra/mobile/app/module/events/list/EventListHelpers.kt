package com.dranotra.mobile.app.module.events.list

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.events.cells.EventViewItem

/**
 * Replaces the row of the event with this id; an event that is not in the list is ignored.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateEvent(eventId: String, item: ViewItem) {
    // Only event rows are matched, by their model's id; loading cards and other rows are skipped,
    // and only the first match is replaced.
    val index = items.indexOfFirst { it is EventViewItem && it.model.id == eventId }
    if (index == -1) return

    items[index] = item
    notifyItemChanged(index)
}
