package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Reply of POST conv/archive and conv/unarchive: `{"success": true}`.
 */
data class ChatArchiveResponse(
    @SerializedName("success") val success: Boolean = false
) : Serializable
