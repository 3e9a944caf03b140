package com.dranotra.mobile.app.module.forms.completed.list

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.forms.completed.cells.FormCompletedListViewItem

/**
 * Removes the row of the submission [formId]; nothing happens when it is not in the list.
 */
internal fun removeFormItem(adapter: BasicRecyclerAdapter<ViewItem>, formId: String) {
    adapter.items
        .filterIsInstance<FormCompletedListViewItem>()
        .firstOrNull { it.viewModel.submissionId == formId }
        ?.let { adapter.remove(it) }
}

/**
 * Puts [viewItem] on top of the list.
 */
internal fun insertFormItemAtTop(adapter: BasicRecyclerAdapter<ViewItem>, viewItem: ViewItem) {
    adapter.insertAll(listOf(viewItem), 0)
}
