/*
 * Binds one row of the timeline settings list from fixed constructor values onto a layout that may
 * be recycled. bind first picks the leading visual: a subgroup icon, the title's initials, a
 * remote image loaded with Glide, or a drawable resource. It then picks the trailing control (a
 * switch, an overflow button or neither), and sets the row click, the muted and hidden badges, and
 * the divider inset. The same view may have shown another row before, so each branch sets
 * visibility and listeners both ways rather than only what it needs. The one mutable field,
 * isChecked, follows the switch so that a later bind shows the toggled state.
 */
package com.dranotra.mobile.app.module.settings.timeline.cells

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.TimelineSettingsGroupCellBinding
import com.google.android.material.switchmaterial.SwitchMaterial

class TimelineSettingsGroupCell(
    private val title: String,
    private val iconURL: String? = null,
    @DrawableRes private val iconRes: Int = 0,
    private val isHidden: Boolean = false,
    private val isMuted: Boolean = false,
    private val isSubgroup: Boolean = false,
    private val showSwitch: Boolean = false,
    private val showOverflowMenu: Boolean = false,
    private var isChecked: Boolean = false,
    private val isLastItem: Boolean = false,
    private val isSelected: Boolean = false,
    private val onRowClickAction: (() -> Unit)? = null,
    private val onOverflowClickAction: (() -> Unit)? = null,
    private val onSwitchToggledAction: ((Boolean) -> Unit)? = null
) : ViewItem(R.layout.timeline_settings_group_cell) {
    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view and creates one only the first
        // time this view is bound.
        val binding = DataBindingUtil.findBinding<TimelineSettingsGroupCellBinding>(view) ?: TimelineSettingsGroupCellBinding.bind(view)
        // Selected rows show their title in bold, and other rows are reset to the default
        // typeface.
        binding.channelName.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        binding.channelName.text = title

        // subgroup icon or channel initials/image
        if (isSubgroup) {
            binding.subgroupIcon.visibility = View.VISIBLE
            binding.channelInitials.visibility = View.GONE
            binding.channelImage.visibility = View.GONE
        } else {
            binding.subgroupIcon.visibility = View.GONE
            if (iconURL.isNullOrEmpty() && iconRes == 0) { // iconURL and iconRes are both empty, hide channelImage and show channelInitials instead
                binding.channelInitials.visibility = View.VISIBLE
                binding.channelImage.visibility = View.GONE
                // Splitting on single spaces leaves empty pieces wherever spaces repeat, and the
                // filter drops them. For example, "Team  Alpha Beta" leaves three words and gives
                // "TB", "News" gives "N", and a blank title gives no initials.
                val initials = title.split(" ").filter( { it.isNotEmpty() } )
                val initialsText = if (initials.size > 1) initials.first().first().toString() + initials.last().first().toString()
                else if (initials.size == 1) initials.first().first().toString()
                else ""

                binding.channelInitials.text = initialsText
                // The initials badge uses the main color at 10% alpha for its background and the
                // full main color for its text.
                binding.channelInitials.backgroundTintList = ColorStateList.valueOf(ColorUtil.getBindedMainColorAlpha(0.1f))
                binding.channelInitials.setTextColor(ColorUtil.mainColor)
            } else {
                binding.channelInitials.visibility = View.GONE
                binding.channelImage.visibility = View.VISIBLE
                // When both a URL and iconRes are set, the URL wins and iconRes is ignored.
                if (!iconURL.isNullOrEmpty()) {
                    // Loads the URL with a 200 ms cross-fade and corners rounded by 12 pixels.
                    Glide.with(view.context)
                        .load(iconURL)
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .apply(RequestOptions().transform(RoundedCorners(12)))
                        .into(binding.channelImage)
                } else {
                    binding.channelImage.setImageResource(iconRes)
                }
            }
        }


        // switch or overflow menu
        if (showSwitch) {
            binding.channelSwitch.visibility = View.VISIBLE
            binding.overflowMenu.visibility = View.GONE
            binding.channelSwitch.setDefaultColor(view.context)
            // disable and remove listeners before setting state, to prevent calling listener
            binding.channelSwitch.setOnCheckedChangeListener(null)
            binding.channelSwitch.enable(false)
            // set checked state
            binding.channelSwitch.isChecked = isChecked
            // only allow toggling if an action is set
            if (onSwitchToggledAction != null) {
                // enable and set listeners
                binding.channelSwitch.enable(true)
                // The lambda parameter shadows the field, so this.isChecked is needed to store the
                // new state on the item; without it, a rebind after scrolling would show the old
                // value again.
                binding.channelSwitch.setOnCheckedChangeListener { _, isChecked ->
                    this.isChecked = isChecked
                    onSwitchToggledAction.invoke(isChecked)
                }
            } else {
                binding.channelSwitch.enable(false)
                binding.channelSwitch.setOnCheckedChangeListener(null)
            }
        } else {
            if (showOverflowMenu) {
                binding.channelSwitch.visibility = View.GONE
                binding.overflowMenu.visibility = View.VISIBLE
                // only allow clicking if an action is set
                if (onOverflowClickAction != null) {
                    binding.overflowMenu.setOnClickListener {
                        onOverflowClickAction.invoke()
                    }
                } else {
                    binding.overflowMenu.setOnClickListener(null)
                }
            } else {
                binding.channelSwitch.visibility = View.GONE
                binding.overflowMenu.visibility = View.GONE
                // Listeners are cleared even though both controls are hidden, so a view reused
                // from a switch or overflow row keeps no callback from that row.
                binding.channelSwitch.setOnCheckedChangeListener(null)
                binding.overflowMenu.setOnClickListener(null)
            }
        }

        // complete row click
        if (onRowClickAction != null) {
            binding.rootView.setOnClickListener {
                onRowClickAction.invoke()
            }
        } else {
            binding.rootView.setOnClickListener(null)
        }

        // Both badges can show at once, for a row that is both muted and hidden.
        binding.channelNotificationIcon.visibility = if (isMuted) View.VISIBLE else View.GONE
        binding.channelVisibilityIcon.visibility = if (isHidden) View.VISIBLE else View.GONE

        // The last row draws its divider at full width, while other rows inset it by 16 dp
        // converted to pixels for the screen density.
        val marginLeft = if (isLastItem) 0f else ScreenUtils.dpToPx(16f, view.context)
        (binding.divider.layoutParams as LinearLayout.LayoutParams).marginStart = marginLeft.toInt()
        binding.divider.invalidate()
    }


    /**
     * A disabled switch ignores touches and is also drawn at 40% opacity, so a switch with no
     * toggle action looks inactive.
     */
    private fun SwitchMaterial.enable(value: Boolean) {
        isEnabled = value
        alpha = if (value) 1f else 0.4f
    }
}
