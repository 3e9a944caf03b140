package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * One high-five on a post or a comment; the user is one of the related users of the response.
 */
data class Likes(
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("created_at") val createdAt: Date? = null
) : Serializable
