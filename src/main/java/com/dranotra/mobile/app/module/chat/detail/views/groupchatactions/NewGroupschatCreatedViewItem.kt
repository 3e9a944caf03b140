/*
 * Renders the chat row announcing a newly created group chat: creation time, creator line, group
 * name, participant avatars and an optional add-colleagues button. The nested data class derives
 * the admin flag and an ordered participant list that bind reads, and the actions interface
 * supplies the button's callback. bind must assign the binding before calling the avatar helper,
 * which reads that lateinit field.
 */
package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ItemNewGroupschatCreatedBinding
import java.util.Date

class NewGroupschatCreatedViewItem(val data: NewGroupschatCreatedData, val withAddButton: Boolean = true)
    : ChatActivityDefaultViewItem(data.id, R.layout.item_new_groupschat_created) {

    private lateinit var binding: ItemNewGroupschatCreatedBinding
    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and creates one only when none
        // exists.
        binding = DataBindingUtil.findBinding(view) ?: ItemNewGroupschatCreatedBinding.bind(view)
        binding.groupschatCreatedTime.text = DateHelper.formatDate(view.context, data.createdAt)

        placeImagesInHeaderOfCreatedGroupchat(data.participators, data.isStillInGroup)
        binding.userCreatedGroupschatTextview.text = if (data.isCurrentUserAdmin) String.format(view.context.getString(R.string.admin_created_new_groupchat_by_currentuser))
        else view.context.getString(R.string.admin_created_new_groupchat, data.adminUser.fullName)
        binding.usersGroupschatTextview.text = data.groupName
        // The button appears only for an admin who is still in the group, and only when the item
        // was built with withAddButton set to true.
        if(data.isCurrentUserAdmin && data.isStillInGroup && withAddButton) {
            binding.addNewColleaguesButton.setTextColor(ColorUtil.getButtonColor())
            binding.addNewColleaguesButton.setOnClickListener { data.actions.addNewUsers() }
            binding.addNewColleaguesButton.visibility = View.VISIBLE
        } else {
            binding.addNewColleaguesButton.visibility = View.GONE
        }
    }

    private fun placeImagesInHeaderOfCreatedGroupchat(participants: List<User>, currentUserIsParticipator: Boolean){
        // Avatars are hidden when nobody participates or when the current user has left the group.
        if(participants.isEmpty() || !currentUserIsParticipator) {
            binding.groupschatProfileImages.visibility = View.GONE
        } else {
            binding.groupschatProfileImages.visibility = View.VISIBLE
            binding.groupschatProfileImages.setupProfiles(participants.map { user -> user.profileImageUrl }.toMutableList(), participants.size)
        }
    }

    class NewGroupschatCreatedData(
        val id: String,
        var groupName: String,
        val adminUser: User,
        val isStillInGroup: Boolean,
        participatingUsers: Set<String>,
        users: List<User>,
        currentUser : User,
        val createdAt: Date,
        val actions: NewGroupschatCreatedActions) {
        val isCurrentUserAdmin = adminUser.id == currentUser.id
        val participators : ArrayList<User> = arrayListOf()
        init {
            // Other participating users first, the current user (if participating) last
            participators.addAll(users.filter { user-> user.id != currentUser.id && participatingUsers.contains( user.id ) })
            participators.addAll(users.filter { user-> user.id == currentUser.id && participatingUsers.contains( user.id ) })
        }
    }

    interface NewGroupschatCreatedActions {
        fun addNewUsers()
        fun openProfile(userId: String)
    }
}
