package com.dranotra.mobile.app.module.calendar.exchange

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.calendar.cells.ExchangeActionCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeDetailsFooterCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeStatusCell
import com.dranotra.mobile.app.module.calendar.cells.ExchangeUserCellWithActions
import com.dranotra.mobile.app.module.calendar.cells.ResponseStatusCell
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

// Row updates of the exchange details list, whose sections are told apart by the rows' types. The
// basic information ends with the footer (ExchangeDetailsFooterCell); after it come the answer row
// (an ExchangeActionCell), the review rows (ExchangeUserCellWithActions), the activity feed and, while
// more of the feed can be fetched, a LoadingCard. The approved colleague's row after the footer only
// shows once the exchange is approved, when there are no answer or review rows.

internal fun BasicRecyclerAdapter<ViewItem>.updateExchangeActionCell(actionCell: ViewItem) {
    // An existing answer row is replaced in place, so the page never holds two.
    val index = items.indexOfFirst { it is ExchangeActionCell }
    if (index != -1) {
        items[index] = actionCell
        notifyItemChanged(index)
        return
    }
    val footerIndex = items.indexOfFirst { it is ExchangeDetailsFooterCell }
    // Without a footer the row goes to the end; otherwise right after it. A footer at 4 puts the
    // row at 5.
    insertAt(if (footerIndex == -1) items.size else footerIndex + 1, actionCell)
}

internal fun BasicRecyclerAdapter<ViewItem>.removeExchangeActionCells() {
    // Removes every answer row, even if there is more than one.
    removeWhere { _, item -> item is ExchangeActionCell }
}

/**
 * The user's answer sits right above the footer.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateResponseStatusCell(responseStatusCell: ViewItem) {
    val index = items.indexOfFirst { it is ResponseStatusCell }
    if (index != -1) {
        items[index] = responseStatusCell
        notifyItemChanged(index)
        return
    }
    val footerIndex = items.indexOfFirst { it is ExchangeDetailsFooterCell }
    // Inserted at the footer's own index, which moves the footer down one. A footer at 4 leaves
    // the answer at 4 and the footer at 5.
    insertAt(if (footerIndex == -1) items.size else footerIndex, responseStatusCell)
}

internal fun BasicRecyclerAdapter<ViewItem>.removeResponseStatusCell() {
    removeWhere { _, item -> item is ResponseStatusCell }
}

internal fun BasicRecyclerAdapter<ViewItem>.updateExchangeStatusCell(exchangeStatusCell: ViewItem) {
    // Does nothing while no status row is shown.
    replaceFirst(exchangeStatusCell) { it is ExchangeStatusCell }
}

internal fun BasicRecyclerAdapter<ViewItem>.updateExchangeFooterCell(exchangeFooterCell: ViewItem) {
    // Does nothing while no footer is shown.
    replaceFirst(exchangeFooterCell) { it is ExchangeDetailsFooterCell }
}

/**
 * Puts the review rows after the answer row, or after the footer when there is no answer row.
 */
internal fun BasicRecyclerAdapter<ViewItem>.setupExchangeReviewList(reviewListItems: List<ViewItem>) {
    // Only review rows below the footer are removed. With no footer the index is -1, and every
    // review row matches.
    removeWhere { index, item -> item is ExchangeUserCellWithActions && index > footerIndex() }
    if (reviewListItems.isEmpty()) return

    val actionIndex = items.indexOfFirst { it is ExchangeActionCell }
    // With neither an answer row nor a footer, start is -1 + 1 = 0, so the rows go to the top.
    val start = if (actionIndex != -1) actionIndex + 1 else footerIndex() + 1
    // Added as one block with a single range notice, not row by row.
    items.addAll(start, reviewListItems)
    notifyItemRangeInserted(start, reviewListItems.size)
}

/**
 * A new activity goes to the end of the feed, which runs from old to new, above the loader.
 */
