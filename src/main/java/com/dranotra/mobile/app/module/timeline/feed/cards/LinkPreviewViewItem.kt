/*
 * Fills a link preview block from a UrlPreviewViewModel with title, name and description text,
 * plus an optional favicon and preview image loaded with Glide. Each optional part is shown only
 * when its value is non-null and hidden otherwise. A tap anywhere on the container calls the
 * supplied action.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ItemTimelineLinkPreviewBinding
import com.dranotra.mobile.app.module.timeline.composer.UrlPreviewViewModel

class LinkPreviewViewItem(
    private val viewModel: UrlPreviewViewModel,
    private val action: () -> Unit
): ViewItem(R.layout.item_timeline_link_preview) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemTimelineLinkPreviewBinding>(view)
            ?: ItemTimelineLinkPreviewBinding.bind(view)
        binding.previewTitle.text = viewModel.title
        binding.previewName.text = viewModel.name
        binding.previewDescription.text = viewModel.description
        // Only a null description hides the view; an empty string keeps it visible.
        binding.previewDescription.visibility = if (viewModel.description != null) View.VISIBLE else View.GONE
        binding.container.setOnClickListener { action() }
        // Every branch sets visibility explicitly, so a recycled view never shows an icon or image
        // left over from a previous preview.
        viewModel.favIcon?.let { url: String ->
            binding.favIcon.visibility = View.VISIBLE
            // The favicon's RoundedCorners radius of 6 is in pixels and is not converted from dp.
            Glide.with(view.context)
                .load(url)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().transform(RoundedCorners(6)))
                .into(binding.favIcon)
        } ?: run {
            binding.favIcon.visibility = View.GONE
        }
        viewModel.imagePreview?.let { url: String ->
            binding.image.visibility = View.VISIBLE
            // Unlike the favicon, the preview image is only center-cropped and gets no rounded
            // corners.
            Glide.with(view.context)
                .load(url)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .into(binding.image)
        } ?: run {
            binding.image.visibility = View.GONE
        }
    }
}
