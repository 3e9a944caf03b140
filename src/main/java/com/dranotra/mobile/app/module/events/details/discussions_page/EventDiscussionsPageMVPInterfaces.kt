package com.dranotra.mobile.app.module.events.details.discussions_page

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

/**
 * Contract of the discussion page of an event: the event's own timeline of messages, paged, with
 * a card to post one and the cards of messages still uploading. The actions on the message cards
 * go through the timeline's TimelineMessage contract, which the page implements as well.
 */
class EventDiscussionsPageMVPInterfaces {

    interface View {
        /**
         * Replaces the whole list, as after the first page or a refresh.
         */
        fun updateListItems(viewItems: List<ViewItem>)

        /**
         * Adds the next page after the rows already shown.
         */
        fun appendListItems(viewItems: List<ViewItem>)

        fun startLoading()

        fun stopLoading()

        /**
         * The loading card is a row at the end of the list while the next page loads.
         */
        fun showListLoader(loadingCard: LoadingCard)

        fun hideListLoader(loadingCard: LoadingCard)

        /** Redraws a message card whose data changed. */
        fun updateFeedCard(feedCard: MessageCard)

        /** Replaces the card of the message with this id. */
        fun replaceCard(messageId: String, cardItem: MessageCard)

        fun removeCard(card: CardViewItem)

        fun showEmptyListPlaceholder()

        /**
         * Looks the card up by message id.
         */
        fun containsCard(messageId: String): Boolean

        fun hideEmptyListPlaceholder()

        /** Puts a new message (or an uploading one) on top of the messages. */
        fun prependMessage(message: CardViewItem)

        fun removeUploadingCard(uploadModel: UploadModel)

        fun updateUploadingCard(uploadModel: UploadModel)

        /** Hands the message with its media to the upload service. */
        fun startUploadingService(uploadModel: UploadModel)

        fun showSheetDialog(sheetDialog: ActionSheetDialog, s: String)

        /**
         * The first page failed to load; failures on later pages do not call this.
         */
        fun showInitialLoadError()
    }

    interface Presenter {
        fun attach(view: View)

        fun detach()

        /** The page was resumed; the messages load until a first load succeeded. */
        fun pageResumed()

        /** The details page hosting this page was resumed. */
        fun hostResumed()

        fun pageSelected()

        /** Loads the messages again from the first page. */
        fun refresh()

        /**
         * Asks for the next page of messages.
         */
        fun scrolledToBottom()

        /** A message was posted (or edited) in the composer. */
        fun didPostMessage(newMessage: AttachmentComposerActivity.NewTimelineData)

        /** A message with media was handed over for upload. */
        fun startUploadingEvent(uploadModel: UploadModel)

        /** A message was opened, so its card is rebuilt when the page comes back. */
        fun didOpenPost(message: TimelineViewModel)

        /**
         * Deletes the message of this card.
         */
        fun didClickDeleteButton(card: TimelineCardViewItem)
    }
}
