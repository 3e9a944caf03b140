package com.dranotra.mobile.app.module.timeline.composer.cells

import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

/**
 * What the composer's document list reports while documents are added and removed.
 */
interface DocumentListActions {
    /** A document was removed; [newViewModels] are the documents left. */
    fun itemRemoved(newViewModels: List<AttachmentViewModel>)

    /** The last document was removed. */
    fun clearedAllItems()

    /** The list is full; no more documents can be added. */
    fun maxItemsReached()

    /** The document was already in the list and was not added again. */
    fun duplicateEntry()
}
