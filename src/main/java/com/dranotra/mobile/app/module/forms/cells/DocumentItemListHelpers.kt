package com.dranotra.mobile.app.module.forms.cells

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.cells.DocumentItem

/**
 * Removes the row of [document]; nothing happens when it is not in the list.
 */
internal fun BasicRecyclerAdapter<DocumentItem>.removeDocument(document: AttachmentViewModel) {
    items.firstOrNull { it.document == document }?.let { remove(it) }
}
