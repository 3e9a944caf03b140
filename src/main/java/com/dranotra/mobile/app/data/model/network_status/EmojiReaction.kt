package com.dranotra.mobile.app.data.model.network_status

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A reaction the app offers on chat messages (`GET /v1/reactions`): the emoji [character] and the
 * [shortName] that identifies it in the reaction calls, such as "thumbsup".
 */
data class EmojiReaction(
    @SerializedName("short_name") val shortName: String,
    @SerializedName("character") val character: String
) : Serializable
