/*
 * Holds a user's notification and snooze state as read through Gson, whose SerializedName
 * annotations map the snake_case JSON fields onto these properties, and it can be passed whole as
 * a Serializable.
 */
package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Only the three Date fields are nullable, so callers must check them for null before use.
 */
data class NotificationStatus(
    @SerializedName("notifications_enabled") val notificationsEnabled: Boolean,
    @SerializedName("schedule_paused") val schedulePaused: Boolean,
    @SerializedName("next_notification_start_time") val nextNotificationStartTime: Date?,
    @SerializedName("next_notification_end_time") val nextNotificationEndTime: Date?,
    @SerializedName("snooze_enabled") val snoozeEnabled: Boolean,
    @SerializedName("snooze_until") val snoozeUntil: Date?
): Serializable
