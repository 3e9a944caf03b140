package com.dranotra.mobile.app.module.chat.detail.views

import android.view.View
import android.widget.ImageView

import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.ItemChatAttachmentSentBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType

import kotlin.math.roundToInt

/**
 * Row for an image, video or GIF attachment the current user sent; width is the display width in
 * dp that the preview height is scaled from.
 */
class ChatAttachmentSendViewItem(
    private val messageViewModel: MessageViewModel,
    private val attachmentViewModel: AttachmentViewModel,
    private val attachmentInterface: ChatMessageViewItem.ChatMessageActions,
    private val width: Int
) : ViewItem(R.layout.item_chat_attachment_sent) {
    override fun bind(view: View) {
        // Reuses a binding already attached to this view so recycled rows are not bound twice.
        val binding: ItemChatAttachmentSentBinding =
            DataBindingUtil.findBinding(view) ?: ItemChatAttachmentSentBinding.bind(view)

        // Without a file URL nothing is bound, so a recycled view keeps whatever the previous row
        // showed.
        if (attachmentViewModel.fileUrl == null) {
            return
        }
        binding.dateTextViewAttachment.text = messageViewModel.time
        binding.attachmentImage.visibility = View.VISIBLE
        binding.attachmentForwardedLabel.visibility =
            if (messageViewModel.isForwarded) View.VISIBLE else View.GONE

        // Each branch sets the play button and watermark itself, because a recycled view may still
        // show them from another file type.
        when (attachmentViewModel.fileType) {
            FileType.Image -> {

                binding.attachmentPlayBtn.visibility = View.GONE

                binding.attachmentImage.setOnClickListener {
                    attachmentInterface.didClickAttachmentImage(attachmentViewModel.fileUrl)
                }
                binding.giphyWatermark.visibility = View.GONE

                loadPreview(
                    attachmentViewModel.fileUrl,
                    binding.attachmentImage
                )

            }
            FileType.Video -> {
                binding.attachmentPlayBtn.visibility = View.VISIBLE

                binding.attachmentImage.setOnClickListener {
                    attachmentInterface.didClickAttachmentVideo(attachmentViewModel.fileUrl)
                }

                binding.giphyWatermark.visibility = View.GONE

                loadPreview(
                    attachmentViewModel.thumbUrl,
                    binding.attachmentImage
                )

            }
            FileType.Gif -> {
                binding.attachmentPlayBtn.visibility = View.GONE

                binding.attachmentImage.setOnClickListener {
                    attachmentInterface.didClickAttachmentGif(attachmentViewModel.fileUrl)
                }

                binding.giphyWatermark.visibility = View.VISIBLE
                loadGif(
                    attachmentViewModel.fileUrl,
                    binding.attachmentImage
                )
            }
            else -> return
        }

        binding.attachmentImage.setOnLongClickListener {
            attachmentInterface.didLongClickAttachment(
                messageViewModel,
                attachmentViewModel
            )
            true
        }

        val layoutParams = binding.attachmentImage.layoutParams
        val scale = view.resources.displayMetrics.density
        // Height over width of the attachment; a width of zero gives infinity or NaN, and NaN
        // takes the same fallback as a negative ratio.
        val factor = attachmentViewModel.height.toDouble() / attachmentViewModel.width

        // Keeps the preview no taller than it is wide, e.g. width 300 with a 200x400 image gives
        // factor 2, clamped to 300 dp.
        val normalizedHeight = when {
            // A negative ratio falls back to about a quarter of the width, e.g. 300 gives 75.29
            // dp.
            factor < 0 || factor.isNaN() -> width * 64.toDouble() / 255
            factor > 1 -> width.toDouble()
            else -> factor * width
        }

        // Converts dp to pixels, e.g. 300 dp at density 2.0 gives 600 px.
        layoutParams.height = ((normalizedHeight * scale).roundToInt()).toInt()
        binding.attachmentImage.layoutParams = layoutParams
        // The gradient shares the same params object so it always matches the image height.
        binding.attachmentForegroundGradient.layoutParams = layoutParams

    }

    /**
     * Still images and video thumbnails go through GlideSignedUrl, with a placeholder on failure
     * and a 200 ms cross-fade.
     */
    private fun loadPreview(previewUrl: String?, target: ImageView) {
        Glide.with(target.context)
            .load(GlideSignedUrl(previewUrl))
            .error(R.drawable.broken_image_placeholder)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .into(target)
    }

    /**
     * GIFs are loaded from the plain URL as animated GIFs.
     */
    private fun loadGif(previewUrl: String?, target: ImageView){
        Glide.with(target.context)
            .asGif()
            .load(previewUrl)
            .error(R.drawable.broken_image_placeholder)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .into(target)
    }
}
