package com.dranotra.mobile.app.data.model.birthday

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A colleague with a birthday, as the birthday list and the timeline's birthday card send it. The
 * property names are the JSON keys.
 */
data class BirthdayDataEntity(
    @SerializedName("id") val id: String,
    @SerializedName("full_name") val full_name: String,
    @SerializedName("initials") val initials: String?,
    @SerializedName("profile_img") val profile_img: String
) : Serializable
