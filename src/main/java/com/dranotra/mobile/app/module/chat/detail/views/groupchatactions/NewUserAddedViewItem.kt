/*
 * Renders the chat row for a member being added to a group, on the shared add/remove-member layout
 * with the added-user icon shown. The data class works out by id whether the current user is the
 * admin or the added user. bind then picks one of three messages from those two flags.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAddRemoveUserInGroupchatBinding

class NewUserAddedViewItem(val data: NewGroupmemberUserAddedData) : ChatActivityDefaultViewItem(data.id, R.layout.item_add_remove_user_in_groupchat) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemAddRemoveUserInGroupchatBinding>(view) ?: ItemAddRemoveUserInGroupchatBinding.bind(view)
        val newMemberAddedTextview = binding.newMemberInGroupAddedTextview
        // Branches are checked in order, so if the current user added themselves, the admin
        // wording wins over the added-user wording.
        newMemberAddedTextview.text = when {
            data.adminUserIsCurrentUser -> String.format(view.context.getString(R.string.new_member_added_in_group_by_currentuser), data.addedUser.firstName)
            data.addedUserIsCurrentUser -> String.format(view.context.getString(R.string.currentuser_added_in_group), data.adminUser.firstName)
            else -> String.format(view.context.getString(R.string.new_member_added_in_group_by_otheruser), data.adminUser.firstName, data.addedUser.firstName)
        }
        binding.groupchatMemberActivity.setImageResource(R.drawable.ic_user_added_filled)
        binding.groupchatMemberActivity.visibility = View.VISIBLE
    }

    data class NewGroupmemberUserAddedData(
        val id: String,
        val adminUser: User,
        val addedUser: User,
        val currentUser: User) {
        val adminUserIsCurrentUser = adminUser.id == currentUser.id
        val addedUserIsCurrentUser = addedUser.id == currentUser.id
    }
}
