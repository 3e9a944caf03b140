/*
 * Binds a feed card showing the user's avatar, an alert badge when the profile needs completing,
 * and an icon when notifications are paused. Taps on the card and on the avatar go to two separate
 * callbacks of ShareWithColleaguesCardActions.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemTimelineShareWithColleaguesBinding

class ShareWithColleaguesCard(
    val user: User,
    val needsToCompleteProfile: Boolean,
    val action: ShareWithColleaguesCardActions
) : CardViewItem(null, R.layout.item_timeline_share_with_colleagues) {

    override fun bind(view: View) {
        // Reuses the binding already attached to the view, or creates one on first bind.
        val binding: ItemTimelineShareWithColleaguesBinding =
            DataBindingUtil.findBinding<ItemTimelineShareWithColleaguesBinding>(view)
                ?: ItemTimelineShareWithColleaguesBinding.bind(view)
        binding.apply {

            // Icon
            AvatarImageLoaderView.showUserAvatar(profileImageView, user)

            // Profile completion alert
            if (needsToCompleteProfile) {
                alertIcon.visibility = View.VISIBLE
                // The badge background is tinted only when the badge is shown.
                alertIconBackground.setColorFilter(ColorUtil.getMainColor())
            } else {
                alertIcon.visibility = View.GONE
            }

            // Notifications paused indicator
            notificationsPausedIcon.visibility = if (
                user.membership?.notificationStatus?.notificationsEnabled == false
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Actions
            cardView.setOnClickListener {
                action.onCardCLicked()
            }
            // The avatar area has its own listener, which calls onAvatarClicked instead of
            // onCardCLicked.
            avatarContainer.setOnClickListener {
                action.onAvatarClicked()
            }
        }
    }

}
