package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * One emoji under a chat message: its short name and character, how many users chose it, and
 * whether the current user is one of them. [count] changes when the reactions sheet learns the
 * current number of users.
 */
data class MessageReaction(
    @SerializedName("short_name") val shortName: String = "",
    @SerializedName("character") val character: String = "",
    @SerializedName("count") var count: Int = 0,
    @SerializedName("is_selected_by_user") val isSelectedByUser: Boolean = false
) : Serializable
