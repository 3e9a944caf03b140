package com.dranotra.mobile.app.data.util

/**
 * A calendar on the device (a row of CalendarContract.Calendars) that an event can be added to.
 * accessLevel is CalendarContract's CALENDAR_ACCESS_LEVEL; only owned calendars are offered.
 */
data class OTCalendar(
    val id: Int,
    val accountName: String,
    val displayName: String,
    val accessLevel: Int,
)
