package com.dranotra.mobile.app.module.chat.detail.views

import android.graphics.PorterDuff
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemChatDocumentReceivedBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

/**
 * Row for a file attachment from another user, with an optional sender name shown in nameTint.
 */
class ChatDocumentReceivedViewItem(
    private val messageViewModel: MessageViewModel,
    private val attachmentViewModel: AttachmentViewModel,
    private val name: String?,
    private val nameTint: Int,
    private val time: String,
    private val attachmentInterface: ChatMessageViewItem.ChatMessageActions
) : ChatDocumentViewItem(R.layout.item_chat_document_received) {

    override fun bind(view: View) {
        val binding: ItemChatDocumentReceivedBinding =
            DataBindingUtil.findBinding(view) ?: ItemChatDocumentReceivedBinding.bind(view)

        // Icon and colour come from the file type, and the colour is a resource id that is
        // resolved below.
        val (icon, color) = getDocumentIcon(
            fileType = attachmentViewModel.fileType
        )

        // The whole row opens the file, while only the document container takes a long click.
        view.setOnClickListener {
            when (attachmentViewModel.fileType) {
                FileType.Image -> attachmentInterface.didClickDocumentImage(attachmentViewModel.fileUrl)
                FileType.Video -> attachmentInterface.didClickDocumentVideo(attachmentViewModel.fileUrl)
                FileType.Gif -> attachmentInterface.didClickDocumentGif(attachmentViewModel.fileUrl)
                FileType.Audio -> attachmentInterface.didClickAttachmentAudio(attachmentViewModel.fileUrl)
                // All office-style types and PDFs share one handler and pass the type along so the
                // caller can choose a viewer.
                FileType.Document, FileType.Presentation, FileType.Spreadsheet, FileType.Pdf -> attachmentInterface.didClickAttachmentDocument(
                    attachmentViewModel.fileUrl,
                    attachmentViewModel.fileType
                )
                FileType.Unknown -> attachmentInterface.didClickAttachmentUnknown(attachmentViewModel.fileUrl)
                else -> attachmentInterface.didClickAttachmentUnknown(attachmentViewModel.fileUrl)
            }

        }
        binding.documentContainer.setOnLongClickListener {
            attachmentInterface.didLongClickAttachment(
                messageViewModel,
                attachmentViewModel
            )
            true
        }
        binding.documentContainer.setOnClickListener { view.performClick() }
        binding.fileIcon.setImageResource(icon)
        // SRC_IN tints only the opaque pixels of the icon background with the type colour.
        binding.fileIcon.background.setColorFilter(
            ContextCompat.getColor(view.context, color),
            PorterDuff.Mode.SRC_IN
        )
        binding.attachmentForwardedLabel.visibility =
            if (messageViewModel.isForwarded) View.VISIBLE else View.GONE

        // A null name hides the label, as used when the sender name is not to be shown for this
        // message.
        if (this.name != null) {
            binding.itemMessageReceivedSenderName.visibility = View.VISIBLE
            binding.itemMessageReceivedSenderName.text = this.name
            binding.itemMessageReceivedSenderName.setTextColor(nameTint)
        } else {
            binding.itemMessageReceivedSenderName.visibility = View.GONE
        }

        binding.fileName.text = attachmentViewModel.fileName
        binding.fileTime.text = time
        // A null size hides the label so a recycled row does not keep an old size.
        if (attachmentViewModel.fileSize != null) {
            binding.fileSize.visibility = View.VISIBLE
            binding.fileSize.text = attachmentViewModel.fileSize
        } else {
            binding.fileSize.visibility = View.GONE
        }

    }
}
