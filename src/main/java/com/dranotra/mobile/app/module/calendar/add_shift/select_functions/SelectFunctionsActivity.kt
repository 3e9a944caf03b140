package com.dranotra.mobile.app.module.calendar.add_shift.select_functions

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.calendar.cells.SelectionCellWithCheckbox
import com.dranotra.mobile.app.module.calendar.cells.SelectionCellWithSwitch

/**
 * Clears every checked checkbox cell and redraws only the rows whose state changed; unchecked
 * cells and other cell types are left alone.
 */
private fun BasicRecyclerAdapter<ViewItem>.uncheckAllFunctionCells() {
    items.forEach { cell ->
        if (cell is SelectionCellWithCheckbox) {
            // The index is looked up again by equality, so the first equal item wins; cells that
            // compare equal to an earlier item redraw that earlier row.
            items.indexOf(cell)
                .takeIf { it > -1 }
                ?.let { index ->
                    if (cell.selected) {
                        cell.selected = false
                        notifyItemChanged(index)
                    }
                }
        }
    }
}

/**
 * Sets the first checkbox cell with a matching id; an unknown id is ignored without error.
 */
private fun BasicRecyclerAdapter<ViewItem>.updateCellSelection(id: String, selected: Boolean) {
    var index = items
        .indexOfFirst { it is SelectionCellWithCheckbox && it.id == id }

    if (index == -1) {
        return
    }

    (items[index] as SelectionCellWithCheckbox).selected = selected
    notifyItemChanged(index)
}

private fun BasicRecyclerAdapter<ViewItem>.uncheckNetworkSwitchCell() {
    var index = items
        .indexOfFirst { it is SelectionCellWithSwitch }

    if (index == -1) {
        return
    }

    // Only the first switch cell is touched, and only when it is currently checked, to avoid a
    // needless redraw.
    val networkSwitchCell = items[index] as SelectionCellWithSwitch

    if (!networkSwitchCell.isChecked) {
        return
    }

    networkSwitchCell.isChecked = false
    notifyItemChanged(index)
}
