package com.dranotra.mobile.app.data.model.calendar

import com.google.gson.annotations.SerializedName

/**
 * Type of a calendar event ("event_type"); it names the shape of the "event_data" payload:
 * Event is a data.model.events.Event, Users a [UserList] of birthday users, Shift a [Shift] and
 * Exchange an [Exchange]. A deserializer for CalendarEvent picks the payload class from it.
 */
enum class EventDataType {
    @SerializedName("event")
    Event,
    /**
     * "birthdays" is accepted only when reading; Gson writes this constant as "users".
     */
    @SerializedName(value = "users", alternate = ["birthdays"])
    Users,
    @SerializedName("shift")
    Shift,
    @SerializedName("exchange")
    Exchange
}
