package com.dranotra.mobile.app.module.timeline.feed.cards

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.polls.PollOptionViewModel

/**
 * Everything a message card (post, new-member post, member row) can ask for when it is tapped or
 * drawn. MessageCardActionsImpl carries them out for every screen that shows message cards.
 */
interface MessageCardActions {
    fun messageClicked(message: TimelineViewModel)
    fun didClickReadMoreButton(message: TimelineViewModel)
    fun didClickComments(message: TimelineViewModel)
    fun didClickUser(objectId: String)
    fun didClickMention(objectId: String)
    fun didClickSeenCountText(objectId: String)
    fun didClickReadCountText(objectId: String)
    /**
     * [pos] is the index in [list] of the photo opened first.
     */
    fun showPhotoViewer(messageId: String, list: ArrayList<AttachmentFile>, pos: Int)
    /**
     * The card is passed so the vote lands on its data and the same card can be redrawn.
     */
    fun didClickPollOptionButton(card: TimelineCardViewItem, pollOptions: PollOptionViewModel)
    fun didClickOpenAttachmentButton(fileType: FileType, url: String, messageId: String)
    fun didClickFullscreenButton(position: Long, url: String)
    /**
     * Takes the card rather than the message, so the changed count can be redrawn in place.
     */
    fun toggleLikeForItem(card: TimelineCardViewItem)
    fun showDeleteDialog(card: TimelineCardViewItem)
    fun showMessageActionDialog(dialog: ActionSheetDialog)

    /**
     * isWelcome is true when the edited message is a new member's welcome post.
     */
    fun didClickEditButton(message: TimelineViewModel, isWelcome: Boolean = false)
    fun didClickCopyTextButton(message: String)
    fun didClickHighfiveText(objectId: String)

    /**
     * Called at the end of every bind; an unseen message is then reported as seen.
     */
    fun feedItemRendered(card: TimelineCardViewItem)
    fun didClickShowPollResults(pollOptions: PollOptionViewModel)
    fun importantItemMarkAsRead(card: MessageCard)
    /**
     * [important] is the state asked for, not the current one.
     */
    fun didClickImportantButton(card: MessageCard, important: Boolean)
    fun didToggleNotifications(card: TimelineCardViewItem)
    fun didClickTranslationSettings()
    /**
     * Switches [TimelineViewModel.message] to translatedMessage; didClickShowOriginalButton
     * switches it back to originalMessage.
     */
    fun didClickShowTranslationButton(card: TimelineCardViewItem)
    fun didClickShowOriginalButton(card: TimelineCardViewItem)
    /**
     * [enableComments] is the state asked for by the tap.
     */
    fun didToggleComments(card: TimelineCardViewItem, enableComments: Boolean)
}
