package com.dranotra.mobile.app.module.timeline.scheduled

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Contract of the scheduled posts screen: the user's posts that are still waiting for their
 * publish time, paged by offset, which can be edited (and so published now) or deleted.
 */
class ScheduledMessagesVIPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun showLoadError()

        /** The first page came back empty. */
        fun showEmptyList()
        /**
         * createList replaces the whole list with the first page; addToList appends a later page.
         */
        fun createList(items: List<ViewItem>)
        fun addToList(items: List<ViewItem>)

        /** A later page came back empty. */
        fun noMoreItemsToLoad()
        /**
         * The loader item is passed so the very item that was added can be removed later.
         */
        fun addListLoader(loader: ViewItem)
        fun removeListLoader(loader: ViewItem)
        fun removeItem(item: ViewItem)
        fun updateItem(view: ViewItem)
        /**
         * Swaps the card of post id for the edited card.
         */
        fun replaceCard(id: String, card: TimelineCardViewItem)

        /** Drops the card of a post that was published by editing it. */
        fun removeCard(id: String)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun resumed()
        fun refresh()
        /**
         * Asks for the next page, offset by the posts already shown.
         */
        fun loadMoreItems()

        /** The composer returned an edited scheduled post. */
        fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData)
        fun didClickDeleteButton(card: TimelineCardViewItem)
    }

    interface Interactor {
        /**
         * limit is the page size; offset is how many posts to skip.
         */
        fun fetchScheduledMessages(limit: Int, offset: Int): Single<PaginationResponse>
        fun deletePost(messageId: String): Observable<MessageResponse>
    }
}
