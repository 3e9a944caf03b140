package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body that changes only the time zone, as a zone id such as "Europe/Amsterdam".
 */
data class UserTimeZoneDTO(
    @SerializedName("time_zone") val timeZone: String
) : Serializable
