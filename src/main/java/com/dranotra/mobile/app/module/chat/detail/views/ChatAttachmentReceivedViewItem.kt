/*
 * Binds a received chat attachment row. Image, video and GIF attachments each get a preview, a
 * click action for their kind and a long-click action, plus a forwarded label, an optional author
 * name and the time. Images and video thumbnails load through GlideSignedUrl, while GIFs load
 * their plain URL as a GIF. The preview height comes from the attachment's height-to-width ratio
 * times the given width, read as dp and converted to pixels.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.ItemChatAttachmentReceivedBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType
import kotlin.math.roundToInt

class ChatAttachmentReceivedViewItem(
    private val messageViewModel: MessageViewModel,
    private val viewModel: AttachmentViewModel,
    private val name: String?,
    private val nameTint: Int,
    private val time: String,
    private val attachmentInterface: ChatMessageViewItem.ChatMessageActions,
    private val width: Int
) : ViewItem(R.layout.item_chat_attachment_received) {

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view, or else binds the view fresh.
        val binding = DataBindingUtil.findBinding<ItemChatAttachmentReceivedBinding>(view) ?: ItemChatAttachmentReceivedBinding.bind(view)

        // Without a file URL, none of the row's views are touched.
        if (viewModel.fileUrl == null) {
            return
        }

        // Any other file type also returns here, before the long-click, labels, time and sizing
        // are set.
        when (viewModel.fileType) {
            FileType.Image -> {
                binding.attachmentPlayBtn.visibility = View.GONE
                binding.attachmentImage.setOnClickListener { attachmentInterface.didClickAttachmentImage(viewModel.fileUrl) }
                binding.giphyWatermark.visibility = View.GONE
                loadPreview(viewModel.fileUrl, binding.attachmentImage)
            }
            FileType.Video -> {
                binding.attachmentPlayBtn.visibility = View.VISIBLE
                binding.attachmentImage.setOnClickListener { attachmentInterface.didClickAttachmentVideo(viewModel.fileUrl) }
                binding.giphyWatermark.visibility = View.GONE
                // A video shows its thumbnail, while a click hands over the video's file URL.
                loadPreview(viewModel.thumbUrl, binding.attachmentImage)
            }
            FileType.Gif -> {
                binding.attachmentPlayBtn.visibility = View.GONE
                binding.attachmentImage.setOnClickListener { attachmentInterface.didClickAttachmentGif(viewModel.fileUrl) }
                binding.giphyWatermark.visibility = View.VISIBLE
                loadGif(viewModel.fileUrl, binding.attachmentImage)
            }
            else -> { return }
        }

        binding.attachmentImage.setOnLongClickListener {
            attachmentInterface.didLongClickAttachment(messageViewModel, viewModel)
            true
        }

        binding.attachmentForwardedLabel.visibility = if (messageViewModel.isForwarded) { View.VISIBLE } else { View.GONE }

        // A null name hides the author label; otherwise the name is shown, tinted with nameTint.
        name?.let {
            binding.attachtmentAuthor.apply {
                visibility = View.VISIBLE
                text = name
                setTextColor(nameTint)
            }
        } ?: run {
            binding.attachtmentAuthor.apply {
                visibility = View.GONE
            }
        }

        binding.dateTextViewAttachment.text = time

        val layoutParams = binding.attachmentImage.layoutParams
        val density = view.resources.displayMetrics.density

        val maxWidth = width
        // A zero width gives infinity for a positive height, which is clamped to 1.0 below, or NaN
        // for a zero height.
        var aspectRatio = viewModel.height.toDouble() / viewModel.width

        // The ratio is clamped so an image is never taller than it is wide; a negative ratio uses
        // a fixed 64/255, as does a NaN ratio. Example: 1200x600 gives 0.5, so a 240dp max width
        // yields 120dp.
        val appLabelHeight: Double = if (aspectRatio < 0 || aspectRatio.isNaN()) {
            64.0 / 255
        } else if (aspectRatio > 1) {
            1.0
        } else {
            aspectRatio
        }
        aspectRatio = appLabelHeight * maxWidth
        // Converts dp to pixels: a ratio of 0.5 with width 240 gives 120dp, which at density 3.0
        // is 360px.
        layoutParams.height = (aspectRatio * density).roundToInt()

        binding.attachmentImage.layoutParams = layoutParams
        // The gradient gets the same LayoutParams object, so it takes the image's size.
        binding.attachmentForegroundGradient.layoutParams = layoutParams
    }

    /**
     * Previews fade in over 200 ms and fall back to broken_image_placeholder on error.
     */
    private fun loadPreview(previewUrl: String?, target: ImageView) {
        Glide.with(target.context)
            .load(GlideSignedUrl(previewUrl))
            .error(R.drawable.broken_image_placeholder)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .into(target)
    }

    /**
     * Loads the URL string directly rather than through GlideSignedUrl, decoding it as an animated
     * GIF, with the same placeholder and fade as previews.
     */
    private fun loadGif(previewUrl: String?, target: ImageView) {
        Glide.with(target.context)
            .asGif()
            .load(previewUrl)
            .error(R.drawable.broken_image_placeholder)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .into(target)
    }
}
