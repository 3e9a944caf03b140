package com.dranotra.mobile.app.module.forms.details

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.forms.cells.FormDateTimeCell
import com.dranotra.mobile.app.module.forms.cells.FormDropdownCell
import com.dranotra.mobile.app.module.forms.cells.FormFileUploadCell
import com.dranotra.mobile.app.module.forms.cells.RequiredViewItem
import com.dranotra.mobile.app.module.surveys.page.cells.SurveyInputCell
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

import java.util.TimeZone

/*
 * Changes to the question cells of a form list, as the form screens make them; a question is
 * found by its id.
 */

/**
 * Puts [component] in the place of the dropdown question [id]; nothing happens when it is not in
 * the list.
 */
fun updateDropdownComponent(adapter: BasicRecyclerAdapter<ViewItem>, id: String, component: ViewItem) {
    val index = adapter.items.indexOfFirst { it is FormDropdownCell && it.id == id }
    replaceItem(adapter, index, component)
}

/**
 * Puts [component] in the place of the date or time question [id]; nothing happens when it is not
 * in the list.
 */
fun updateDateTimeComponent(adapter: BasicRecyclerAdapter<ViewItem>, id: String, component: ViewItem) {
    val index = adapter.items.indexOfFirst { it is FormDateTimeCell && it.id == id }
    replaceItem(adapter, index, component)
}

private fun replaceItem(adapter: BasicRecyclerAdapter<ViewItem>, index: Int, component: ViewItem) {
    if (index < 0) return
    adapter.items[index] = component
    adapter.notifyItemChanged(index)
}

/**
 * Shows every date and time question in [timeZone].
 */
fun updateAllDateTimeComponents(adapter: BasicRecyclerAdapter<ViewItem>, timeZone: TimeZone) {
    adapter.items.forEachIndexed { index, item ->
        if (item is FormDateTimeCell) {
            item.timeZone = timeZone
            adapter.notifyItemChanged(index)
        }
    }
}

/**
 * Adds an uploaded file to the file question [questionId].
 */
fun addAttachmentToFileUploadComponent(adapter: BasicRecyclerAdapter<ViewItem>, questionId: String?, attachmentViewModel: AttachmentViewModel) {
    adapter.items
        .filterIsInstance<FormFileUploadCell>()
        .firstOrNull { it.id == questionId }
        ?.addAttachment(attachmentViewModel)
}

/**
 * Shows the error of every required question that has no answer and hands [scrollTo] the
 * position of the first of them, or -1 when there is none; true when every required question is
 * answered.
 */
fun validateComponents(adapter: BasicRecyclerAdapter<ViewItem>, scrollTo: (position: Int) -> Unit): Boolean {
    var firstInvalid = -1
    adapter.items.forEachIndexed { index, item ->
        if (item is RequiredViewItem && item.isRequired() && item.isNotCompleted()) {
            item.showError(true)
            if (firstInvalid == -1) firstInvalid = index
        }
    }
    scrollTo(firstInvalid)
    return firstInvalid == -1
}

/**
 * Takes the focus from every text field of the list, e.g. once the keyboard has closed.
 */
fun clearFocusOnAllInputViews(adapter: BasicRecyclerAdapter<ViewItem>) {
    adapter.items.filterIsInstance<SurveyInputCell>().forEach { it.clearFocus() }
}
