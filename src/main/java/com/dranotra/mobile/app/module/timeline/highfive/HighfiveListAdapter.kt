package com.dranotra.mobile.app.module.timeline.highfive

import android.view.View
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BindingRecyclerViewAdapter
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemColleagueBinding
import com.dranotra.mobile.app.module.chat.UserViewModel

/**
 * The users who gave a message or comment a high five: avatar and name, with a cake on their
 * birthday. A tap reports the user and the row's position through [onItemClickListener].
 */
class HighfiveListAdapter : BindingRecyclerViewAdapter<UserViewModel, ItemColleagueBinding>(R.layout.item_colleague) {

    var onItemClickListener: ((UserViewModel, Int) -> Unit)? = null

    override fun bind(binding: ItemColleagueBinding, item: UserViewModel, position: Int) {
        AvatarImageLoaderView.showAvatar(binding.userProfileImage, item.initials, item.image)
        binding.userFullName.text = item.name
        binding.collegaueBirthdayIcon.visibility = if (item.isBirthday()) View.VISIBLE else View.GONE
        // [position] is the one captured at this bind.
        binding.root.setOnClickListener { onItemClickListener?.invoke(item, position) }
    }

    override fun recycle(binding: ItemColleagueBinding) {
        // Cleared so a recycled row keeps no listener pointing at its previous item.
        binding.root.setOnClickListener(null)
    }
}