internal fun BasicRecyclerAdapter<ViewItem>.addActivity(viewItem: ViewItem) {
    val loaderIndex = items.indexOfFirst { it is LoadingCard }
    // Without a loader the activity is appended at the very end.
    insertAt(if (loaderIndex == -1) items.size else loaderIndex, viewItem)
}

internal fun BasicRecyclerAdapter<ViewItem>.updateUserCell(userId: String, viewItem: ViewItem) {
    val footer = footerIndex()
    // Only the first row of that user below the footer is replaced. If there is none, nothing
    // changes.
    val index = items.indices.firstOrNull { index ->
        index > footer && (items[index] as? ExchangeUserCellWithActions)?.userId == userId
    } ?: return
    items[index] = viewItem
    notifyItemChanged(index)
}

internal fun BasicRecyclerAdapter<ViewItem>.removeAllOtherExchangeUsers(userIdToExclude: String) {
    val footer = footerIndex()
    // Keeps only userIdToExclude's review rows below the footer. Rows above the footer are never
    // touched.
    removeWhere { index, item ->
        index > footer && item is ExchangeUserCellWithActions && item.userId != userIdToExclude
    }
}

/**
 * Adds a review row after the last one, or where the review rows start.
 */
internal fun BasicRecyclerAdapter<ViewItem>.addExchangeUserCell(exchangeUserCell: ViewItem) {
    val footer = footerIndex()
    val lastReviewIndex = items.indices.lastOrNull { index ->
        index > footer && items[index] is ExchangeUserCellWithActions
    }
    // After the last review row, else after the answer row, else after the footer. With none of
    // these, footer is -1 and the row goes first.
    val position = when {
        lastReviewIndex != null -> lastReviewIndex + 1
        items.any { it is ExchangeActionCell } -> items.indexOfFirst { it is ExchangeActionCell } + 1
        else -> footer + 1
    }
    insertAt(position, exchangeUserCell)
}

internal fun BasicRecyclerAdapter<ViewItem>.removeExchangeUserCell(userId: String) {
    val footer = footerIndex()
    // Removes every review row of that user below the footer, even if there are several.
    removeWhere { index, item ->
        index > footer && item is ExchangeUserCellWithActions && item.userId == userId
    }
}

internal fun BasicRecyclerAdapter<ViewItem>.addActivityListLoader() {
    // There is at most one loader, so a second call does nothing.
    if (items.any { it is LoadingCard }) return
    // Always goes last, below the whole feed.
    insertAt(items.size, LoadingCard())
}

internal fun BasicRecyclerAdapter<ViewItem>.removeListLoader() {
    removeWhere { _, item -> item is LoadingCard }
}

/** Index of the footer, or -1 before the basic information is shown. */
private fun BasicRecyclerAdapter<ViewItem>.footerIndex(): Int =
    items.indexOfFirst { it is ExchangeDetailsFooterCell }

private fun BasicRecyclerAdapter<ViewItem>.insertAt(position: Int, item: ViewItem) {
    // Positions outside 0..size are clamped so add never throws. With size 3, position 7 appends
    // at 3.
    val index = position.coerceIn(0, items.size)
    items.add(index, item)
    notifyItemInserted(index)
}

private fun BasicRecyclerAdapter<ViewItem>.replaceFirst(item: ViewItem, predicate: (ViewItem) -> Boolean) {
    val index = items.indexOfFirst(predicate)
    // No match leaves the list unchanged.
    if (index == -1) return
    items[index] = item
    notifyItemChanged(index)
}

/**
 * Removes the matching rows from the last to the first, so the indices tested stay those of the
 * list as it was.
 */
private fun BasicRecyclerAdapter<ViewItem>.removeWhere(predicate: (Int, ViewItem) -> Boolean) {
    for (index in items.indices.reversed()) {
        if (predicate(index, items[index])) {
            items.removeAt(index)
            // Each notice uses the row's own index. This stays valid because only rows below it
            // have been removed so far.
            notifyItemRemoved(index)
        }
    }
}
