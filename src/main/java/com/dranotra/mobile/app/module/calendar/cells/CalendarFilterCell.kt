/*
 * Binds a selectable filter chip whose label comes from a string resource. isSelected is a var, so
 * whoever owns the cell can flip it and rebind the chip to restyle it.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.CalendarFilterCellBinding

/**
 * View item for the filter cell
 */
class CalendarFilterCell(val textRes: Int, var isSelected: Boolean = false,
                         private val action: () -> Unit) : ViewItem(R.layout.calendar_filter_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<CalendarFilterCellBinding>(view) ?: CalendarFilterCellBinding.bind(view)

        // Events
        binding.filterContainer.setOnClickListener {
            // The click only runs the callback, and the cell never changes isSelected itself.
            action()
        }

        // UI
        binding.filterLabel.text = view.context.getString(textRes)
        // A selected chip is tinted with the button color at 0.1 alpha and uses the button color
        // for its text. An unselected chip clears the tint and uses a fixed gray. Both branches
        // set both properties because the view may be recycled.
        if (isSelected) {
            binding.filterContainer.backgroundTintList = ColorStateList.valueOf(
                    ColorUtil.getBindedButtonColorAlpha(0.1f))
            binding.filterLabel.setTextColor(ColorUtil.getButtonColor())
        } else {
            binding.filterContainer.backgroundTintList = null
            binding.filterLabel.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
        }
    }
}
