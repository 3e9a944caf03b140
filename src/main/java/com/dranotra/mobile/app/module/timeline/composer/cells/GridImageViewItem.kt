/*
 * Binds one cell of the composer's media grid: it sizes the container to the given width and
 * height, picks a thumbnail or media URL, and loads it with Glide, either from a local file or
 * through GlideSignedUrl. It then shows either a video play button or a "+N" overflow counter, and
 * taps on the image call action.
 */
package com.dranotra.mobile.app.module.timeline.composer.cells

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.signature.MediaStoreSignature
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.GridImageViewItemBinding
import java.io.File

class GridImageViewItem(private val width: Int, private val height: Int, private val thumbURL: String?, private val mediaURL: String?, private val isVideo: Boolean, private val displayOverlayNo: Int = 0, private val isLocal: Boolean, private val action: () -> Unit) : ViewItem(R.layout.grid_image_view_item) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<GridImageViewItemBinding>(view) ?: GridImageViewItemBinding.bind(view)

        // Reassigning layoutParams after changing them makes the view take the new size; only
        // mutating the object would not request a new layout.
        binding.imageContainer.layoutParams.let {
            it.height = height
            it.width = width
            binding.imageContainer.layoutParams = it
        }

        // The play button hides whenever a counter is shown, so a video cell with displayOverlayNo
        // 2 shows only "+2".
        binding.videoBtn.visibility = if(isVideo && displayOverlayNo == 0) View.VISIBLE else View.GONE
        //Videos show their thumbnail when one is set, everything else loads the media URL

        val url: String = if(!this.thumbURL.isNullOrEmpty() && isVideo) this.thumbURL else this.mediaURL ?: ""

        if(isLocal) {
            Glide.with(view.context)
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .placeholder(R.drawable.image_preview_placeholder)
                    .error(R.drawable.broken_image_placeholder)
                    .signature(MediaStoreSignature("", File(url).lastModified(), 0))
                    .into(binding.image)
        } else {
            Glide.with(view.context)
                    .load(GlideSignedUrl(url))
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .placeholder(R.drawable.image_preview_placeholder)
                    .error(R.drawable.broken_image_placeholder)
                    .into(binding.image)
        }

        if(displayOverlayNo > 0) {
            binding.overlayCounter.visibility = View.VISIBLE
            binding.overlayCounter.text = "+$displayOverlayNo"
        } else {
            binding.overlayCounter.visibility = View.GONE
        }


        binding.image.setOnClickListener {
            action()
        }
    }
}
