// Stands in for the extensions of the library CalendarView 1.x (com.kizitonwose.calendarview.utils),
// not served at that API.
package com.kizitonwose.calendarview.utils

import java.time.LocalDate
import java.time.YearMonth

/** The month the date falls in. */
val LocalDate.yearMonth: YearMonth
    get() = YearMonth.of(year, month)

/** The month after this one. */
val YearMonth.next: YearMonth
    get() = plusMonths(1)

/** The month before this one. */
val YearMonth.previous: YearMonth
    get() = minusMonths(1)
