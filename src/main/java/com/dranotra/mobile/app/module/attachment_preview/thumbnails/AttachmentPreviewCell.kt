/*
 * Shows one attachment as a small thumbnail cell in a list, with a click action and a selected or
 * unselected overlay. bind attaches the data-binding object, wires the click, applies the
 * highlight and creates the Glide request manager. It then calls loadPreview, which picks a Glide
 * request from the file type and from whether the file is on the device or remote. setHighlighted
 * and refreshCellPreview can be called later to update the same view, but both act only through
 * the binding, so they do nothing until bind has run.
 */
package com.dranotra.mobile.app.module.attachment_preview.thumbnails

import android.view.View
import android.widget.ImageView

import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.CellAttachmentSmallPreviewBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile

import java.io.File

/**
 * Either path may be null, and with no filePath nothing is loaded. isLocal is read on every
 * loadPreview, so a changed value takes effect on the next refreshCellPreview. selected is applied
 * again on each bind.
 */
class AttachmentPreviewCell(
    private val thumbPath: String?,
    private val filePath: String?,
    private val fileType: String?,
    var isLocal: Boolean,
    var selected: Boolean = false,
    val action: () -> Unit
) : ViewItem(R.layout.cell_attachment_small_preview) {

    private var binding: CellAttachmentSmallPreviewBinding? = null
    /**
     * Set in bind before loadPreview runs. loadPreview reaches it only once binding is non-null,
     * and bind sets binding first, so calls made before bind never touch it uninitialised.
     */
    private lateinit var glide: RequestManager

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view instead of creating a new one.
        binding = DataBindingUtil.findBinding(view) ?: CellAttachmentSmallPreviewBinding.bind(view)

        view.setOnClickListener { action() }
        setHighlighted(selected)

        glide = Glide.with(view.context)
        loadPreview()
    }

    /**
     * Exactly one of the two foreground overlays ends up visible. With no binding yet, the call is
     * ignored.
     */
    fun setHighlighted(selected: Boolean) {
        binding?.apply {
            if (selected) {
                nonSelectedForeground.visibility = View.GONE
                selectedForeground.visibility = View.VISIBLE
            } else {
                nonSelectedForeground.visibility = View.VISIBLE
                selectedForeground.visibility = View.GONE
            }
        }
    }

    fun refreshCellPreview() {
        loadPreview()
    }

    private fun loadPreview() {
        // Without a file path there is nothing to show, and the image view keeps whatever it
        // showed before.
        if (filePath == null) return

        binding?.apply {
            thumbnailPreview.let {

                val isVideo: Boolean = fileType == AttachmentFile.AttachmentFileType.VIDEO.toString()

                if (isVideo) {
                    // A video with no separate thumbnail falls back to loading the video file
                    // itself.
                    val thumbFilePath = thumbPath ?: filePath

                    if (isLocal) {
                        // The signature ties the cache entry to the file's last-modified time, so
                        // a file rewritten at the same path is reloaded instead of served from
                        // cache. lastModified returns 0 when the file is missing.
                        glide
                            .load(thumbFilePath)
                            .transition(DrawableTransitionOptions.withCrossFade(200))
                            .error(R.drawable.broken_image_placeholder)
                            .signature(
                                MediaStoreSignature(
                                    "",
                                    File(thumbFilePath).lastModified(),
                                    0
                                )
                            )
                            .into(it)
                    } else {
                        // Remote paths are wrapped in GlideSignedUrl and loaded without a
                        // modification-time signature.
                        glide
                            .load(thumbFilePath.let { it1 -> GlideSignedUrl(it1) })
                            .transition(DrawableTransitionOptions.withCrossFade(200))
                            .error(R.drawable.broken_image_placeholder)
                            .into(it)
                    }


                } else {
                    if (fileType == AttachmentFile.AttachmentFileType.PHOTO.toString()) {

                        if (isLocal) {
                            glide
                                .load(filePath)
                                .transition(DrawableTransitionOptions.withCrossFade(200))
                                .signature(
                                    MediaStoreSignature(
                                        "",
                                        File(filePath).lastModified(),
                                        0
                                    )
                                )
                                .error(R.drawable.broken_image_placeholder)
                                .into(it)

                        } else {

                            glide
                                .load(filePath.let { it1 -> GlideSignedUrl(it1) })
                                .transition(DrawableTransitionOptions.withCrossFade(200))
                                .error(R.drawable.broken_image_placeholder)
                                .into(it)
                        }

                    } else {
                        // GIFs load filePath as an animated drawable whether or not isLocal is
                        // set. Any other file type loads nothing.
                        if (fileType == AttachmentFile.AttachmentFileType.GIF.toString()) {
                            glide
                                .asGif()
                                .load(filePath)
                                .transition(DrawableTransitionOptions.withCrossFade(200))
                                .error(R.drawable.broken_image_placeholder)
                                .into(it)
                        }
                    }

                }


            }
        }
    }

}
