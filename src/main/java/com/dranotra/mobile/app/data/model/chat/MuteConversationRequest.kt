package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of POST conv/mute: true mutes the conversation, false unmutes it.
 */
data class MuteConversationRequest(
    @SerializedName("is_muted") val isMuted: Boolean
) : Serializable
