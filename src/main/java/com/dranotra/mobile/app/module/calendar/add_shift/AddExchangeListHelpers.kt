package com.dranotra.mobile.app.module.calendar.add_shift

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.calendar.cells.AddFunctionCell
import com.dranotra.mobile.app.module.calendar.cells.AddNetworkCell
import com.dranotra.mobile.app.module.calendar.cells.AddNotesCell
import com.dranotra.mobile.app.module.calendar.cells.DateTimeCell
import com.dranotra.mobile.app.module.calendar.cells.SwitchCell

// Updates of single rows of the add-exchange form. The form holds one row of each kind, except the
// date and time rows: the first DateTimeCell is the start, the second the end. A row that is not in
// the list is left alone.

/**
 * Shows newDateString in the start row, or in the end row with isEndTime.
 */
internal fun updateDateTimeCell(adapter: BasicRecyclerAdapter<ViewItem>, isEndTime: Boolean, newDateString: String) {
    val index = dateTimeCellIndex(adapter, isEndTime)
    if (index == -1) return

    (adapter.items[index] as DateTimeCell).apply {
        selectedDate = newDateString
        // The resource text is cleared so only newDateString is left to show.
        selectedDateRes = null
    }
    adapter.notifyItemChanged(index)
}

/**
 * Puts the start row, or the end row with isEndTime, back to its placeholder.
 */
internal fun clearDateTimeCell(adapter: BasicRecyclerAdapter<ViewItem>, isEndTime: Boolean) {
    val index = dateTimeCellIndex(adapter, isEndTime)
    if (index == -1) return

    (adapter.items[index] as DateTimeCell).apply {
        selectedDate = null
        // With neither a string nor a resource, the row has nothing of its own to show.
        selectedDateRes = null
    }
    adapter.notifyItemChanged(index)
}

/**
 * Replaces any earlier name. An empty name is shown as empty, unlike in the functions and notes
 * rows.
 */
internal fun updateNetworkCell(adapter: BasicRecyclerAdapter<ViewItem>, networkName: String) {
    val index = adapter.items.indexOfFirst { it is AddNetworkCell }
    if (index == -1) return

    (adapter.items[index] as AddNetworkCell).text = networkName
    adapter.notifyItemChanged(index)
}

/**
 * Shows the chosen function names in the functions row; no names bring back its placeholder.
 */
internal fun updateFunctionsCell(adapter: BasicRecyclerAdapter<ViewItem>, functionNames: String) {
    val index = adapter.items.indexOfFirst { it is AddFunctionCell }
    if (index == -1) return

    (adapter.items[index] as AddFunctionCell).text = functionNames.ifEmpty { null }
    adapter.notifyItemChanged(index)
}

/**
 * Replaces the functions row, as when a new community drops the functions chosen before.
 */
internal fun updateFunctionsCell(adapter: BasicRecyclerAdapter<ViewItem>, addFunctionCell: AddFunctionCell) {
    val index = adapter.items.indexOfFirst { it is AddFunctionCell }
    if (index == -1) return

    // The object is swapped but the list keeps its size, so a change notice for the same index is
    // enough.
    adapter.items[index] = addFunctionCell
    adapter.notifyItemChanged(index)
}

/**
 * Shows the notes in the notes row; empty notes bring back its placeholder.
 */
internal fun updateNotesCell(adapter: BasicRecyclerAdapter<ViewItem>, newNotes: String?) {
    val index = adapter.items.indexOfFirst { it is AddNotesCell }
    if (index == -1) return

    (adapter.items[index] as AddNotesCell).text = newNotes?.ifEmpty { null }
    adapter.notifyItemChanged(index)
}

/**
 * Turns the "no end time" switch off.
 */
internal fun uncheckSwitchCell(adapter: BasicRecyclerAdapter<ViewItem>) {
    val index = adapter.items.indexOfFirst { it is SwitchCell }
    if (index == -1) return

    (adapter.items[index] as SwitchCell).isChecked = false
    adapter.notifyItemChanged(index)
}

private fun dateTimeCellIndex(adapter: BasicRecyclerAdapter<ViewItem>, isEndTime: Boolean): Int {
    // Positions of every DateTimeCell in list order, e.g. [1, 2] when a header comes first.
    val dateTimeIndices = adapter.items.indices.filter { adapter.items[it] is DateTimeCell }
    // getOrNull keeps a missing row from throwing, e.g. the end row when only one DateTimeCell
    // exists. -1 matches indexOfFirst, so every helper checks the same way.
    return dateTimeIndices.getOrNull(if (isEndTime) 1 else 0) ?: -1
}
