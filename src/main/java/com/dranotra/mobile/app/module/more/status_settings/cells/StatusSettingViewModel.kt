package com.dranotra.mobile.app.module.more.status_settings.cells

import androidx.annotation.StringRes
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.status_settings.PresetUserStatusSetting
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.data.util.addSeconds
import java.util.Calendar
import java.util.Date

/**
 * A status, or one of the choices of when a status (or a pause of the notifications) ends.
 *
 * The status being edited holds its emoji, text (typed, or a resource for a ready-made status) and
 * end. A choice of an end is given by the constructor parameters, the way the lists build them:
 * a duration in seconds, where -1 means "don't clear" and 0 the end of this week; a date without a
 * time (the end of today); or a custom date the user picks. Its end is worked out when it is read,
 * so it counts from the moment the user taps the choice.
 */
class StatusSettingViewModel(
    val expirationDurationSeconds: Int? = null,
    val isDateWithoutExpiration: Boolean = false,
    val isCustom: Boolean = false,
    val isCurrentlySelected: Boolean = false
) {

    var emojiLabel: String? = null
    var textString: String? = null
    @StringRes
    var textRes: Int? = null

    /**
     * Set through endOfStatusDate; null means falling back to the end of the choice.
     */
    private var chosenEndOfStatusDate: Date? = null

    /**
     * When the status ends; null never. Unless set, it is the end of this choice (see
     * [expirationDate]).
     */
    var endOfStatusDate: Date?
        get() = chosenEndOfStatusDate ?: expirationDate
        set(value) {
            // Setting null drops a chosen end, so the getter returns expirationDate again.
            chosenEndOfStatusDate = value
        }

    /**
     * The current status of the user; null gives an empty status.
     */
    constructor(userStatus: UserStatus?) : this() {
        emojiLabel = userStatus?.emoji
        textString = userStatus?.text
        // A status without expiresAt ends up with a null end, since this instance has no choice of
        // end.
        endOfStatusDate = userStatus?.expiresAt
    }

    /**
     * A ready-made status with its own end.
     */
    constructor(preset: PresetUserStatusSetting) : this(
        preset.expirationDurationSeconds,
        preset.isDateWithoutExpiration,
        preset.isCustom,
        preset.isCurrentlySelected
    ) {
        emojiLabel = preset.emojiLabel
        textRes = preset.nameRes
    }

    /**
     * The end this choice gives now: the end of today for a date without a time, the end of this
     * week (Sunday 23:59:59) for 0, now plus the seconds for a positive duration, and null for
     * "don't clear", a custom date (the user picks it) or no choice at all.
     */
    val expirationDate: Date?
        get() {
            val seconds = expirationDurationSeconds
            return when {
                // Order matters: isCustom and isDateWithoutExpiration win over any duration, so a
                // custom choice with 0 seconds still gives null.
                isCustom -> null
                isDateWithoutExpiration -> endOfDay(Date())
                seconds == null || seconds < 0 -> null
                // Example: read on a Wednesday, this gives the coming Sunday at 23:59:59.
                seconds == 0 -> endOfWeek(Date())
                else -> Date().addSeconds(seconds)
            }
        }

    /**
     * The label of a choice that is no plain duration; null for a plain duration, which is
     * labelled from [durationOffsetInSeconds].
     */
    @get:StringRes
    val durationTextRes: Int?
        get() = when {
            // Same order of checks as expirationDate, so a choice's label and its end agree.
            isCustom -> R.string.status_clear_custom_label
            isDateWithoutExpiration -> R.string.status_clear_today_label
            expirationDurationSeconds == -1 -> R.string.status_do_not_clear_label
            expirationDurationSeconds == 0 -> R.string.status_clear_this_week_label
            else -> null
        }

    /**
     * The length of a plain duration in seconds, for its label ("30 minutes", "4 hours"); null
     * otherwise.
     */
    val durationOffsetInSeconds: Int?
        get() = if (durationTextRes == null) expirationDurationSeconds?.takeIf { it > 0 } else null

    /**
     * Uses the device's default time zone and locale, as Calendar.getInstance() does.
     */
    private fun endOfDay(date: Date): Date = Calendar.getInstance().apply {
        time = date
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 0)
    }.time

    private fun endOfWeek(date: Date): Date = Calendar.getInstance().apply {
        time = date
        // Days on to Sunday: 6 on a Monday, 0 on a Sunday.
        val daysToSunday = (Calendar.SUNDAY - get(Calendar.DAY_OF_WEEK) + 7) % 7
        // add carries over month and year ends, e.g. from 30 December on to 3 January.
        add(Calendar.DAY_OF_YEAR, daysToSunday)
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 0)
    }.time
}
