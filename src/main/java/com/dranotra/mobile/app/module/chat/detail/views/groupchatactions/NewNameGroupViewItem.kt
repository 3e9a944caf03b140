/*
 * Renders the chat row for a group rename on the shared add/remove-member layout, with its
 * activity icon hidden. The text always includes the new group name. When someone other than the
 * current user made the change, it also includes that person's first name.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAddRemoveUserInGroupchatBinding

class NewNameGroupViewItem(val data: NewNameGroupData) : ChatActivityDefaultViewItem(data.id, R.layout.item_add_remove_user_in_groupchat) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemAddRemoveUserInGroupchatBinding>(view) ?: ItemAddRemoveUserInGroupchatBinding.bind(view)
        val newMemberAddedTextview = binding.newMemberInGroupAddedTextview
        // Users are compared by id, so a different User instance for the same person still counts
        // as the current user.
        newMemberAddedTextview.text = if (data.adminUser.id == data.currentUser.id) String.format(view.context.getString(R.string.currentuser_changed_groupname), data.name)
                                      else String.format(view.context.getString(R.string.other_groupmember_changed_groupname), data.adminUser.firstName, data.name)
        binding.groupchatMemberActivity.visibility = View.GONE
    }

    data class NewNameGroupData(
        val id: String,
        val adminUser: User,
        val currentUser: User,
        val name: String)
}
