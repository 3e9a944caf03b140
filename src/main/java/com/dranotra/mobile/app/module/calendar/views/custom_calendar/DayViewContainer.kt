package com.dranotra.mobile.app.module.calendar.views.custom_calendar

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dranotra.mobile.app.databinding.CalendarDayLayoutBinding
import com.kizitonwose.calendarview.ui.ViewContainer

/**
 * The views of one day cell of the month calendar: the day number, the disc behind today, the week
 * number shown on Mondays and the tappable cell.
 */
class DayViewContainer(binding: CalendarDayLayoutBinding) : ViewContainer(binding.root) {
    /**
     * The binding's views are looked up once, when the container is made, and the day binder
     * reuses these references.
     */
    val text_view: TextView = binding.textView
    val background: View = binding.background
    val month_number: TextView = binding.monthNumber
    val conatiner_view: FrameLayout = binding.containerView
}
