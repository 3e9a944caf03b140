package com.dranotra.mobile.app.data.model.events

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of `POST .../events/{event_id}/attendance`: whether the user goes.
 */
data class EventAttendanceDTO(
    @SerializedName("going") val going: Boolean
) : Serializable
