/*
 * Shows one user as a list row: bind fills the colleague layout with an avatar and a name from
 * UserDefaultData, and a tap runs that data's action.
 */
package com.dranotra.mobile.app.common.view

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.showAvatar
import com.dranotra.mobile.app.databinding.ItemColleagueBinding

/**
 * User view item
 */
open class UserViewItem(
        val userDefaultData: UserDefaultData
) : ViewItem(R.layout.item_colleague) {

    /**
     * Null until bind first runs; then holds the most recent row's binding.
     */
    var binding: ItemColleagueBinding? = null

    override fun bind(view: View) {
        // Reuses a binding already attached to the view instead of binding it again.
        binding = DataBindingUtil.findBinding(view) ?: ItemColleagueBinding.bind(view)
        // Falls back to the name's first character, e.g. "Ana" gives "A"; an empty name gives "".
        val initials = userDefaultData.initials ?: (userDefaultData.fullname.firstOrNull()?.toString() ?: "")
        binding?.userProfileImage?.showAvatar(initials, userDefaultData.iconUrl)

        val userFullName = if (userDefaultData.isCurrentUser) {
            String.format(view.context.getString(R.string.group_chat_self), userDefaultData.fullname)
        } else {
            userDefaultData.fullname
        }
        binding?.userFullName?.text = userFullName

        // Each bind replaces the view's earlier click listener.
        view.setOnClickListener {
            userDefaultData.action()
        }
    }

    /**
     * Colleague data
     */
    data class UserDefaultData(
            val fullname: String,
            val isCurrentUser: Boolean = false,
            val iconUrl: String?,
            val initials: String?,
            val action: () -> Unit
    )
}
