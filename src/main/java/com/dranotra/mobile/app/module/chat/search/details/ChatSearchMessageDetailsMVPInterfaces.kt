package com.dranotra.mobile.app.module.chat.search.details

import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.chat.detail.views.ChatMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * Contract of the screen that shows a search result in its conversation: the found message with
 * the messages around it, which can be copied, reacted on and (own, recent ones) deleted.
 */
class ChatSearchMessageDetailsMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun updateList(views: List<ChatViewItem>)

        /**
         * Scrolls to the row at index, the found message.
         */
        fun scrollToPosition(index: Int)
        fun showUnknownError()
        fun showError(messageRes: Int)
        /**
         * Images go as a list for the preview; video, document, unknown and audio attachments go
         * as one URL each.
         */
        fun didClickAttachmentImage(attachments: ArrayList<AttachmentFile>)
        fun didClickAttachmentVideo(videoUrl: String)
        fun didClickAttachmentDocument(documentUrl: String)
        fun didClickAttachmentUnknown(unknownFileUrl: String)
        fun didClickAttachmentAudio(audioUrl: String)
        fun openUserProfile(authorId: String)
        fun showSheetDialog(dialog: ActionSheetDialog)
        fun copyToClipboard(message: String?)

        /**
         * Asks the user to confirm; action runs on confirmation (its result is not used).
         */
        fun showConfirmationDialog(titleRes: Int, bodyRes: Int, action: () -> Boolean)
        /**
         * Unlike showConfirmationDialog, this takes no action; the dialog only informs.
         */
        fun showErrorDialog(titleRes: Int, bodyRes: Int)
        fun startDefaultLoadingDialog()
        fun stopDefaultLoadingDialog()

        /**
         * Replaces the row of the message with viewItem, e.g. after a reaction or a delete.
         */
        fun updateMessageView(messageId: String, viewItem: ChatMessageViewItem)
        fun closePage()
        /**
         * The sheet gets the tapped reaction's short name together with all reactions of
         * messageId; isGroupChat is passed on as given.
         */
        fun openReactionSheet(
            conversationId: String,
            isGroupChat: Boolean,
            messageId: String,
            reactionShortName: String,
            reactions: List<MessageReaction>
        )
    }

    interface Presenter {
        /**
         * attach and detach mark the time the presenter holds this view.
         */
        fun attach(view: View)
        fun detach()

        /**
         * The screen is built: the message and its context are loaded.
         */
        fun created()
        fun resumed()
        fun refresh()

        /**
         * Closes the search and goes back to the conversation.
         */
        fun returnToConversation()
    }
}
