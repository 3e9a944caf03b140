package com.dranotra.mobile.app.data.util

import android.content.Context
import android.text.format.DateUtils

import java.util.Date

/**
 * Text for a deadline or an opening date, relative to now.
 */
object DeadlineDateHelper {

    /**
     * How far the deadline is from now, in the device language: "in 45 minutes", "in 5 hours",
     * "tomorrow", "in 3 days", or for a passed deadline "2 days ago"; from a week away on, the
     * date itself ("8 March", with the year outside the current year). abbreviated shortens the
     * units ("in 5 hr.") for small labels.
     */
    fun getDeadlineFormattedDate(
        context: Context,
        now: Date,
        deadline: Date,
        abbreviated: Boolean = false
    ): String {
        val distance = Math.abs(deadline.time - now.time)
        // From exactly seven days on, past or ahead, the date replaces relative text.
        if (distance >= DateUtils.WEEK_IN_MILLIS) {
            var flags = DateUtils.FORMAT_SHOW_DATE
            if (abbreviated) flags = flags or DateUtils.FORMAT_ABBREV_MONTH
            return DateUtils.formatDateTime(context, deadline.time, flags)
        }
        // Day resolution gives "tomorrow" or "in 3 days" rather than a count of hours.
        val resolution = if (distance >= DateUtils.DAY_IN_MILLIS) {
            DateUtils.DAY_IN_MILLIS
        } else {
            // Below a day, minutes; a deadline under a minute away reads "in 0 minutes".
            DateUtils.MINUTE_IN_MILLIS
        }
        val flags = if (abbreviated) DateUtils.FORMAT_ABBREV_RELATIVE else 0
        return DateUtils.getRelativeTimeSpanString(deadline.time, now.time, resolution, flags)
            .toString()
    }
}
