package com.dranotra.mobile.app.module.timeline.search

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Contract of the timeline search: the posts of the open timeline that match a query, paged by
 * cursor, shown as message cards.
 */
class TimelineSearchVIPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        /**
         * setSearchResults replaces the results with the first page; addToSearchResults appends a
         * later one.
         */
        fun setSearchResults(items: List<ViewItem>)
        fun addToSearchResults(items: List<ViewItem>)
        /**
         * A later page came back empty, so scrolling asks for no more.
         */
        fun noMoreSearchItemsToLoad()
        /**
         * Takes the query so the empty state can name it.
         */
        fun showEmptyList(query: String)

        /** The first page failed; the screen offers a retry. */
        fun showInitialLoadError(query: String)

        /** A later page failed; a dialog offers a retry. */
        fun showLoadErrorDialog(query: String)
        fun addListLoader(loader: ViewItem)
        fun removeListLoader(loader: ViewItem)
        /**
         * Takes the card itself, as after its post was deleted.
         */
        fun removeItem(card: TimelineCardViewItem)
        fun updateCard(card: CardViewItem)
        fun replaceCard(messageId: String, cardItem: TimelineCardViewItem)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        /**
         * Starts a new search for filter from the first page.
         */
        fun search(filter: String)
        fun refresh()
        /**
         * Repeats the request that last failed, for the same query.
         */
        fun retry()
        /**
         * Asks for the next page of the current query.
         */
        fun scrolledToBottom()

        /** A post was opened from the results; it is redrawn when the user comes back. */
        fun didOpenPost(message: TimelineViewModel)
        /**
         * Ends the pairing started by didOpenPost, when the opened post is redrawn.
         */
        fun didReturnToFeed()
        fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData)
        fun didClickDeleteButton(card: TimelineCardViewItem)
    }

    interface Interactor {
        /**
         * query is the search text; cursor is "true" for the first page or the one a previous page
         * handed back.
         */
        fun fetchCards(query: String, limit: Int, cursor: String): Single<PaginationResponse>
        fun deletePost(messageId: String): Observable<MessageResponse>
    }
}
