/*
 * Reply preview strip: it inflates its own layout, lets the caller fill in the author and message
 * text, and slides the container in or out. show, hide and the close button all go through
 * showPreview. showPreview animates translation and alpha over 200 ms and switches visibility at
 * the start when showing and at the end when hiding.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ChatReplyPreviewBinding

class ChatReplyPreview @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: ChatReplyPreviewBinding

    init {
        init(context)
    }

    private fun init(context: Context) {
        // The layout is inflated into this view once, and the binding is made on that copy.
        LayoutInflater.from(context).inflate(R.layout.chat_reply_preview, this, true)
        // With attachToRoot true, the inflated root is added as this layout's first child, so
        // index 0 is that root.
        binding = ChatReplyPreviewBinding.bind(getChildAt(0))
    }

    fun show() {
        showPreview()
    }

    fun hide() {
        showPreview(false)
    }

    fun setupData(
        authorName: String?,
        messageBody: String?,
        closeAction: (() -> Unit)? = null
    ) {
        // A null or empty author falls back to the chat_cell_you string.
        val replyUserName = if (authorName.isNullOrEmpty()) {
            context.getString(R.string.chat_cell_you)
        } else {
            authorName
        }
        val authorColor = convertToColor(replyUserName)

        binding.previewReplyColoredBar.backgroundTintList =
            ColorStateList.valueOf(authorColor)
        binding.previewReplyAuthorName.setTextColor(authorColor)
        binding.previewReplyAuthorName.text = replyUserName
        binding.previewReplyMessageBody.text = messageBody
        // The close button runs the optional callback first and then slides the preview out.
        binding.previewReplyCloseBtn.setOnClickListener {
            closeAction?.invoke()
            showPreview(false)
        }
    }

    private fun showPreview(showPreview: Boolean = true) {
        val animation = binding.previewReplyContainer.animate()
        // Hiding moves the container down by its own height so it slides out below. If it has not
        // been laid out yet, its height is 0 and it only fades.
        val targetTranslation =
            if (showPreview) 0f else binding.previewReplyContainer.height.toFloat()
        animation
            .translationY(targetTranslation)
            .alpha(if (showPreview) 1f else 0f)
            .setDuration(200)
            .withStartAction {
                // The container becomes visible before a slide-in starts and becomes GONE only
                // after a slide-out ends, so both animations can be seen.
                if (showPreview) binding.previewReplyContainer.visibility = VISIBLE
            }
            .withEndAction {
                if (!showPreview) binding.previewReplyContainer.visibility = GONE
            }.start()
    }
}
