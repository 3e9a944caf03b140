// Stands in for DayOwner of the library CalendarView 1.x (com.kizitonwose.calendarview), not served
// at that API (2.x renamed the package and the types). Which month a day cell of a month grid belongs to.
package com.kizitonwose.calendarview.model

/**
 * A month grid starts on the first day of the week and ends at the end of its last row, so its first
 * and last rows may hold days of the previous and next month.
 */
enum class DayOwner {
    PREVIOUS_MONTH,
    THIS_MONTH,
    NEXT_MONTH
}
