package com.dranotra.mobile.app.module.calendar.views.custom_calendar

import android.widget.LinearLayout
import com.dranotra.mobile.app.databinding.CalendarMonthLayoutBinding
import com.kizitonwose.calendarview.ui.ViewContainer

/**
 * The header of a month of the month calendar: the row of seven weekday labels.
 */
class MonthViewContainer(binding: CalendarMonthLayoutBinding) : ViewContainer(binding.root) {
    /**
     * The seven weekday label views, kept so the month binder can fill them without looking them
     * up again.
     */
    val legend_layout: LinearLayout = binding.legendLayout
}
