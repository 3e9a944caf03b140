package com.dranotra.mobile.app.data.util

import android.text.format.DateUtils

import java.util.Date

/**
 * How long ago (or how far ahead) a moment is, as a short text in the device language.
 */
object DateDifference {

    /**
     * For example "5 min. ago", "3 hr. ago" or "2 days ago"; from a week on the date itself
     * ("March 5"). A moment less than a minute away reads in seconds. Null gives an empty text.
     */
    fun getDateDifferenceAsString(date: Date?, now: Date): String {
        if (date == null) return ""
        // abs lets past and future moments pick the same resolution.
        val distance = Math.abs(now.time - date.time)
        // Under a minute, minute resolution would read "0 min. ago"; seconds give for example "30
        // sec. ago".
        val resolution = if (distance < DateUtils.MINUTE_IN_MILLIS) {
            DateUtils.SECOND_IN_MILLIS
        } else {
            DateUtils.MINUTE_IN_MILLIS
        }
        return DateUtils.getRelativeTimeSpanString(
            date.time,
            now.time,
            resolution,
            DateUtils.FORMAT_ABBREV_RELATIVE
        ).toString()
    }
}
