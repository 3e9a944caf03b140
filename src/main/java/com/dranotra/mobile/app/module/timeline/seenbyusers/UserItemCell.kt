package com.dranotra.mobile.app.module.timeline.seenbyusers

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemColleagueBinding

/**
 * One list row on the item_colleague layout; its fixed values are applied to a view whenever bind
 * runs.
 */
class UserItemCell(
    private val userId: String,
    private val image: String,
    private val name: String,
    private val function: String?,
    private val initials: String,
    private val isBirthday: Boolean,
    private val isCurrentUser: Boolean = false,
    private val action: () -> (Unit)
) : ViewItem(R.layout.item_colleague) {

    override fun bind(view: View) {
        // Reuses a binding already attached to the view, creating one only on the first bind.
        val bind = DataBindingUtil.findBinding<ItemColleagueBinding>(view) ?: ItemColleagueBinding.bind(view)
        with(bind) {
            AvatarImageLoaderView.showAvatar(userProfileImage, initials, image)
            userFullName.text = if (isCurrentUser) {
                // For the current user, the name is formatted into the group_chat_self string
                // instead of shown as is.
                view.context.getString(R.string.group_chat_self).format(name)
            } else {
                name
            }

            // Visibility is set in both cases because a reused view may still show an earlier
            // row's icon.
            if (isBirthday)
                collegaueBirthdayIcon.visibility = View.VISIBLE
            else
                collegaueBirthdayIcon.visibility = View.GONE
        }
        // Replaces any earlier listener, so a reused view runs only this row's action.
        view.setOnClickListener { action() }
    }

}
