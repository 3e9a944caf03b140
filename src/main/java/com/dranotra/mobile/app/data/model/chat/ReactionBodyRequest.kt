package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of POST conv/messages/{id}/reactions: the short name of the emoji (as GET /v1/reactions
 * lists them).
 */
data class ReactionBodyRequest(
    @SerializedName("short_name") val shortName: String
) : Serializable
