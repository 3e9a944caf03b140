// Stands in for MonthScrollListener of the library CalendarView 1.x (com.kizitonwose.calendarview),
// not served at that API.
package com.kizitonwose.calendarview.ui

import com.kizitonwose.calendarview.model.CalendarMonth

/** Told the month that shows first once scrolling settles on it. */
typealias MonthScrollListener = (CalendarMonth) -> Unit
