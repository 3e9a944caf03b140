/*
 * Draws one row of a grouped list through the more_item_cell layout, with every look and the click
 * action fixed at construction. bind reuses the binding already attached to the view or creates
 * one. It then picks background and padding from the row's place in its group, tints the icon and
 * its backdrop, and sets the title, chevron and counter. Last, it wires the click.
 */
package com.dranotra.mobile.app.module.more

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.MoreItemCellBinding

/**
 * category is used as a color resource for the icon's background tint, and counter is shown only
 * when hasCounter is true.
 */
open class ItemCell(private val category: Int = R.color.light_gray_6,
                    private val iconRes: Int, private val iconTintRes: Int = R.color.fa_white,
                    private val titleId: Int,
                    private val textColor: Int = R.color.fa_textcolor,
                    private val showChevron: Boolean = true,
                    private val hasCounter: Boolean = false,
                    private val counter: Int = 0,
                    private val isGroupStart: Boolean = false,
                    private val isGroupEnd: Boolean = false,
                    private val onClick: () -> Unit) : ViewItem(R.layout.more_item_cell) {

    override fun bind(view: View) {

        // A recycled view keeps its binding, so findBinding avoids binding the same view twice.
        val layout = DataBindingUtil.findBinding<MoreItemCellBinding>(view) ?: MoreItemCellBinding.bind(view)

        // Rounded ends get 12dp vertical padding and inner edges get 8dp, so a lone row gets 12dp
        // top and bottom and a middle row gets 8dp. Left and right stay 16dp and 8dp.
        if (isGroupStart && isGroupEnd) {
            layout.itemContainer.setBackgroundResource(R.drawable.top_bottom_rounded_corners_cell_white_background_ripple)
            layout.itemContainer.setPadding(view.toPx(16.0f), view.toPx(12.0f), view.toPx(8.0f), view.toPx(12.0f))
        } else if (isGroupStart) {
            layout.itemContainer.setBackgroundResource(R.drawable.top_rounded_corners_cell_white_background_ripple)
            layout.itemContainer.setPadding(view.toPx(16.0f), view.toPx(12.0f), view.toPx(8.0f), view.toPx(8.0f))
        } else if (isGroupEnd) {
            layout.itemContainer.setBackgroundResource(R.drawable.bottom_rounded_corners_cell_white_background_ripple)
            layout.itemContainer.setPadding(view.toPx(16.0f), view.toPx(8.0f), view.toPx(8.0f), view.toPx(12.0f))
        } else {
            layout.itemContainer.setBackgroundResource(R.drawable.no_rounded_corners_cell_white_background_ripple)
            layout.itemContainer.setPadding(view.toPx(16.0f), view.toPx(8.0f), view.toPx(8.0f), view.toPx(8.0f))
        }

        layout.iconBackground.backgroundTintList = ColorStateList
                .valueOf(ContextCompat.getColor(view.context, category))
        // SRC_IN paints the icon fully in iconTintRes while keeping its alpha shape.
        layout.icon.setColorFilter(ContextCompat.getColor(view.context, iconTintRes), PorterDuff.Mode.SRC_IN)
        layout.icon.setImageResource(iconRes)

        layout.itemTitle.text = view.context.getString(titleId)
        layout.itemTitle.setTextColor(ContextCompat.getColor(view.context, textColor))

        layout.chevron.visibility = if (showChevron) View.VISIBLE else View.GONE

        // hasCounter alone decides visibility, so a counter of 0 still shows "0" when the flag is
        // true.
        if (hasCounter) {
            layout.counter.visibility = View.VISIBLE
            layout.counter.text = counter.toString()
        } else {
            layout.counter.visibility = View.GONE
        }

        // The listener sits on the container, so the whole row is tappable, and each bind replaces
        // the previous listener.
        layout.itemContainer.setOnClickListener {
            onClick.invoke()
        }
    }

    private fun View.toPx(dp: Float) = ScreenUtils.dpToPx(dp, this.context)
}
