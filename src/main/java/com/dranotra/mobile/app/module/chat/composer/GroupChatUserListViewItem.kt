package com.dranotra.mobile.app.module.chat.composer

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatUserGrid

/**
 * A selectable user row: the checkbox is shown only when isGroup is true, and users already in the
 * group get a fixed, non-clickable state.
 */
class GroupChatUserListViewItem(viewData: GroupChatUserGrid.GroupChatUserViewData, val isGroup: Boolean) :
        UserViewItem(UserViewItem.UserDefaultData(viewData.fullName, false, viewData.iconUrl, viewData.initials, viewData.action)) {
    /**
     * Read in bind to hide the divider under the final row, so it must be set before bind runs.
     */
    var isLast = false
    private val isAlreadyInGroup = viewData.isAlreadyInGroup
    /**
     * Starts from the view data, then is toggled only in this item; the click does not write the
     * new value back to viewData.
     */
    private var isSelected = viewData.isSelected

    override fun bind(view: View) {
        super.bind(view)
        binding?.collegaueCheckboxIcon?.visibility = if (isGroup) View.VISIBLE else View.GONE
        binding?.colleagueDivider?.visibility = if (isLast) View.GONE else View.VISIBLE

        // Members already in the group get no click listener, so their checkbox state cannot
        // change.
        if (!isAlreadyInGroup) {
            view.setOnClickListener {
                // Toggled before the action and setCheckbox run, so both see the new state.
                isSelected = !isSelected
                userDefaultData.action.invoke()
                setCheckbox(view)
            }
        }
        setCheckbox(view)
    }

    private fun setCheckbox(view: View) {
        if (!isGroup)
            return

        var drawable: Drawable?
        var color: Int
        // Membership wins over selection: it gives a filled icon in the disabled color, a
        // selection alone gives the main color, and otherwise the icon is empty and light gray.
        if (isSelected || isAlreadyInGroup) {
            drawable = view.context.getDrawable(R.drawable.ic_radio_button_filled)
            color = if (isAlreadyInGroup)
                ContextCompat.getColor(view.context, R.color.default_disabled_black)
            else
                ColorUtil.mainColor

        } else {
            drawable = view.context.getDrawable(R.drawable.ic_radio_button_empty)
            color = ContextCompat.getColor(view.context, R.color.light_gray2)
        }
        binding?.collegaueCheckboxIcon?.run {
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color));
        }
        binding?.collegaueCheckboxIcon?.setImageDrawable(drawable)
        // Only reached when isGroup is true, so the membership label stays untouched in non-group
        // lists.
        binding?.userIsAlreadyInGroup?.visibility = if (isAlreadyInGroup) View.VISIBLE else View.GONE
    }
}
