/*
 * Shows the user's status in a row: either an emoji or a default icon, the status text or a gray
 * placeholder, and a close button only when an emoji is set. A null status takes the placeholder
 * path with the icon and no close button. Both click listeners are wired on every bind, whichever
 * path ran.
 */
package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.databinding.MoreItemStatusCellBinding

class UserStatusCell(
    val userStatus: UserStatus?,
    val closeButtonClicked: () -> Unit,
    val itemClicked: () -> Unit,
) : ViewItem(R.layout.more_item_status_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<MoreItemStatusCellBinding>(view) ?: MoreItemStatusCellBinding.bind(view)

        userStatus?.run {
            // The icon and emojiText always have opposite visibility: a null or empty emoji shows
            // the icon, and any other emoji shows the emoji text.
            binding.icon.visibility = if (emoji.isNullOrEmpty()) View.VISIBLE else View.GONE
            binding.emojiText.visibility = if (emoji.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.emojiText.text = emoji

            var statusText = text

            // Null or empty text falls back to the placeholder. The color below tests the original
            // text, so the placeholder is gray and real text is dark gray.
            if (statusText.isNullOrEmpty()) {
                statusText = view.context.getString(R.string.update_status_placeholder)
            }

            binding.itemTitle.text = statusText
            binding.itemTitle.setTextColor(
                if (text.isNullOrEmpty()) ContextCompat.getColor(view.context, R.color.gray) else
                    ContextCompat.getColor(view.context, R.color.dark_gray_6)
            )

            // The close button depends only on the emoji, so a status that has text but no emoji
            // hides it.
            binding.closeBtn.visibility = if (emoji.isNullOrEmpty()) View.GONE else View.VISIBLE
        } ?: run {
            binding.icon.visibility = View.VISIBLE
            binding.emojiText.visibility = View.GONE
            binding.itemTitle.text = view.context.getString(R.string.update_status_placeholder)
            binding.itemTitle.setTextColor(ContextCompat.getColor(view.context, R.color.gray))

            binding.closeBtn.visibility = View.GONE
        }

        binding.closeBtn.setOnClickListener { closeButtonClicked() }
        binding.itemContainer.setOnClickListener { itemClicked() }
    }
}
