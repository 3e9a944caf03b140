package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The weekly notification schedule: when [enabled], notifications arrive only within each enabled
 * day's hours. Read and sent whole (`GET|PUT .../users/me/notifications/schedule`).
 */
data class NotificationSchedule(
    @SerializedName("enabled") val enabled: Boolean,
    @SerializedName("schedules") val schedules: List<DaySchedule>
) : Serializable {

    /**
     * One day: [day] is the English day name in lower case ("monday"), the times are "HH:mm" and
     * are null on a day without hours.
     */
    data class DaySchedule(
        @SerializedName("day") val day: String,
        @SerializedName("enabled") val enabled: Boolean,
        @SerializedName("start_time") val startTime: String?,
        @SerializedName("end_time") val endTime: String?
    ) : Serializable
}
