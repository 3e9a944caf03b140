package com.dranotra.mobile.app.module.chat.detail.views

import android.content.res.ColorStateList
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ChatMessageReactionViewItemBinding

/**
 * One emoji reaction chip showing the emoji and its count; count is already text.
 */
class ChatMessageReactionViewItem(
    private val character: String,
    private val count: String,
    private val isSelected: Boolean = false,
    private val actions: MessageReactionActions
) : ViewItem(R.layout.chat_message_reaction_view_item) {
    override fun bind(view: View) {
        val binding =
            DataBindingUtil.findBinding<ChatMessageReactionViewItemBinding>(view) ?: ChatMessageReactionViewItemBinding.bind(
                view
            )
        binding.emojiLabel.text = character
        binding.counter.text = count
        // A selected chip uses the button colour for both the counter and the outline tint, an
        // unselected one uses neutral colours.
        binding.counter.setTextColor(if (isSelected) {
            ColorUtil.getButtonColor()
        } else {
            ContextCompat.getColor(view.context, R.color.fa_textcolor)
        })
        binding.rootView.setBackgroundResource(
            if (isSelected) R.drawable.rounded_corners_outline_grey_transparent_20
            else R.drawable.rounded_corners_filled_20
        )
        // The tint is applied after the background is set, because it colours the drawable that is
        // in place.
        binding.rootView.backgroundTintList = ColorStateList.valueOf(
            if (isSelected) ColorUtil.getButtonColor()
            else ContextCompat.getColor(view.context, R.color.light_gray_6)
        )
        binding.rootView.setOnClickListener {
            actions.onClick()
        }
        binding.rootView.setOnLongClickListener {
            actions.onLongClick()
            // Returning true consumes the long press so no click follows it.
            true
        }
    }

    interface MessageReactionActions {
        fun onClick()
        fun onLongClick()
    }
}
