package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of POST conv/messages/forward: the message of the conversation to forward, and the users
 * into whose private conversations it goes.
 */
data class ForwardMessageDTO(
    @SerializedName("message_id") val messageId: String,
    @SerializedName("participant_ids") val participantIds: List<String>
) : Serializable
