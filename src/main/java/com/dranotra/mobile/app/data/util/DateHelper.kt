package com.dranotra.mobile.app.data.util

import android.content.Context
import android.text.format.DateUtils

import androidx.annotation.StringRes

import com.dranotra.mobile.app.R

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Parsing and formatting of dates for the API and for display, plus day arithmetic.
 *
 * Unless a name says otherwise (UTC0, TimeZoned), dates are read and written in the device's
 * default time zone. Patterns made only of numbers (like [DATE_FORMAT] or "HH:mm:ss") are written
 * with Latin digits whatever the locale, because they also go to the server; patterns with names
 * of months or days use the device locale. A new SimpleDateFormat is made for every call, so all
 * functions may be called from any thread.
 *
 * The pattern constants are plain vals, not const: Java reads them through getters
 * (DateHelper.INSTANCE.getDATE_FORMAT()).
 */
object DateHelper {

    /** Date as the API sends and expects it, for example "2024-03-05". */
    val DATE_FORMAT = "yyyy-MM-dd"

    /** Date and time without zone, for example "2024-03-05T00:00:00"; the calendar sends it in UTC. */
    val DATE_FULL_LOCAL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss"

    /** For example "5 March". */
    val DATE_MONTH_FORMAT = "d MMMM"

    /** For example "5 Mar". */
    val DATE_MONTH_SHORT_FORMAT = "d MMM"

    /** For example "Tue 5 Mar". */
    val DAY_DATE_MONTH_FORMAT = "EEE d MMM"

    /** For example "5 March 2024". */
    val DATE_MONTH_YEAR_FORMAT = "d MMMM yyyy"

    /** For example "5 March 2024 14:30". */
    val DATE_MONTH_YEAR_HOUR_MINUTE_FORMAT = "d MMMM yyyy HH:mm"

    /** 24-hour time, for example "09:05". */
    val HOUR_MINUTE_FORMAT = "HH:mm"

