package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of PUT conv when a group's description changes; only the description is sent.
 */
data class ChangeDescriptionRequest(
    @SerializedName("description") val description: String
) : Serializable
