package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.calendar.CalendarEventViewModel
import java.util.Date

/**
 * Base of the rows of a calendar week page (events, birthdays, shifts and exchanges), which all
 * start with the day column.
 */
abstract class CalendarEventViewItem(
    private val calendarEventViewModel: CalendarEventViewModel,
    @LayoutRes layoutRes: Int
) : ViewItem(layoutRes) {

    /**
     * Fills the day column: the day of the month in date and the short weekday in day, on the
     * first row of a day only. Later rows of the same day keep the column empty but in place, so
     * the rows stay aligned. Today's date is drawn in the main colour.
     */
    protected fun processDate(date: TextView, day: TextView) {
        // Text and colours are left as they were, since both views are hidden anyway.
        if (!calendarEventViewModel.shouldShowDate) {
            date.visibility = View.INVISIBLE
            day.visibility = View.INVISIBLE
            return
        }

        val eventDate = calendarEventViewModel.date
        // Both views are made visible again, since a recycled row may have been hidden.
        date.visibility = View.VISIBLE
        day.visibility = View.VISIBLE
        date.text = DateHelper.getFormattedDate(eventDate, "d")
        day.text = DateHelper.getFormattedDate(eventDate, "EEE")

        // Both colours are set on every bind, since a recycled row may have shown today before.
        if (DateHelper.isSameDay(eventDate, Date())) {
            date.setTextColor(ColorUtil.mainColor)
            day.setTextColor(ColorUtil.mainColor)
        } else {
            date.setTextColor(ContextCompat.getColor(date.context, R.color.dark_gray_6))
            day.setTextColor(ContextCompat.getColor(day.context, R.color.gray))
        }
    }
}
