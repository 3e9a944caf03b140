/*
 * Renders one document or folder row from a DocumentViewModel and forwards row taps and
 * overflow-menu taps to DocumentActions. bind chooses between four looks: a tinted folder icon, a
 * Glide-loaded thumbnail for images and videos, a file-type icon with a colored background, or an
 * unknown-file icon when there is no attachment. Each branch sets the visibility of both the icon
 * and the thumbnail container, so a recycled row shows only one of them.
 */
package com.dranotra.mobile.app.module.documents.cells

import android.content.res.ColorStateList
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.DocumentCellBinding
import com.dranotra.mobile.app.module.documents.DocumentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

class DocumentListItem(
    val documentViewModel: DocumentViewModel,
    private val actions: DocumentActions
) : ViewItem(R.layout.document_cell) {

    override fun bind(view: View) {
        val binding: DocumentCellBinding =
            DataBindingUtil.findBinding(view) ?: DocumentCellBinding.bind(view)

        // Listeners are replaced on every bind, so a recycled row reports to this item's actions.
        binding.cellContainer.setOnClickListener {
            actions.itemClicked()
        }

        binding.documentMenu.setOnClickListener {
            actions.overflowClicked()
        }

        // The personal documents root shows a localized label instead of its stored name.
        binding.documentName.text = if (documentViewModel.isPersonalDocumentRoot()) {
            view.context.getString(R.string.personal_documents_label)
        } else {
            documentViewModel.name
        }

        binding.favoriteIcon.isVisible = documentViewModel.isFavorite

        // Reset first, so that only the video-thumbnail branch turns the overlay back on.
        binding.videoOverlay.isVisible = false

        if (documentViewModel.isFolder) {
            binding.documentIcon.isVisible = true
            binding.thumbnailContainer.isVisible = false
            binding.documentIcon.setImageResource(R.drawable.ic_document_folder)

            // The personal root is tinted with the app's button color; other folders use a fixed
            // yellow.
            binding.documentIcon.imageTintList =
                ColorStateList.valueOf(
                    if (documentViewModel.isPersonalDocumentRoot()) {
                        ColorUtil.getButtonColor()
                    } else {
                        ContextCompat.getColor(
                            view.context,
                            R.color.ot_yellow
                        )
                    }
                )
            binding.documentIcon.backgroundTintList =
                ColorStateList.valueOf(
                    if (documentViewModel.isPersonalDocumentRoot()) {
                        // The root's background uses the button color at 0.1 alpha, a faint
                        // version of its icon tint.
                        ColorUtil.getBindedButtonColorAlpha(0.1f)
                    } else {
                        ContextCompat.getColor(
                            view.context,
                            R.color.folder_background
                        )
                    }
                )

            // The root row has no description line.
            if (documentViewModel.isPersonalDocumentRoot()) {
                binding.descriptionContainer.isVisible = false
            } else {
                binding.descriptionContainer.isVisible = true

                // Shows the type label and the display date separated by a space.
                binding.documentDescription.text = String.format(
                    "%s %s",
                    view.context.getString(documentViewModel.displayNameRes),
                    documentViewModel.getCellDisplayDate()
                )
            }
        } else {
            val attachment = documentViewModel.attachment
            binding.descriptionContainer.isVisible = true
            // Removes any folder tint left from an earlier bind, so file icons and thumbnails keep
            // their own colors.
            binding.documentIcon.imageTintList = null

            if (attachment != null) {
                // Format is "<type label> <date> • <size>".
                binding.documentDescription.text = String.format(
                    "%s %s • %s",
                    view.context.getString(documentViewModel.displayNameRes),
                    documentViewModel.getCellDisplayDate(),
                    documentViewModel.getFileSize()
                )

                // Only images and videos get a thumbnail; any other type uses the icon branch,
                // even if its attachment has a thumb path.
                val thumbnailUrl =
                    if (documentViewModel.getFileType() == FileType.Image || documentViewModel.getFileType() == FileType.Video) {
                        attachment.getThumbPath()
                    } else {
                        null
                    }

                if (thumbnailUrl != null) {
                    binding.documentIcon.backgroundTintList = null
                    binding.documentIcon.isVisible = false
                    binding.thumbnailContainer.isVisible = true

                    // The play overlay appears only for video thumbnails.
                    binding.videoOverlay.isVisible =
                        documentViewModel.getFileType() == FileType.Video

                    // A 10dp corner radius converted to pixels for this screen's density, matching
                    // the 10dp rounded placeholder.
                    val spacing = ScreenUtils.dpToPx(10f, view.context)

                    // Center-crops first and then rounds the corners of the cropped bitmap.
                    val multiTransformation =
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(spacing)
                        )

                    // The rounded placeholder shows while loading and also on error, followed by a
                    // 200 ms cross-fade.
                    Glide.with(view.context)
                        .load(thumbnailUrl)
                        .placeholder(R.drawable.rounded_corners_image_placeholder_10dp)
                        .error(R.drawable.rounded_corners_image_placeholder_10dp)
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .apply(RequestOptions().transform(multiTransformation))
                        .into(binding.thumbnail)
                } else {
                    binding.documentIcon.isVisible = true
                    binding.thumbnailContainer.isVisible = false

                    // The file type picks a drawable resource and a color resource, used as the
                    // icon and its background tint.
                    val (resDrawable, resColor) = getDocumentIcon(documentViewModel.getFileType())

                    binding.documentIcon.setImageResource(resDrawable)

                    binding.documentIcon.backgroundTintList =
                        ColorStateList.valueOf(
                            ContextCompat.getColor(
                                view.context,
                                resColor
                            )
                        )
                }
            } else {
                // With no attachment there is no type, date or size to show, so the row gets the
                // unknown-file icon and an empty description.
                binding.documentIcon.isVisible = true
                binding.thumbnailContainer.isVisible = false
                binding.documentDescription.text = ""

                binding.documentIcon.setImageResource(R.drawable.ic_document_unknown)

                binding.documentIcon.backgroundTintList =
                    ColorStateList.valueOf(
                        ContextCompat.getColor(
                            view.context,
                            R.color.document_unknown_background
                        )
                    )
            }
        }
    }
}
