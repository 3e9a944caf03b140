/*
 * Binds a document preview cell with the file name, an optional size and a type icon on a tinted
 * background, and calls action when the rootView view is tapped. getDocumentIcon picks the
 * drawable and color resource pair from the FileType, and bind resolves the color against the
 * view's context. Unlike DocumentItem, this cell has no close button.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentPreviewDocumentItemBinding
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

class DocumentPreviewItem(
    val document: AttachmentViewModel,
    val action: (() -> Unit)? = null,
) : ViewItem(R.layout.attachment_preview_document_item) {
    override fun bind(view: View) {
        val baseBind = DataBindingUtil.findBinding<AttachmentPreviewDocumentItemBinding>(view)
        val bind = baseBind ?: AttachmentPreviewDocumentItemBinding.bind(view)
        bind.title.text = document.fileName
        document.fileSize?.also { size ->
            bind.size.visibility = View.VISIBLE
            bind.size.text = size
        } ?: run {
            // The size view is hidden when fileSize is null.
            bind.size.visibility = View.GONE
        }
        val icon = getDocumentIcon(document.fileType)
        bind.icon.setImageResource(icon.first)
        // Tints the icon's background drawable with the color resource from the pair.
        bind.icon.background.setTintList(
            ColorStateList.valueOf(ContextCompat.getColor(view.context, icon.second))
        )
        // The listener is set even when action is null; a tap then does nothing.
        bind.rootView.setOnClickListener {
            action?.invoke()
        }
    }

    /**
     * Same mapping as in DocumentItem: FileType to a drawable id and a color resource id, with the
     * unknown pair for null and unlisted types. For example, FileType.Spreadsheet gives
     * ic_document_xls with document_spreadsheet_background.
     */
    private fun getDocumentIcon(fileType: FileType?): Pair<Int, Int> {
        var icon = R.drawable.ic_document_unknown
        var background = R.color.document_unknown_background
        if (fileType == null) return icon to background
        when (fileType) {
            FileType.Image -> {
                icon = R.drawable.ic_document_photo
                background = R.color.document_image_background
            }

            FileType.Video -> {
                icon = R.drawable.ic_document_video
                background = R.color.document_video_background
            }

            FileType.Audio -> {
                icon = R.drawable.ic_document_audio
                background = R.color.document_audio_background
            }

            FileType.Document -> {
                icon = R.drawable.ic_document_doc
                background = R.color.document_doc_background
            }

            FileType.Presentation -> {
                icon = R.drawable.ic_document_presentation
                background = R.color.document_presentation_background
            }

            FileType.Spreadsheet -> {
                icon = R.drawable.ic_document_xls
                background = R.color.document_spreadsheet_background
            }

            FileType.Pdf -> {
                icon = R.drawable.ic_document_pdf
                background = R.color.document_pdf_background
            }

            else -> {}
        }
        return icon to background
    }
}
