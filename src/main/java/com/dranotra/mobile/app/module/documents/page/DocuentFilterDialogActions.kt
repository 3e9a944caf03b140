package com.dranotra.mobile.app.module.documents.page

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.documents.cells.DocumentFilterHeaderItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * Applies the order picked in the sort sheet of a documents page: the page is emptied and loaded
 * again in the new order.
 */
class DocuentFilterDialogActions(
        private val presenter: DocumentsPagePresenter
) : ActionSheetDialog.DialogActions {

    override fun onActionSelected(key: Int) {
        val filter = when (key) {
            R.string.document_sort_name_action -> DocumentFilterHeaderItem.Filter.NAME_ASC
            R.string.document_sort_date_added_action -> DocumentFilterHeaderItem.Filter.DATE_ADDED_DEC
            R.string.document_sort_date_modified_action -> DocumentFilterHeaderItem.Filter.DATE_MODIFIED_DEC
            else -> return
        }

        presenter.analytics.logOrderDocuments(filter.value)
        // Set before refresh so the reload asks for the new order. The list is emptied first so
        // rows in the old order do not show meanwhile.
        presenter.selectedFilter = filter.value
        presenter.view?.updateListItems(mutableListOf())
        presenter.refresh()
    }
}
