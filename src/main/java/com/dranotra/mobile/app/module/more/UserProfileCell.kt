/*
 * Fills one profile row from its constructor values: an avatar built from the picture URL and
 * initials, the name, a description string resource and a paused-notifications icon. Tapping the
 * profile container runs the given action.
 */
package com.dranotra.mobile.app.module.more

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.MoreUserProfileCellBinding

class UserProfileCell(
    private val profilePictureURL: String,
    private val initials: String,
    private val userName: String,
    @StringRes private val description: Int,
    private val mutedNotifications: Boolean = false,
    private val action: () -> Unit
) : ViewItem(R.layout.more_user_profile_cell) {
    override fun bind(view: View) {
        // Reuses the binding already attached to this view if there is one, and creates one
        // otherwise, so bind can run again on the same view.
        val binding = DataBindingUtil.findBinding<MoreUserProfileCellBinding>(view) ?: MoreUserProfileCellBinding.bind(view)

        AvatarImageLoaderView.showAvatar(binding.profileImage, initials, profilePictureURL)

        binding.name.text = userName
        binding.description.text = view.context.getString(description)
        // Both states are set, so a view that showed the icon for a muted cell is reset when this
        // cell is not muted.
        binding.notificationsPausedIcon.visibility = if (mutedNotifications) View.VISIBLE else View.GONE

        binding.profileContainer.setOnClickListener { action() }
    }
}
