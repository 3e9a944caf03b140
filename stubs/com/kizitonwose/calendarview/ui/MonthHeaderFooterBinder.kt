// Stands in for MonthHeaderFooterBinder of the library CalendarView 1.x (com.kizitonwose.calendarview),
// not served at that API. Creates the container of a month header once per view and binds a month to it.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarMonth

interface MonthHeaderFooterBinder<T : ViewContainer> {
    /** Called once for each header view inflated from the calendar's month header layout. */
    fun create(view: View): T

    /** Called whenever the header shows a (new) month. */
    fun bind(container: T, month: CalendarMonth)
}
