/*
 * Renders the group settings header row: cover image, name, description, search entry and
 * notifications switch. The row is bound onto a recycled cell view. isAdmin decides whether the
 * edit controls are visible and clickable. Every tap is forwarded to a GroupSettingsActions
 * implementation, and the only state the item keeps is its own notifications flag. Because views
 * are reused, each branch sets or clears both visibility and listeners, so nothing from a
 * previously bound item carries over.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo

import android.content.res.ColorStateList
import android.content.res.Resources
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.databinding.GroupChatSettingsCellBinding

class GroupSettingsViewItem(
        val isAdmin: Boolean,
        private val imageUrl: String?,
        private val groupName: String?,
        private val groupDescription: String?,
        private var notificationsEnabled: Boolean,
        val actions: GroupSettingsActions
) : ViewItem(R.layout.group_chat_settings_cell) {

    override fun bind(view: View) {
        // Reuses a binding already attached to the view and creates one only on the first bind.
        val binding = DataBindingUtil.findBinding<GroupChatSettingsCellBinding>(view)
                ?: GroupChatSettingsCellBinding.bind(view)

        if (isAdmin) {
            binding.addGroupImageBtn.visibility = View.VISIBLE
            binding.groupChatNameChevron.visibility = View.VISIBLE
            binding.groupChatDescriptionChevron.visibility = View.VISIBLE

            binding.addGroupImageBtn.setOnClickListener { actions.onGalleryRequested() }
            binding.groupChatNameContainer.setOnClickListener { actions.onGroupNameClicked() }
            binding.groupChatDescriptionContainer.setOnClickListener { actions.onGroupDescriptionClicked() }
        } else {
            binding.addGroupImageBtn.visibility = View.GONE
            binding.groupChatNameChevron.visibility = View.GONE
            binding.groupChatDescriptionChevron.visibility = View.GONE

            // Listeners are cleared here because a recycled view may still hold the admin
            // listeners from an earlier bind.
            binding.addGroupImageBtn.setOnClickListener(null)
            binding.groupChatNameContainer.setOnClickListener(null)
            binding.groupChatDescriptionContainer.setOnClickListener(null)
        }

        binding.groupChatSearchContainer.setOnClickListener { actions.onSearchClicked() }
        // Tapping the row toggles the switch, which fires the change listener below, so a row tap
        // and a direct switch tap follow the same path.
        binding.groupChatNotificationsContainer.setOnClickListener { binding.groupChatNotificationsSwitch.isChecked = !binding.groupChatNotificationsSwitch.isChecked }
        // The old listener is removed before isChecked is set from the stored flag. Otherwise this
        // programmatic change would fire the previous listener and report a switch the user never
        // made.
        binding.groupChatNotificationsSwitch.setOnCheckedChangeListener(null)
        binding.groupChatNotificationsSwitch.isChecked = notificationsEnabled
        // The listener flips the stored flag instead of reading isChecked. The two stay in step as
        // long as every change to the switch passes through this listener.
        binding.groupChatNotificationsSwitch.setOnCheckedChangeListener { _, _ ->
            notificationsEnabled = !notificationsEnabled
            actions.onNotificationsStateSwitched()
        }
        binding.groupChatName.text = groupName
        // A null or empty description shows the edit prompt text in light gray instead.
        if (!groupDescription.isNullOrEmpty()) {
            binding.groupChatDescription.text = groupDescription
            binding.groupChatDescription.setTextColor(ContextCompat.getColor(view.context, R.color.fa_text_color_black_primary))
        } else {
            binding.groupChatDescription.text = view.context.getString(R.string.chat_group_edit_description_title)
            binding.groupChatDescription.setTextColor(ContextCompat.getColor(view.context, R.color.light_gray_3))
        }

        // Uses the full screen width from the system display metrics, not the width of the view.
        // The cover height comes out at two thirds of it: for example, a width of 1080 px gives
        // 720 px, a 3:2 frame.
        val width = Resources.getSystem().displayMetrics.widthPixels

        binding.groupImageCover.layoutParams.height = (width / 1.5f).toInt()
        binding.groupImageCover.invalidate()

        // The cover is clickable only when a URL exists. The placeholder is shown while loading,
        // on load error and when no URL exists.
        imageUrl?.let {
            binding.groupImageCover.setOnClickListener { actions.onCoverClicked() }
            Glide.with(view.context)
                .load(GlideSignedUrl(it))
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .placeholder(R.drawable.group_cell_image_placeholder)
                .error(R.drawable.group_cell_image_placeholder)
                .into(binding.groupImageCover)
        } ?: run {
            binding.groupImageCover.setOnClickListener(null)
            binding.groupImageCover.setImageResource(R.drawable.group_cell_image_placeholder)
        }

        binding.groupChatNotificationsSwitch.setDefaultColor(view.context)
        ImageViewCompat.setImageTintList(
                binding.addGroupImageBtn,
                ColorStateList.valueOf(ColorUtil.getButtonColor())
        )
    }

    interface GroupSettingsActions {
        fun onGalleryRequested()
        fun onGroupNameClicked()
        fun onGroupDescriptionClicked()
        fun onNotificationsStateSwitched()
        fun onCoverClicked()
        fun onSearchClicked()
    }
}
