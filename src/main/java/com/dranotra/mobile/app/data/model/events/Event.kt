package com.dranotra.mobile.app.data.model.events

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * An event of the organisation (`GET /v1/organisations/{org}/users/me/events[/{id}]`, the
 * timeline's upcoming-event card, the calendar). The start time is spelled [starDate] as the code
 * reads it. The guest-list, spots and deadline fields feed the event screens' view model.
 */
data class Event(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String? = null,
    @SerializedName("start_date") val starDate: Date,
    @SerializedName("end_date") val endDate: Date? = null,
    @SerializedName("is_full_day") val isFullDayEvent: Boolean = false,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("location") val location: EventLocation? = null,
    @SerializedName("is_canceled") val isCanceled: Boolean = false,
    @SerializedName("going") var going: Boolean? = null,
    @SerializedName("going_users") var goingUsers: GoingUsers? = null,
    @SerializedName("max_available_spots") val maxAvailableSpots: Int? = null,
    @SerializedName("remaining_spots") val remainingSpots: Int? = null,
    @SerializedName("registration_deadline") val registrationDeadline: Date? = null,
    @SerializedName("with_guest_list") val withGuestList: Boolean = true,
    @SerializedName("hide_guest_list") val hideGuestList: Boolean = false,
    @SerializedName("can_post_in_feed") val canPostInFeed: Boolean = false
) : Serializable {

    /**
     * The user's answer: true going, false not going, null not answered. Same value as [going].
     */
    val isGoing: Boolean?
        get() = going
}
