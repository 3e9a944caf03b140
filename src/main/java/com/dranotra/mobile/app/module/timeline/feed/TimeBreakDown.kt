package com.dranotra.mobile.app.module.timeline.feed

import java.io.Serializable
import java.util.Date

/**
 * How long ago [date] was, as of [now], in fractional minutes, hours and days. Cards pick the
 * coarsest unit that is at least 1 ("just now", "5 minutes ago", "3 hours ago", a date): 90
 * minutes gives minutesAgo 90.0, hoursAgo 1.5 and daysAgo 0.0625. A date in the future gives
 * negative values.
 */
class TimeBreakDown(date: Date, now: Date = Date()) : Serializable {

    /**
     * Fixed when the object is built; the getters only divide this one difference and never read
     * the clock again.
     */
    private val millisAgo: Long = now.time - date.time

    val minutesAgo: Double
        get() = millisAgo / 60_000.0

    val hoursAgo: Double
        get() = millisAgo / 3_600_000.0

    val daysAgo: Double
        get() = millisAgo / 86_400_000.0
}
