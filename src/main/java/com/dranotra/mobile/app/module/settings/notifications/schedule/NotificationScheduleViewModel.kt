package com.dranotra.mobile.app.module.settings.notifications.schedule

import androidx.annotation.StringRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.user.NotificationSchedule
import java.io.Serializable

/**
 * Editable copy of the user's weekly notification schedule. The overview page changes [enabled]
 * and swaps in edited days; [toNotificationScheduleDTO] turns it back into the body of the
 * schedule PUT.
 */
class NotificationScheduleViewModel(notificationSchedule: NotificationSchedule) {

    /**
     * The master switch. The days keep their own settings while it is off.
     */
    var enabled: Boolean = notificationSchedule.enabled

    /**
     * One entry per weekday in the order the server sends them; days with a name the app does not
     * know are left out.
     */
    val schedules: MutableList<NotificationDayScheduleViewModel> = notificationSchedule.schedules
        .mapNotNull { daySchedule ->
            Day.fromApiValue(daySchedule.day)?.let { day ->
                NotificationDayScheduleViewModel(day, daySchedule.enabled, daySchedule.startTime, daySchedule.endTime)
            }
        }
        .toMutableList()

    /**
     * The stored hours are sent even for days that are off, so they come back later. Days dropped
     * for an unknown name are not sent back.
     */
    fun toNotificationScheduleDTO(): NotificationSchedule =
        NotificationSchedule(enabled, schedules.map { it.toDayScheduleDTO() })

    enum class Day(val apiValue: String, @StringRes val textRes: Int) {
        // apiValue must match the server's day names exactly, apart from case. A changed value
        // drops that day on read.
        MONDAY("monday", R.string.monday),
        TUESDAY("tuesday", R.string.tuesday),
        WEDNESDAY("wednesday", R.string.wednesday),
        THURSDAY("thursday", R.string.thursday),
        FRIDAY("friday", R.string.friday),
        SATURDAY("saturday", R.string.saturday),
        SUNDAY("sunday", R.string.sunday);

        companion object {
            /**
             * Matches the server's lower-case English day name, ignoring case; null for any other
             * value.
             */
            fun fromApiValue(value: String): Day? = values().firstOrNull { it.apiValue.equals(value, ignoreCase = true) }
        }
    }

    /**
     * The schedule of one weekday. It travels to the day page in a Bundle, hence Serializable, and
     * the overview passes a copy so edits there change nothing until they are saved.
     *
     * [startTime] and [endTime] ("HH:mm") read null while the day is off, so a day without
     * notifications never shows a time range; the stored hours come back when it is switched on
     * again.
     */
    data class NotificationDayScheduleViewModel(
        val day: Day,
        var enabled: Boolean,
        private var selectedStartTime: String?,
        private var selectedEndTime: String?
    ) : Serializable {

        /**
         * For example, with 09:00 stored on a day that is off, this reads null until enabled is
         * true again.
         */
        val startTime: String?
            get() = if (enabled) selectedStartTime else null

        val endTime: String?
            get() = if (enabled) selectedEndTime else null

        /**
         * Shown instead of a time range: "All day" for a day on without hours, otherwise "No
         * notifications".
         */
        @get:StringRes
        val enabledStatusRes: Int
            get() = if (enabled) R.string.full_day else R.string.notification_schedule_day_off_label

        /**
         * Both times are set together; the selector actions check that start is before end.
         */
        fun updateTimes(startTime: String, endTime: String) {
            // There is no check here, so callers pass a valid range.
            selectedStartTime = startTime
            selectedEndTime = endTime
        }

        /**
         * Sends the stored times rather than startTime and endTime, so a day that is off keeps its
         * hours.
         */
        fun toDayScheduleDTO(): NotificationSchedule.DaySchedule =
            NotificationSchedule.DaySchedule(day.apiValue, enabled, selectedStartTime, selectedEndTime)
    }
}
