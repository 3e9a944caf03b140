package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Body of PUT /v3/messages/{id} when a published post is edited. A null [isImportant] is left out,
 * so the importance stays as it is.
 */
data class UpdateMessageRequest(
    @SerializedName("text") val text: String,
    @SerializedName("is_important") val isImportant: Boolean? = null,
    @SerializedName("can_comment") val canComment: Boolean? = null
) : Serializable
