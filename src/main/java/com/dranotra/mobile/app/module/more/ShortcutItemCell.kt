package com.dranotra.mobile.app.module.more

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.ColorInt
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.MoreShortcutItemCellBinding

/**
 * One shortcut of the network in the shortcuts grid: its icon on a tile of its colour, with its
 * name below. A shortcut without a colour gets the app's main colour.
 *
 * @param color resolved colour value (not a resource id), or null
 * @param icon image URL, or null for no icon
 */
class ShortcutItemCell(
    @ColorInt private val color: Int?,
    private val icon: String?,
    private val text: String,
    private val onClick: () -> Unit
) : ViewItem(R.layout.more_shortcut_item_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<MoreShortcutItemCellBinding>(view) ?: MoreShortcutItemCellBinding.bind(view)

        // Tinted on every bind, also when color is null, so a recycled tile does not keep the
        // previous shortcut's colour.
        binding.iconBackground.backgroundTintList = ColorStateList.valueOf(color ?: ColorUtil.mainColor)

        // An empty string counts as no icon, the same as null.
        if (icon.isNullOrEmpty()) {
            // Clears an icon left on a recycled tile.
            Glide.with(view.context).clear(binding.icon)
            binding.icon.setImageDrawable(null)
        } else {
            // Glide ties the request to the ImageView, so a new load replaces one still pending
            // for a recycled tile.
            Glide.with(view.context).load(icon).into(binding.icon)
        }

        binding.title.text = text
        binding.itemContainer.setOnClickListener { onClick() }
    }
}
