package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * The status a user sets on the profile: an emoji with a text, cleared by the server at
 * [expiresAt] (null keeps it until cleared).
 */
data class UserStatus(
    @SerializedName("emoji") val emoji: String?,
    @SerializedName("text") val text: String?,
    @SerializedName("expires_at") val expiresAt: Date?
) : Serializable
