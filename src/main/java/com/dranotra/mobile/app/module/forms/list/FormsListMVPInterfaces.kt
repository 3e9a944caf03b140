package com.dranotra.mobile.app.module.forms.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

/**
 * Contract between the forms list (FormsListFragment, for all forms or a search) and its
 * presenter.
 */
class FormsListMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun updateList(views: List<ViewItem>)
        fun appendToList(viewItems: List<ViewItem>)
        fun showEmptyList()
        fun showUnknownError()
        fun openForm(id: String)
        fun openSubmittedForms()
        fun openDraftForms()
        fun showListLoader(loadingCard: LoadingCard)
        fun hideListLoader(loadingCard: LoadingCard)
        fun showSearchDefaultState()
        fun showSearchNotFoundError(searchQuery: String)
    }

    interface Presenter {
        fun attach(view: View)
        fun detach()
        fun created()
        fun resumed()
        fun refresh()
        /**
         * A null query shows the search page's default state.
         */
        fun search(query: String?)
        fun scrolledToBottom()
    }
}
