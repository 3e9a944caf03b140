package com.dranotra.mobile.app.module.app_intro.share_to

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.DocumentPreviewCellBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

/**
 * The shared document: an icon for its kind, its name and its size.
 */
class DocumentPreviewCell(
    val document: AttachmentViewModel
) : MediaPreviewCell(R.layout.document_preview_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<DocumentPreviewCellBinding>(view) ?: DocumentPreviewCellBinding.bind(view)

        binding.title.text = document.fileName
        // Without a size the label is hidden rather than left empty.
        val size = document.fileSize
        if (size.isNullOrEmpty()) {
            binding.size.visibility = View.GONE
        } else {
            binding.size.visibility = View.VISIBLE
            binding.size.text = size
        }

        val (iconRes, colorRes) = documentIcon(document.fileType)
        binding.icon.setImageResource(iconRes)
        binding.icon.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, colorRes))
    }

    /**
     * The icon and its background colour for a kind of file; unknown kinds get the generic ones.
     */
    private fun documentIcon(fileType: FileType?): Pair<Int, Int> {
        return when (fileType) {
            FileType.Image -> R.drawable.ic_document_photo to R.color.document_image_background
            FileType.Video -> R.drawable.ic_document_video to R.color.document_video_background
            FileType.Audio -> R.drawable.ic_document_audio to R.color.document_audio_background
            FileType.Document -> R.drawable.ic_document_doc to R.color.document_doc_background
            FileType.Presentation -> R.drawable.ic_document_presentation to R.color.document_presentation_background
            FileType.Spreadsheet -> R.drawable.ic_document_xls to R.color.document_spreadsheet_background
            FileType.Pdf -> R.drawable.ic_document_pdf to R.color.document_pdf_background
            else -> R.drawable.ic_document_unknown to R.color.document_unknown_background
        }
    }
}
