/*
 * Builds the preview at the top of the document details. bind either loads a picture with Glide
 * into the thumbnail, or shows a tinted icon for the folder or file type. Each branch sets the
 * visibility of the icon, the thumbnail and the video overlay, so a recycled row never keeps the
 * other branch's state. The file icon and its background come from getDocumentIcon, which the list
 * rows use too.
 */
package com.dranotra.mobile.app.module.documents.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.databinding.DocumentDetailsPreviewCellBinding
import com.dranotra.mobile.app.module.timeline.composer.FileType

/**
 * Top of the document details: the picture of a photo or video, or else a large icon of the
 * folder or file type, coloured as in the document list.
 */
class DocumentPreviewCell(
    private val isFolder: Boolean,
    private val fileType: FileType?,
    private val attachment: Attachment?,
    private val isPersonalDocumentRoot: Boolean
) : ViewItem(R.layout.document_details_preview_cell) {

    override fun bind(view: View) {
        val binding: DocumentDetailsPreviewCellBinding =
            DataBindingUtil.findBinding(view) ?: DocumentDetailsPreviewCellBinding.bind(view)

        // Only images and videos that are not folders get a picture. The thumbnail path comes
        // first and the full path is the fallback, so a video without a thumbnail loads from its
        // file path. A Gif gets no picture here and falls through to the icon.
        val thumbnailUrl = if (!isFolder && (fileType == FileType.Image || fileType == FileType.Video)) {
            attachment?.thumbPath ?: attachment?.path
        } else {
            null
        }

        if (thumbnailUrl != null) {
            binding.documentIcon.visibility = View.GONE
            binding.thumbnail.visibility = View.VISIBLE
            binding.videoOverlay.visibility = if (fileType == FileType.Video) View.VISIBLE else View.GONE

            Glide.with(view.context)
                .load(thumbnailUrl)
                .placeholder(R.drawable.image_preview_placeholder)
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.thumbnail)
            // Returning here keeps the icon tinting below from running for pictures.
            return
        }

        binding.thumbnail.visibility = View.GONE
        binding.videoOverlay.visibility = View.GONE
        binding.documentIcon.visibility = View.VISIBLE

        if (isFolder) {
            binding.documentIcon.setImageResource(R.drawable.ic_document_folder)
            // The personal root takes the button colour, other folders the folder colours, as in
            // the list.
            binding.documentIcon.imageTintList = ColorStateList.valueOf(
                if (isPersonalDocumentRoot) ColorUtil.buttonColor else ContextCompat.getColor(view.context, R.color.ot_yellow)
            )
            // The background tint is set as well as the image tint, so a recycled row never keeps
            // a file type's background colour.
            binding.documentIcon.backgroundTintList = ColorStateList.valueOf(
                if (isPersonalDocumentRoot) ColorUtil.getBindedButtonColorAlpha(0.1f) else ContextCompat.getColor(view.context, R.color.folder_background)
            )
        } else {
            val (icon, background) = getDocumentIcon(fileType)
            binding.documentIcon.setImageResource(icon)
            // Clears any tint a folder left on a recycled view, so the file icon draws in its own
            // colours.
            binding.documentIcon.imageTintList = null
            binding.documentIcon.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, background))
        }
    }
}
