/*
 * Renders a group chat activity row for an admin being added. When the added user is the viewer,
 * it shows fixed first-person text; otherwise it inserts the added user's first name into a
 * template. The id and layout go to ChatActivityDefaultViewItem, and bind fills the view from the
 * data given at construction.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAdminAddedInGroupchatBinding

class AdminAddedViewItem(
    val data: AdminAddedGroupMemberData
) : ChatActivityDefaultViewItem(
    id = data.id,
    layoutRes = R.layout.item_admin_added_in_groupchat
) {

    override fun bind(view: View) {
        // findBinding returns the binding already attached to a reused view, and bind creates one
        // only when that is null.
        val binding = DataBindingUtil.findBinding<ItemAdminAddedInGroupchatBinding>(view)
            ?: ItemAdminAddedInGroupchatBinding.bind(view)

        binding.newMemberInGroupAddedTextview.text =
            if (data.addedUser.id == data.currentUser.id)
                view.context.getString(R.string.current_user_admin_added)
            else {
                String.format(
                    view.context.getString(
                        R.string.member_admin_added
                    ), data.addedUser.firstName
                )
            }
        binding.groupchatMemberActivity.setImageResource(R.drawable.ic_create_group_filled)
    }

    data class AdminAddedGroupMemberData(
        val id: String,
        val addedUser: User,
        val currentUser: User
    )
}
