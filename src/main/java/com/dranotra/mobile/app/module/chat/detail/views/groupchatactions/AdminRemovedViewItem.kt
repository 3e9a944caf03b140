/*
 * Renders a group chat activity row for a user losing admin status. When the removed user is the
 * viewer, it shows fixed first-person text; otherwise it fills the removed user's first name into
 * a template. The id and layout go to ChatActivityDefaultViewItem, and bind draws only from the
 * constructor data.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemAdminRemovedInGroupchatBinding

class AdminRemovedViewItem(
    val data: AdminRemovedGroupMemberData
) : ChatActivityDefaultViewItem(
    id = data.id,
    layoutRes = R.layout.item_admin_removed_in_groupchat
) {

    override fun bind(view: View) {
        // findBinding reuses a binding already attached to a recycled view, and bind creates one
        // only when none exists.
        val binding = DataBindingUtil.findBinding<ItemAdminRemovedInGroupchatBinding>(view)
            ?: ItemAdminRemovedInGroupchatBinding.bind(view)

        binding.newMemberInGroupAddedTextview.text =
            if (data.removedUser.id == data.currentUser.id)
                view.context.getString(R.string.current_user_admin_removed)
            else {
                String.format(
                    view.context.getString(
                        R.string.member_admin_removed
                    ), data.removedUser.firstName
                )
            }
        binding.groupchatMemberActivity.setImageResource(R.drawable.ic_user_removed_filled)
    }

    data class AdminRemovedGroupMemberData(
        val id: String,
        val removedUser: User,
        val currentUser: User
    )
}
