/*
 * Binds a UrlPreviewViewModel into a link card with a title, a name that falls back to the URL, an
 * optional description, and two optional images loaded with Glide. The close button only calls
 * closeAction and leaves the card's removal to whoever owns the list.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AttachmentComposerUrlPreviewItemBinding
import com.dranotra.mobile.app.module.timeline.composer.UrlPreviewViewModel

/**
 * The preview of the first link typed in the composer, with a cross that removes it
 * ([closeAction]); the message is then posted without a preview.
 */
class UrlPreviewViewItem(
    private val viewModel: UrlPreviewViewModel,
    private val closeAction: () -> Unit
) : ViewItem(R.layout.attachment_composer_url_preview_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AttachmentComposerUrlPreviewItemBinding>(view)
            ?: AttachmentComposerUrlPreviewItemBinding.bind(view)

        binding.title.text = viewModel.title
        binding.name.text = viewModel.name ?: viewModel.url
        binding.description.text = viewModel.description
        // Null and empty both hide the description, so the card shrinks instead of keeping a blank
        // line.
        binding.description.visibility = if (viewModel.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.closeButton.setOnClickListener { closeAction() }

        // Both images are reset on every bind, so a recycled row never keeps an earlier link's.
        val favIcon = viewModel.favIcon
        // Glide is asked to load only when there is a source. The icon is cropped to fill its
        // view, fades in over 200 ms and gets 6-pixel rounded corners.
        if (favIcon.isNullOrEmpty()) {
            binding.favIcon.visibility = View.GONE
        } else {
            binding.favIcon.visibility = View.VISIBLE
            Glide.with(view.context)
                .load(favIcon)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().transform(RoundedCorners(6)))
                .into(binding.favIcon)
        }
        val image = viewModel.imagePreview
        if (image.isNullOrEmpty()) {
            binding.image.visibility = View.GONE
        } else {
            binding.image.visibility = View.VISIBLE
            // The preview image gets the same crop and 200 ms fade as the favicon, but no rounded
            // corners.
            Glide.with(view.context)
                .load(image)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.image)
        }
    }
}