    /**
     * Always 24 hours, though a day with a daylight saving change lasts 23 or 25.
     */
    private val DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1)

    // region Formatting and parsing with a pattern

    /**
     * Formats the date with the pattern in the default time zone.
     */
    fun getFormattedDate(date: Date, format: String): String =
        formatter(format, TimeZone.getDefault()).format(date)

    /**
     * Formats the date with the pattern in UTC. Used for the calendar's week bounds, so the local
     * midnight that starts a week is sent as the matching UTC instant.
     */
    fun getUTC0FormattedDate(date: Date, format: String): String =
        formatter(format, UTC).format(date)

    /**
     * Parses text written with the pattern as a UTC date; null when it does not match. For
     * example "5 March 1990" with "d MMMM yyyy" gives 1990-03-05T00:00Z.
     */
    fun getUTC0FormattedDate(dateString: String, format: String): Date? =
        parse(dateString, format, UTC)

    /**
     * Formats the date with the pattern in the given time zone.
     */
    fun getTimeZonedFormattedDate(date: Date, format: String, timeZone: TimeZone): String =
        formatter(format, timeZone).format(date)

    /**
     * Parses text written with the pattern in the given time zone, the default one unless
     * given; null when it does not match.
     */
    fun getTimeZonedDate(
        dateString: String,
        format: String,
        timeZone: TimeZone = TimeZone.getDefault()
    ): Date? = parse(dateString, format, timeZone)

    /**
     * Parses a [DATE_FORMAT] date such as "2024-03-05" (midnight in the default time zone); null
     * for null, empty or unparsable text.
     */
    fun getDefaultFormattedDate(dateString: String?): Date? {
        if (dateString.isNullOrBlank()) return null
        // Trimmed so that spaces around otherwise valid text do not make it fail.
        return parse(dateString.trim(), DATE_FORMAT, TimeZone.getDefault())
    }

    /**
     * Today as a [DATE_FORMAT] string, the same form [getDefaultFormattedDate] reads back.
     */
    fun getFormattedToday(): String = getFormattedDate(Date(), DATE_FORMAT)

    /**
     * Time of day as [HOUR_MINUTE_FORMAT], for example "14:05".
     */
    fun getFormattedTime(date: Date): String = getFormattedDate(date, HOUR_MINUTE_FORMAT)

    // endregion

    // region Calendar fields

    /**
     * ISO-8601 week number (weeks start on Monday, week 1 holds the first Thursday) as text, for
     * example "9".
     */
    fun getWeekNo(date: Date): String {
        val calendar = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
            // With only locale defaults, 1 January would always be in week 1. Here 30 December
            // 2024 gives "1" and 1 January 2021 gives "53".
            minimalDaysInFirstWeek = 4
            time = date
        }
        return calendar.get(Calendar.WEEK_OF_YEAR).toString()
    }

    /**
     * Calendar year of the date as text, for example "2024". This is the year of the date itself,
     * not the ISO week-based year, so the Monday 30 December 2024 of week 1 gives "2024".
     */
    fun getYear(date: Date): String = calendarOf(date).get(Calendar.YEAR).toString()

    /**
     * Midnight of the given day of the given month (0 = January) in the current year moved by
     * yearOffset years. For example day 31, month 11 and offset 9 gives 31 December nine years
     * ahead.
     */
    fun getDate(day: Int, month: Int, yearOffset: Int): Date {
        val calendar = Calendar.getInstance()
        // Read before clear(), which wipes every field.
        val year = calendar.get(Calendar.YEAR) + yearOffset
        // Drops the current time and milliseconds too, so the result is exactly midnight.
        calendar.clear()
        // This Calendar is lenient, so an out-of-range day rolls over: day 31 of month 1 gives 3
        // March, or 2 March in a leap year.
        calendar.set(year, month, day, 0, 0, 0)
        return calendar.time
    }

    /**
     * Name of the date's month in the context's locale, for example "March".
     */
    fun getFormattedMonth(context: Context, date: Date): String? {
        val month = DateUtils.formatDateTime(
            context,
            date.time,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_MONTH_DAY or DateUtils.FORMAT_NO_YEAR
        )
        // Some locales write month names in lower case (Dutch "maart"), so the first letter is
        // raised.
        return month?.let { capitalize(it) }
    }

    /**
     * String resource with the name of the date's weekday (R.string.monday … R.string.sunday).
     */
    @StringRes
    fun getDayOfWeekBirthday(date: Date): Int? =
        when (calendarOf(date).get(Calendar.DAY_OF_WEEK)) {
            Calendar.MONDAY -> R.string.monday
            Calendar.TUESDAY -> R.string.tuesday
            Calendar.WEDNESDAY -> R.string.wednesday
            Calendar.THURSDAY -> R.string.thursday
            Calendar.FRIDAY -> R.string.friday
            Calendar.SATURDAY -> R.string.saturday
            Calendar.SUNDAY -> R.string.sunday
            else -> null
        }

    /**
     * Id of the device's time zone, for example "Europe/Amsterdam"; the date is the moment the
     * zone is asked for (an event's start), which does not change the id.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getTimeZoneId(date: Date): String = TimeZone.getDefault().id

    // endregion

    // region Comparisons and differences

    /**
     * True when both dates fall on the same calendar day in the default time zone; false when
     * either is null.
     */
    fun isSameDay(date1: Date?, date2: Date?): Boolean {
        if (date1 == null || date2 == null) return false
        val calendar1 = calendarOf(date1)
        val calendar2 = calendarOf(date2)
        // Day of year alone would also match the same date in another year.
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)
    }

    fun isSameYear(date1: Date, date2: Date): Boolean =
        calendarOf(date1).get(Calendar.YEAR) == calendarOf(date2).get(Calendar.YEAR)

    /**
     * True when the moment has passed, by the device clock.
     */
    fun isDateInThePast(date: Date): Boolean = date.before(Date())

    /**
     * True when the date's day and month are today's, whatever its year: the check for a
     * birthday. Null gives false.
     */
    fun isTodaysDayAndMonth(date: Date?): Boolean {
        if (date == null) return false
        // Compares only month and day, so a 29 February birthday matches only in leap years.
        val today = Calendar.getInstance()
        val calendar = calendarOf(date)
        return calendar.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                calendar.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * Same check as [isTodaysDayAndMonth], under the name the profile uses.
     */
    fun isTodayNoYear(date: Date): Boolean = isTodaysDayAndMonth(date)

    /**
     * Whole days from date2 to date1, counting elapsed time and truncating toward zero: positive
     * when date1 is later. For example 36 hours gives 1 and minus 5 hours gives 0.
     */
    fun getDaysDifference(date1: Date, date2: Date): Long = (date1.time - date2.time) / DAY_IN_MILLIS

    /**
     * Calendar days from date2's day to date1's day, ignoring the time of day: positive when
     * date1's day is later. For example 23:00 yesterday to 01:00 today gives 1, and the same day
     * gives 0.
     */
    fun getCalendarDaysDifference(date1: Date, date2: Date): Int {
        // Both are midnight in the default time zone, so only the calendar day counts.
        val start1 = startOfDay(date1).timeInMillis
        val start2 = startOfDay(date2).timeInMillis
        // Rounded rather than divided, so a day of 23 or 25 hours (daylight saving) still counts
        // as one.
        return Math.round((start1 - start2).toDouble() / DAY_IN_MILLIS).toInt()
    }

    // endregion

    // region Display texts

    /**
     * Length of a video given in milliseconds, as "m:ss", or "h:mm:ss" from an hour on; for
     * example 65000 gives "1:05".
     */
    fun getTimeLengthString(millis: Long): String {
        // Negative lengths show as "0:00".
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millis.coerceAtLeast(0))
        // Hours are not capped: 100 hours gives "100:00:00".
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            // Locale.US keeps Latin digits whatever the device locale.
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }

    /**
     * When something happened, for comments, activities and requests: the time for today
     * ("14:05"), "Yesterday at 14:05", a date with time within this year ("5 Mar at 14:05") and a
     * date with year before that ("5 Mar 2023"). Null gives an empty text.
     */
    fun formatDate(context: Context, date: Date?): String {
        if (date == null) return ""
        val now = Date()
        val time = getFormattedTime(date)
        val at = context.getString(R.string.time_at)
        return when {
            // Checked first, so a difference of 1 below always means yesterday's date.
            isSameDay(date, now) -> time
            // Counts calendar days, not elapsed time: 23:00 yesterday seen at 01:00 reads
            // "Yesterday", although only two hours passed.
            getCalendarDaysDifference(now, date) == 1 ->
                "${context.getString(R.string.yesterday)} $at $time"
            // A later date in this year lands here too.
            isSameYear(date, now) -> "${getFormattedDate(date, DATE_MONTH_SHORT_FORMAT)} $at $time"
            else -> getFormattedDate(date, "d MMM yyyy")
        }
    }

    /**
     * When a status ends: only the time when that is today, otherwise weekday, date and time,
     * in the style of the device (for example "Fri, 8 Mar, 17:00").
     */
    fun formatStatusDate(context: Context, date: Date): String {
        val flags = if (isSameDay(date, Date())) {
            DateUtils.FORMAT_SHOW_TIME
        } else {
            DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or
                    DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_ABBREV_MONTH
        }
        return DateUtils.formatDateTime(context, date.time, flags)
    }

    /**
     * Date and time in the style of the device, with the year only outside the current year,
     * for example "8 Mar, 17:00".
     */
    fun basicDateTimeFormat(context: Context, date: Date): String =
        DateUtils.formatDateTime(
            context,
            date.time,
            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH
        )

    /**
     * When an event takes place, as a range in the style of the device: weekday and date, and
     * the times unless it lasts whole days; for example "Fri, 8 Mar, 17:00 – 19:00" or
     * "Fri, 8 Mar – Sun, 10 Mar". Without an end only the start is shown; without a start nothing.
     */
    fun formatEventDate(context: Context, startDate: Date?, endDate: Date?, isFullDay: Boolean): String {
        if (startDate == null) return ""
        var flags = DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_ABBREV_WEEKDAY or DateUtils.FORMAT_ABBREV_MONTH
        // Full-day events show dates only.
        if (!isFullDay) flags = flags or DateUtils.FORMAT_SHOW_TIME
        // An end before the start counts as no end, so the range shrinks to the start alone.
        val end = endDate?.takeIf { !it.before(startDate) } ?: startDate
        return DateUtils.formatDateRange(context, startDate.time, end.time, flags)
    }

    /**
     * A moment within the past or coming week: weekday and time, for example "Monday at 14:05",
     * with the "at" text given by the caller. Null gives an empty text.
     */
    fun recentTimelineDateFormatter(date: Date?, at: String): String {
        if (date == null) return ""
        val day = capitalize(getFormattedDate(date, "EEEE"))
        return "$day $at ${getFormattedTime(date)}"
    }

    /**
     * A moment further away: date and time, for example "5 March at 14:05", and the year too
     * outside the current year ("5 March 2023 at 14:05"). Null gives an empty text.
     */
    fun distantTimelineDateFormatter(date: Date?, at: String): String {
        if (date == null) return ""
        val pattern = if (isSameYear(date, Date())) DATE_MONTH_FORMAT else DATE_MONTH_YEAR_FORMAT
        return "${getFormattedDate(date, pattern)} $at ${getFormattedTime(date)}"
    }

    // endregion

    // region Helpers

    private val UTC: TimeZone = TimeZone.getTimeZone("UTC")

    /**
     * Letters that stand for names (months from three letters on, weekdays, AM/PM, eras, zones)
     * make a pattern a display pattern.
     */
    private fun isNumericPattern(format: String): Boolean {
        // Quoted literals such as 'T' are removed first, so their letters do not count.
        val withoutQuoted = format.replace(Regex("'[^']*'"), "")
        // M and MM are month numbers; only three letters or more give names.
        return !withoutQuoted.contains("MMM") && !withoutQuoted.contains("LLL") &&
                withoutQuoted.none { it in "EaGzZX" }
    }

    private fun formatter(format: String, timeZone: TimeZone): SimpleDateFormat {
        // Locale.US only for numeric patterns; display patterns keep the device locale for month
        // and day names.
        val locale = if (isNumericPattern(format)) Locale.US else Locale.getDefault()
        return SimpleDateFormat(format, locale).apply {
            this.timeZone = timeZone
            // Not lenient, so "2024-02-30" fails instead of rolling over to 1 March.
            isLenient = false
        }
    }

    private fun parse(dateString: String, format: String, timeZone: TimeZone): Date? =
        try {
            // Text after a match is ignored: "2024-03-05xyz" still gives 5 March.
            formatter(format, timeZone).parse(dateString)
        } catch (e: ParseException) {
            null
        } catch (e: IllegalArgumentException) {
            // An invalid pattern throws IllegalArgumentException from the constructor, which is
            // caught here and also gives null.
            null
        }

    /**
     * A new Calendar in the default zone and locale each call, never shared.
     */
    private fun calendarOf(date: Date): Calendar = Calendar.getInstance().apply { time = date }

    private fun startOfDay(date: Date): Calendar = calendarOf(date).apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /**
     * Only the first character changes: "maandag" gives "Maandag", and text already capitalised
     * stays as it is.
     */
    private fun capitalize(text: String): String =
        text.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }

    // endregion
}
