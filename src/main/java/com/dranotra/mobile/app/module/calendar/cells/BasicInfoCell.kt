package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.annotation.DrawableRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.EventDetailsBasicCellBinding

/**
 * One detail of a shift or exchange with its icon (community, functions, notes). The last detail
 * gets the full-width divider.
 */
class BasicInfoCell(
    @DrawableRes private val iconRes: Int,
    private val text: String,
    private val withFullDivider: Boolean = false
) : EventDetailsCell(R.layout.event_details_basic_cell) {

    override fun bind(view: View) {
        // A recycled row already carries its binding, so the view is bound only the first time.
        val binding = DataBindingUtil.findBinding<EventDetailsBasicCellBinding>(view)
            ?: EventDetailsBasicCellBinding.bind(view)

        // The icon is reset on each bind, since a recycled row may still show another detail's
        // icon.
        binding.icon.setImageResource(iconRes)
        binding.label.text = text

        // Both dividers are set, since a recycled row may have had the other one.
        binding.fullDivider.visibility = if (withFullDivider) View.VISIBLE else View.GONE
        binding.partialDivider.visibility = if (withFullDivider) View.GONE else View.VISIBLE
    }
}
