package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Generic over the payload type in "event_data", so one shape serves every event type; the payload
 * may be absent, in which case data is null.
 */
data class CalendarEvent<T>(
    @SerializedName("event_type")
    val eventType: EventDataType?,
    @SerializedName("is_full_day_event")
    val isFullDayEvent: Boolean,
    @SerializedName("date")
    var date: Date,
    @SerializedName("start_time")
    val startTime: Date?,
    @SerializedName("end_time")
    val endTime: Date?,
    @SerializedName("event_data")
    var data: T?,
)
