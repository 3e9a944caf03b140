package com.dranotra.mobile.app.data.model.forms

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The time zone the answers of a submission were given in: the zone id ("Europe/Amsterdam") and
 * its offset from UTC in seconds.
 */
data class FormTimezone(
    @SerializedName("name") val timezone: String = "UTC",
    @SerializedName("utc_offset") val utcOffset: Int = 0
) : Serializable {

    /**
     * The zone id, as the submission screens read it.
     */
    val name: String
        get() = timezone
}
