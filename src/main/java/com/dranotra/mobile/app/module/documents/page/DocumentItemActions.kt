package com.dranotra.mobile.app.module.documents.page

import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.documents.cells.DocumentActions

/**
 * What a tap on a document row of a page does: a folder opens as a page of its own, a file opens
 * (and counts as opened, for the recent documents); the overflow button opens the document's
 * action sheet.
 */
class DocumentItemActions(
        private val documentViewModel: DocumentViewModel,
        private val presenter: DocumentsPagePresenter
) : DocumentActions {

    override fun itemClicked() {
        if (documentViewModel.isFolder) {
            presenter.view?.openFolder(documentViewModel)
        } else {
            // Recorded before the view opens the file. A file without an attachment is still
            // recorded and opened, and the view then shows the error.
            presenter.openDocument(documentViewModel.id)
            documentViewModel.attachment?.let {
                // A missing type or extension is logged as an empty string.
                presenter.analytics.logOpenDocument(it.file_type ?: "", it.file_extension ?: "")
            }
            presenter.view?.openDocument(documentViewModel)
        }
    }

    override fun overflowClicked() {
        presenter.createBottomSheet(documentViewModel)
    }
}
