// Stands in for DayBinder of the library CalendarView 1.x (com.kizitonwose.calendarview), not served
// at that API. Creates the container of a day cell once per view and binds a day to it.
package com.kizitonwose.calendarview.ui

import android.view.View
import com.kizitonwose.calendarview.model.CalendarDay

interface DayBinder<T : ViewContainer> {
    /** Called once for each day view inflated from the calendar's day layout. */
    fun create(view: View): T

    /** Called whenever the cell shows a (new) day. */
    fun bind(container: T, day: CalendarDay)
}
