package com.dranotra.mobile.app.module.chat.detail.views

import android.graphics.PorterDuff
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemChatDocumentSentBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

/**
 * Row for a file attachment the current user sent; unlike the received row, the time comes from
 * the message and the whole row takes the long click.
 */
class ChatDocumentSendViewItem(
    private val messageViewModel: MessageViewModel,
    private val attachmentViewModel: AttachmentViewModel,
    private val attachmentInterface: ChatMessageViewItem.ChatMessageActions
) : ChatDocumentViewItem(R.layout.item_chat_document_sent) {

    override fun bind(view: View) {
        val binding: ItemChatDocumentSentBinding =
            DataBindingUtil.findBinding(view) ?: ItemChatDocumentSentBinding.bind(view)

        val (icon, color) = getDocumentIcon(
            fileType = attachmentViewModel.fileType
        )

        // Routing by file type is the same as for received documents.
        view.setOnClickListener {
            when (attachmentViewModel.fileType) {
                FileType.Image -> attachmentInterface.didClickDocumentImage(attachmentViewModel.fileUrl)
                FileType.Video -> attachmentInterface.didClickDocumentVideo(attachmentViewModel.fileUrl)
                FileType.Gif -> attachmentInterface.didClickDocumentGif(attachmentViewModel.fileUrl)
                FileType.Audio -> attachmentInterface.didClickAttachmentAudio(attachmentViewModel.fileUrl)
                FileType.Document, FileType.Presentation, FileType.Spreadsheet, FileType.Pdf -> attachmentInterface.didClickAttachmentDocument(
                    attachmentViewModel.fileUrl,
                    attachmentViewModel.fileType
                )
                FileType.Unknown -> attachmentInterface.didClickAttachmentUnknown(attachmentViewModel.fileUrl)
                else -> attachmentInterface.didClickAttachmentUnknown(attachmentViewModel.fileUrl)
            }
        }

        view.setOnLongClickListener {
            attachmentInterface.didLongClickAttachment(
                messageViewModel,
                attachmentViewModel
            )
            true
        }

        binding.fileIcon.setImageResource(icon)
        binding.fileIcon.background.setColorFilter(
            ContextCompat.getColor(view.context, color),
            PorterDuff.Mode.SRC_IN
        )
        binding.attachmentForwardedLabel.visibility =
            if (messageViewModel.isForwarded) View.VISIBLE else View.GONE

        binding.fileName.text = attachmentViewModel.fileName
        // The time comes from the message itself, whereas the received row takes it from a
        // constructor argument.
        binding.fileTime.text = messageViewModel.time

        // A null size hides the label so a recycled row does not keep an old size.
        if (attachmentViewModel.fileSize != null) {
            binding.fileSize.visibility = View.VISIBLE
            binding.fileSize.text = attachmentViewModel.fileSize
        } else {
            binding.fileSize.visibility = View.GONE
        }

    }
}
