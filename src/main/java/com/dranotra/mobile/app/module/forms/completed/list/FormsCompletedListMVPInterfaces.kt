package com.dranotra.mobile.app.module.forms.completed.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

/**
 * Contract between the list of submitted forms or drafts (FormsCompletedListFragment) and its
 * presenter.
 */
class FormsCompletedListMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun updateList(views: List<ViewItem>)
        fun appendToList(viewItems: List<ViewItem>)
        fun showEmptyList()
        fun showUnknownError()
        /**
         * Opens a submitted form, read only.
         */
        fun openForm(id: String)
        /**
         * Opens a draft in the form editor.
         */
        fun editForm(id: String)
        fun showListLoader(loadingCard: LoadingCard)
        fun hideListLoader(loadingCard: LoadingCard)
        fun showSearchDefaultState()
        fun showSearchNotFoundError(searchQuery: String)
        fun openBottomSheet(dialog: ActionSheetDialog)
        fun showErrorDialog()
        fun removeItem(formId: String)
        fun insertItemAtTop(viewItem: ViewItem)
    }

    interface Presenter {
        fun attach(view: View)
        fun detach()
        fun created()
        fun resumed()
        fun refresh()
        fun search(query: String?)
        fun scrolledToBottom()
    }
}
