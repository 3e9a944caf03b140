package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of PUT conv when a group is renamed; only the name is sent.
 */
data class ChangeNameRequest(
    @SerializedName("name") val name: String
) : Serializable
