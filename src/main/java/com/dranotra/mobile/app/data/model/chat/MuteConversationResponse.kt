package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Reply of POST conv/mute: `{"success": true, "is_muted": true}`, with the state now in force.
 */
data class MuteConversationResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("is_muted") val isMuted: Boolean? = null
) : Serializable
