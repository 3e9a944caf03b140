package com.dranotra.mobile.app.data.model.events

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Where an event takes place: a place [name], an [address] and map coordinates; each may be
 * missing.
 */
data class EventLocation(
    @SerializedName("name") val name: String?,
    @SerializedName("address") val address: String?,
    @SerializedName("geometry") val geometry: Geometry?
) : Serializable {

    /**
     * Latitude and longitude are primitive Doubles, so a key missing from the JSON leaves it at
     * 0.0.
     */
    data class Geometry(
        @SerializedName("lat") val lat: Double,
        @SerializedName("lng") val lng: Double
    ) : Serializable
}
