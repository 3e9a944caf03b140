package com.dranotra.mobile.app.data.model.chat

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * A chat message: the source of an FAObject of type PrivateMessage. Its files are the FAObject's
 * children, its author the FAObject's createdBy. A message with only files has no text; [text] is
 * then "".
 */
data class MessageObject(
    @SerializedName("id") val id: String = "",
    @SerializedName("text") private val rawText: String? = null,
    @SerializedName("created_at") val createdAt: Date = Date()
) : Serializable {

    /**
     * Never null: a missing or null "text" in the JSON reads as "", so callers need no null check.
     */
    val text: String
        get() = rawText ?: ""
}
