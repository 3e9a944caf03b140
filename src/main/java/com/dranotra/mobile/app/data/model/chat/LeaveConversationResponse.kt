package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Reply of POST conv/leave: `{"success": true}`.
 */
data class LeaveConversationResponse(
    @SerializedName("success") val success: Boolean = false
) : Serializable
