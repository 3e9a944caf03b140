package com.dranotra.mobile.app.data.model.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Reply of a deleted timeline message: `{"success": true, "message": "..."}`.
 */
data class MessageResponse(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("message") val message: String? = null
) : Serializable
