package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerDocumentListItemBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel

/**
 * The documents attached in the composer, each with a button to remove it. The list owns the
 * documents: it refuses a document that is already in it (same path) and reports when it is
 * full, when one was removed and when the last one was removed.
 */
class DocumentListItem(
    private val actions: DocumentListActions
) : ViewItem(R.layout.attachment_composer_document_list_item) {

    companion object {
        /** At most this many documents go with one message. */
        const val MAX_NO_OF_DOCUMENTS = 10
    }

    /**
     * The source of truth; the adapter's rows are rebuilt from this list after every change.
     */
    private val documents = mutableListOf<AttachmentViewModel>()
    private val adapter = BasicRecyclerAdapter<DocumentItem>()

    /** The documents in the order they were added. */
    val documentViewModels: List<AttachmentViewModel>
        get() = documents.toList()

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerDocumentListItemBinding>(view)
            ?: AttachmentComposerDocumentListItemBinding.bind(view)
        if (binding.documentList.adapter !== adapter) {
            binding.documentList.layoutManager = LinearLayoutManager(view.context)
            binding.documentList.adapter = adapter
        }
        refresh()
    }

    /**
     * Adds [document] unless it is already there or the list is full.
     */
    fun addItem(document: AttachmentViewModel) {
        // Documents match by fileUrl, not by equality. The duplicate check runs first, so a
        // repeated file on a full list reports duplicateEntry, not maxItemsReached.
        if (documents.any { it.fileUrl == document.fileUrl }) {
            actions.duplicateEntry()
            return
        }
        if (documents.size >= MAX_NO_OF_DOCUMENTS) {
            actions.maxItemsReached()
            return
        }
        documents.add(document)
        refresh()
        // Reported as soon as the tenth document goes in, not only on an eleventh attempt.
        if (documents.size >= MAX_NO_OF_DOCUMENTS) actions.maxItemsReached()
    }

    private fun removeItem(document: AttachmentViewModel) {
        // The row's closure holds this exact object, so remove drops the right entry.
        documents.remove(document)
        refresh()
        if (documents.isEmpty()) {
            actions.clearedAllItems()
        } else {
            actions.itemRemoved(documentViewModels)
        }
    }

    private fun refresh() {
        // Each row's remove closure captures its own document, so a tap still removes the right
        // one after earlier rows go.
        adapter.replaceItems(documents.map { document -> DocumentItem(document) { removeItem(document) } })
    }
}
