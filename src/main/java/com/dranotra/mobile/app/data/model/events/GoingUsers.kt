package com.dranotra.mobile.app.data.model.events

import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * How many guests go to an event, with the first few of them for the avatar preview.
 */
data class GoingUsers(
    @SerializedName("count") val count: Int,
    @SerializedName("users_preview") val usersPreview: List<User>?
) : Serializable
