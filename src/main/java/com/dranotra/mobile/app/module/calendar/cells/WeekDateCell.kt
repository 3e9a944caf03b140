package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.CalendarWeekDateCellBinding
import java.util.Date

/**
 * One day of the week strip above a calendar week page: the short weekday and the day of the
 * month, today on a disc of the main colour, and a dot when hasEvent is set.
 */
class WeekDateCell(val date: Date, var hasEvent: Boolean = false) : ViewItem(R.layout.calendar_week_date_cell) {

    /**
     * hasEvent is a var, so a change to it shows only once the row is bound again.
     */
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<CalendarWeekDateCellBinding>(view)
            ?: CalendarWeekDateCellBinding.bind(view)

        binding.dayLabel.text = DateHelper.getFormattedDate(date, "EEE")
        binding.dateLabel.text = DateHelper.getFormattedDate(date, "d")

        // Every state is set both ways, since the strip's cells are recycled between weeks.
        if (DateHelper.isSameDay(date, Date())) {
            binding.todayBackground.visibility = View.VISIBLE
            binding.todayBackground.backgroundTintList = ColorStateList.valueOf(ColorUtil.mainColor)
            // White stands on the disc; other days go back to dark grey.
            binding.dateLabel.setTextColor(ContextCompat.getColor(view.context, R.color.fa_white))
        } else {
            binding.todayBackground.visibility = View.GONE
            binding.dateLabel.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
        }

        // The tint is reapplied each bind. INVISIBLE keeps the dot's space whether it shows or
        // not.
        binding.eventIndicator.backgroundTintList = ColorStateList.valueOf(ColorUtil.mainColor)
        binding.eventIndicator.visibility = if (hasEvent) View.VISIBLE else View.INVISIBLE
    }
}
