package com.dranotra.mobile.app.module.chat.search.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

/**
 * Contract of the search in one conversation: the messages matching a query, page by page, each
 * opening the message in its context.
 */
class ChatSearchMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun showListLoader(loadingCard: LoadingCard)
        /**
         * Takes the card that showListLoader added, so that exact row can be removed.
         */
        fun hideListLoader(loadingCard: LoadingCard)

        /**
         * Replaces the list with the first page of results.
         */
        fun updateList(viewItems: List<ViewItem>)
        /**
         * Adds the next page after the rows already shown, unlike updateList.
         */
        fun appendListItems(viewItems: List<ViewItem>)
        fun showInitialLoadError()
        fun openConversationDetails(
            conversationId: String,
            messageId: String,
            searchQuery: String,
            conversationName: String,
            conversationImg: String
        )
        fun closePage()
    }

    interface Presenter {
        fun attach(view: View)
        fun detach()
        fun resumed()

        /**
         * Searches from the first page; a null query clears the results.
         */
        fun searchConversation(query: String?)
        fun refresh()
        /**
         * Asks for the next page of results.
         */
        fun scrolledToTheBottom()
    }
}
