package com.dranotra.mobile.app.module.events.guestlist

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of one page of an event's guest list (going or not going), paged and searchable.
 */
class GuestListPageMVPInterfaces {

    interface View {
        fun startLoading()

        fun stopLoading()

        fun updateListItems(viewItems: List<ViewItem>)

        fun appendListItems(viewItems: List<ViewItem>)

        /**
         * The loading card is a row at the end of the list while the next page loads.
         */
        fun showListLoader(loadingCard: ViewItem)

        fun hideListLoader(loadingCard: ViewItem)

        /**
         * Opens the profile of the user with this id.
         */
        fun openUserProfile(id: String)

        fun showEmptyState()

        fun showInitialLoadError()

        /** The numbers of guests going and not going, for the tab titles. */
        fun updateTabs(goingCount: Int, notGoingCount: Int)
    }

    interface Presenter {
        fun attach(view: View)

        fun detach()

        fun pageResumed()

        fun pageSelected()

        /** The guest list page hosting this page was resumed. */
        fun hostResumed()

        /** Loads the list again from the first page. */
        fun refresh()

        /**
         * Asks for the next page of guests.
         */
        fun scrolledToBottom()

        /** Filters the guests by name; null shows them all. */
        fun search(searchQuery: String?)
    }
}
