/*
 * Fills a recycled document preview row from the shared attachment. It sets the file name, shows
 * the size label only when a size is known, and sets an icon with a background tint, both picked
 * by getDocumentIcon from the file type.
 */
package com.dranotra.mobile.app.module.app_intro.share_to

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.documents.cells.getDocumentIcon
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
        // A recycled view already carries its binding, so the view is bound only the first time it
        // is used.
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

        // getDocumentIcon returns a drawable and a colour resource. The colour is resolved against
        // the view's context before it becomes the tint.
        val (iconRes, colorRes) = getDocumentIcon(document.fileType)
        binding.icon.setImageResource(iconRes)
        binding.icon.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, colorRes))
    }
}
