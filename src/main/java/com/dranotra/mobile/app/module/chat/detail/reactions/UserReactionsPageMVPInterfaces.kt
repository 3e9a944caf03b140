package com.dranotra.mobile.app.module.chat.detail.reactions

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of one page of the reactions sheet: the users who reacted to a message with one
 * reaction, loaded page by page.
 */
class UserReactionsPageMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()

        /**
         * Replaces the list with the first page.
         */
        fun updateListItems(viewItems: List<ViewItem>)

        /**
         * Adds a following page at the end of the list.
         */
        fun appendListItems(viewItems: List<ViewItem>)

        /**
         * loadingCard is the row shown at the end of the list while a following page loads;
         * hideListLoader takes the same row.
         */
        fun showListLoader(loadingCard: ViewItem)
        fun hideListLoader(loadingCard: ViewItem)
        fun openUserProfile(id: String, isGroupChat: Boolean)
        fun showEmptyState()
        fun showInitialLoadError()

        /**
         * Shows count, the total number of users who reacted with shortName, in the sheet's tab.
         */
        fun updateTabs(shortName: String, count: Int)
    }

    interface Presenter {
        fun attach(view: View)
        fun detach()

        /**
         * The screen hosting the sheet was resumed.
         */
        fun hostResumed()

        /**
         * The page was resumed; the first one loads its users.
         */
        fun pageResumed()
        fun pageSelected()
        fun refresh()
        /**
         * The list reached its end, so the following page of users can be asked for.
         */
        fun scrolledToBottom()
    }
}
