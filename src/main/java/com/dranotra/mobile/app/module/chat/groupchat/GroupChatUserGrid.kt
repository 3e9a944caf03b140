/*
 * Shows the selected group-chat members in a grid. GroupChatUserViewData reads the display fields
 * from a User once and holds the selection flags and a tap action.
 * GroupChatUserSelectedGridViewItem binds that data into item_colleague_grid.
 */
package com.dranotra.mobile.app.module.chat.groupchat

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemColleagueGridBinding

class GroupChatUserGrid {
    class GroupChatUserSelectedGridViewItem(val viewData: GroupChatUserViewData) :
        ViewItem(R.layout.item_colleague_grid) {

        override fun bind(view: View) {
            // A recycled view reuses the binding already attached to it, and a new one is created
            // only when none exists.
            val binding = DataBindingUtil.findBinding<ItemColleagueGridBinding>(view) ?: ItemColleagueGridBinding.bind(view)
            // The listener is set on every bind, so a recycled view runs the current item's action
            // and not a previous one.
            view.setOnClickListener { viewData.action() }

            AvatarImageLoaderView.showAvatar(
                binding.userProfileImage,
                viewData.initials,
                viewData.iconUrl
            )

            binding.userFirstName.text = viewData.firstName
        }
    }

    class GroupChatUserViewData(user: User, val isSelected: Boolean,val isAlreadyInGroup:Boolean, val action: () -> Unit) {
        val fullName: String = user.fullName
        val iconUrl = user.profileImageUrl
        val firstName: String = user.firstName
        val id = user.id
        val initials = user.initials
    }
}
