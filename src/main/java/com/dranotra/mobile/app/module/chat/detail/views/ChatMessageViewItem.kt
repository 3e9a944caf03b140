package com.dranotra.mobile.app.module.chat.detail.views

import android.content.Context

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

/**
 * Base for chat message rows; the message id is passed up as the item id.
 */
abstract class ChatMessageViewItem(
    val item: MessageViewModel,
    val model: Model,
    val actions: ChatMessageActions,
    resource: Int
) : ChatViewItem(item.id, resource) {

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 10 dp at density 1.5 gives
     * 15.
     */
    internal fun getPxFromDp(context: Context, padding_in_dp: Int): Int {
        val scale = context.resources.displayMetrics.density
        return (padding_in_dp * scale + 0.5f).toInt()
    }

    /**
     * Callbacks from message rows to the chat screen; attachment clicks pass the file URL.
     */
    interface ChatMessageActions {
        fun didSelectUser()
        fun didClickReply(item: MessageViewModel)
        fun didClickEmojiReaction(messageId: String, shortName: String, isSelected: Boolean)
        fun didLongClickEmojiReaction(shortName: String)
        fun didLongClickTextview(messageViewModel: MessageViewModel)

        fun didClickAttachmentImage(imageUrl: String)
        fun didClickAttachmentVideo(videoUrl: String)
        fun didClickAttachmentGif(gifUrl: String)
        fun didClickAttachmentUnknown(unknownFileUrl: String)
        fun didClickAttachmentDocument(documentUrl: String, fileType: FileType)
        fun didClickAttachmentAudio(audioUrl: String)

        fun didClickDocumentImage(imageUrl: String)
        fun didClickDocumentVideo(videoUrl: String)
        fun didClickDocumentGif(gifUrl: String)

        fun didLongClickAttachment(
            item: MessageViewModel,
            attachmentViewModel: AttachmentViewModel
        )

    }
}
