/*
 * Binds one user row. It shows an avatar built from the initials and icon URL, shows the name, and
 * forwards taps on the row to the given action.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemUserCellBinding

class UserViewItem(
    val userId: String,
    val name: String,
    val initials: String,
    val iconUrl: String,
    val withDivider:Boolean = true,
    val withChevron:Boolean = true,
    val action: () -> Unit
) : ViewItem(R.layout.item_user_cell) {
    override fun bind(view: View) {
        // Reuses the binding on a recycled view, so each call to bind only updates its contents.
        val binding = DataBindingUtil.findBinding<ItemUserCellBinding>(view)
            ?: ItemUserCellBinding.bind(view)

        binding.rootView.setOnClickListener { action() }

        AvatarImageLoaderView.showAvatar(binding.icon, initials, this.iconUrl)
        binding.title.text = name

        // Using GONE rather than INVISIBLE lets the layout drop the space the divider and chevron
        // would take, so rows without them are laid out more tightly.
        binding.divider.visibility = if (withDivider) View.VISIBLE else View.GONE
        binding.chevron.visibility = if (withChevron) View.VISIBLE else View.GONE
    }
}
