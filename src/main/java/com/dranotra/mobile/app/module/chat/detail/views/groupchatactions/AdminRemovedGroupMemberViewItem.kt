/*
 * Renders a group chat activity row for one member removing another. The text depends on whether
 * the viewer is the admin, the removed user, or neither, and a user-removed icon is always shown.
 * As with the other activity rows, the id and layout go to ChatActivityDefaultViewItem and bind
 * reads only the constructor data.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAddRemoveUserInGroupchatBinding

class AdminRemovedGroupMemberViewItem(
    val data: AdminRemovedGroupMemberData
) : ChatActivityDefaultViewItem(
    id = data.id,
    layoutRes = R.layout.item_add_remove_user_in_groupchat
) {

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view; otherwise binds one.
        val binding = DataBindingUtil.findBinding<ItemAddRemoveUserInGroupchatBinding>(view)
            ?: ItemAddRemoveUserInGroupchatBinding.bind(view)

        // Branches are tried in order. If the viewer is the admin, the first text wins even when
        // the viewer also removed themself. Next, a viewer who was removed sees the admin's name.
        // In any other case, the template gets the admin's first name, then the removed user's, so
        // admin A removing B fills in A, B.
        binding.newMemberInGroupAddedTextview.text = when {
            data.adminUser.id == data.currentUser.id -> String.format(
                view.context.getString(
                    R.string.member_removed_in_group_by_currentuser
                ), data.removedUser.firstName
            )
            data.removedUser.id == data.currentUser.id -> String.format(
                view.context.getString(
                    R.string.currentuser_removed_in_group
                ), data.adminUser.firstName
            )
            else -> String.format(
                view.context.getString(
                    R.string.member_removed_in_group_by_otheruser
                ), data.adminUser.firstName, data.removedUser.firstName
            )
        }

        binding.groupchatMemberActivity.setImageResource(R.drawable.ic_user_removed_filled)
    }


    data class AdminRemovedGroupMemberData(
        val id: String,
        val adminUser: User,
        val removedUser: User,
        val currentUser: User
    )
}
