/*
 * Binds a user row: the avatar is built from the initials and icon URL, and the name is the title.
 * Tapping the row passes userId to messageCardActions.didClickUser.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemUserCellBinding

class UserViewItemCard(
    val userId: String,
    val name: String,
    val initials: String,
    val iconUrl: String,
    val messageCardActions: MessageCardActions
) : CardViewItem(null, R.layout.item_user_cell) {

    override fun bind(view: View) {
        // Reuses the binding already attached to the view, or creates one on first bind.
        val binding: ItemUserCellBinding =
            DataBindingUtil.findBinding<ItemUserCellBinding>(view)
                ?: ItemUserCellBinding.bind(view)
        binding.apply {
            rootView.setOnClickListener { messageCardActions.didClickUser(userId) }
            AvatarImageLoaderView.showAvatar(icon, initials, iconUrl)
            title.text = name

        }
    }
}
