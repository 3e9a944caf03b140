/*
 * Renders a group chat activity row announcing that a member left: bind chooses the text by
 * comparing the leaver with the current user, then shows the removed-user icon beside it.
 * UserLeftGroupData carries the row id, which is passed to the parent item, and both users.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAddRemoveUserInGroupchatBinding

/**
 * Chat activity item shown when a member leaves the group chat
 *
 */

class UserLeftGroupViewItem(val data: UserLeftGroupData) : ChatActivityDefaultViewItem(
        data.id, R.layout.item_add_remove_user_in_groupchat
) {

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and only creates a new one when
        // none exists.
        val binding = DataBindingUtil.findBinding<ItemAddRemoveUserInGroupchatBinding>(view)
            ?: ItemAddRemoveUserInGroupchatBinding.bind(view)

        // Equal ids mean the current user left, so a fixed message without a name is used;
        // otherwise the leaver's first name fills the template.
        val message = if (data.leaverUser.id == data.currentUser.id) {
            view.context.getString(R.string.currentuser_left_groupchat)
        } else {
            val template = view.context.getString(R.string.other_groupmember_left_groupchat)
            String.format(template, data.leaverUser.firstName)
        }

        // Default config for adding + removing user
        binding.newMemberInGroupAddedTextview.text = message
        binding.groupchatMemberActivity.setImageResource(R.drawable.ic_user_removed_filled)
        binding.groupchatMemberActivity.isVisible = true
    }

    data class UserLeftGroupData(
        val id: String,
        val leaverUser: User,
        val currentUser: User,

        )
}
