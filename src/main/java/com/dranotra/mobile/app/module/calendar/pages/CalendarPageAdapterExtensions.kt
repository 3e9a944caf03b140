package com.dranotra.mobile.app.module.calendar.pages

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.calendar.cells.ShiftExchangeViewItem

/**
 * Removes the row of the exchange with this id from a week page; an id with no row is ignored.
 */
internal fun BasicRecyclerAdapter<ViewItem>.removeExchangeCell(exchangeId: String) {
    // Only exchange rows match; a non-exchange row with the same event id stays.
    val index = items.indexOfFirst {
        it is ShiftExchangeViewItem && it.viewModel.isExchange && it.viewModel.eventId == exchangeId
    }
    // With no matching row the list and adapter are left untouched.
    if (index == -1) return

    items.removeAt(index)
    notifyItemRemoved(index)
}
