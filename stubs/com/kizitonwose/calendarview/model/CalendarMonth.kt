// Stands in for CalendarMonth of the library CalendarView 1.x (com.kizitonwose.calendarview), not
// served at that API. One month of the calendar as the rows of its grid.
package com.kizitonwose.calendarview.model

import java.io.Serializable
import java.time.DayOfWeek
import java.time.YearMonth
import java.time.temporal.ChronoUnit

/**
 * [weekDays] holds the rows of the month grid, seven days each, starting on the calendar's first day
 * of the week: the first row begins with days of the previous month as needed and the last row ends
 * with days of the next month as needed (for example March 2024 with Monday first starts on Monday
 * 26 February and ends on Sunday 31 March). This stand-in shows each month on one page, so
 * [indexInSameMonth] is always 0 and [numberOfSameMonth] 1.
 */
data class CalendarMonth(
    val yearMonth: YearMonth,
    val weekDays: List<List<CalendarDay>>,
    val indexInSameMonth: Int = 0,
    val numberOfSameMonth: Int = 1
) : Comparable<CalendarMonth>, Serializable {

    val year: Int
        get() = yearMonth.year

    val month: Int
        get() = yearMonth.monthValue

    override fun compareTo(other: CalendarMonth): Int = yearMonth.compareTo(other.yearMonth)

    companion object {
        /**
         * Lays out the grid of [yearMonth] with weeks starting on [firstDayOfWeek].
         */
        fun of(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
            val firstDay = yearMonth.atDay(1)
            val lastDay = yearMonth.atEndOfMonth()
            // Days of the previous month before the first, back to the first day of the week.
            val leading = (firstDay.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
            val gridStart = firstDay.minusDays(leading.toLong())
            val daysShown = ChronoUnit.DAYS.between(gridStart, lastDay).toInt() + 1
            // Rounded up to whole rows, so the last row ends on the day before the first day of
            // the week.
            val rows = (daysShown + 6) / 7
            val weeks = (0 until rows).map { row ->
                (0 until 7).map { column ->
                    val date = gridStart.plusDays((row * 7 + column).toLong())
                    val owner = when {
                        date.isBefore(firstDay) -> DayOwner.PREVIOUS_MONTH
                        date.isAfter(lastDay) -> DayOwner.NEXT_MONTH
                        else -> DayOwner.THIS_MONTH
                    }
                    CalendarDay(date, owner)
                }
            }
            return CalendarMonth(yearMonth, weeks)
        }
    }
}
