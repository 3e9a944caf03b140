package com.dranotra.mobile.app.data.model.common

import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Objects a response refers to by id, sent once beside the data; for messages these are the
 * authors and mentioned users.
 */
data class Related(
    @SerializedName("users") val users: List<User> = emptyList()
) : Serializable
