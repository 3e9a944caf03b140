package com.dranotra.mobile.app.data.util

import java.util.Date

/**
 * What is written into the device calendar for an event. For a full-day event the whole days from
 * startDate to endDate are booked; a timed event without endDate lasts one hour. description and
 * address are left out when null.
 */
data class OTCalendarInsertModel(
    val title: String,
    val startDate: Date,
    val endDate: Date?,
    val fullDayEvent: Boolean,
    val description: String?,
    val address: String?,
)
