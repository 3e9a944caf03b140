// Stands in for CalendarDay of the library CalendarView 1.x (com.kizitonwose.calendarview), not served
// at that API. One day cell of a month grid: its date and which month it belongs to.
package com.kizitonwose.calendarview.model

import java.io.Serializable
import java.time.LocalDate

data class CalendarDay(val date: LocalDate, val owner: DayOwner) : Comparable<CalendarDay>, Serializable {

    /** The day of the month, 1 to 31. */
    val day: Int
        get() = date.dayOfMonth

    override fun compareTo(other: CalendarDay): Int = date.compareTo(other.date)
}
