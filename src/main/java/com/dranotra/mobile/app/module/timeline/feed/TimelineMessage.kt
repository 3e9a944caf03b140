package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem

/**
 * The part every screen that lists message cards shares (the timeline, a message's detail,
 * scheduled posts, search, an event's discussion): what MessageCardActionsImpl asks of the
 * screen and of its presenter when a card is tapped.
 */
interface TimelineMessage {

    /**
     * Implemented by every screen that lists message cards, so each method must work on all of
     * them.
     */
    interface View {
        fun openMessage(message: TimelineViewModel)
        fun handleCommentButtonPressed(message: TimelineViewModel)
        fun showUser(userId: String)
        fun showSeenScreen(messageId: String)
        fun showReadScreen(messageId: String)
        /**
         * [pos] is the index in [list] of the photo opened first.
         */
        fun showPhotoViewer(messageId: String, list: ArrayList<AttachmentFile>, pos: Int)
        fun showAttachmentFile(fileType: FileType, source: String, messageId: String)
        fun showFullscreen(position: Long, videoUrl: String)

        /** A short vibration that confirms a high five. */
        fun shakeDevice()

        /** Redraws a card whose data changed in place. */
        fun refreshCard(card: TimelineCardViewItem)
        /**
         * Only asks for confirmation; the message is deleted once Presenter.didClickDeleteButton
         * is called.
         */
        fun showDeleteDialog(card: TimelineCardViewItem)
        fun showActionDialog(dialog: ActionSheetDialog)

        /**
         * Opens the composer: to edit [timelineViewModel] when given, else to write a new message
         * (a welcome message when [isWelcome]) in [filter].
         */
        fun openNewMessage(timelineViewModel: TimelineViewModel?, isWelcome: Boolean, filter: TimelineFilter?)
        fun copyTextToClipBoard(message: String)
        fun showHighfiveListScreen(messageId: String)
        fun showPollResults(pollId: String, pollObjectId: String)
        fun openTranslationSettings()
    }

    /**
     * The parts of a card tap that the screen's presenter carries out, such as votes, high fives,
     * read marks, importance and comments.
     */
    interface Presenter {
        fun pollSubmissionSuccessful(card: MessageCard)
        fun highFiveSubmissionSuccessful(card: MessageCard)
        fun markAsReadRequested(card: MessageCard)
        fun messageImportantChange(card: MessageCard, important: Boolean)
        /**
         * [canComment] is the state asked for by the tap, not the current one.
         */
        fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean)

        /** The user confirmed deleting the message of [card]. */
        fun didClickDeleteButton(card: TimelineCardViewItem)
    }
}
