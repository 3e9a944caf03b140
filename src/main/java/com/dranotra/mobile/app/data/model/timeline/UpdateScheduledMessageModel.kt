package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.common.util.SerializeNull
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Body of PUT /v3/messages/{id} when a scheduled post is edited. [parentType] is the wire value
 * ("network", "team", ...). A null [publishAt] is sent as an explicit null, which publishes the
 * post now.
 */
data class UpdateScheduledMessageModel(
    @SerializedName("text") val text: String,
    @SerializedName("parent_id") val parentId: String,
    @SerializedName("parent_type") val parentType: String,
    @field:SerializeNull
    @SerializedName("publish_at") val publishAt: Date?,
    @SerializedName("is_important") val isImportant: Boolean,
    @SerializedName("can_comment") val canComment: Boolean,
    @SerializedName("poll_question") val pollQuestion: String? = null,
    @SerializedName("poll_options") val pollOptions: List<String>? = null
) : Serializable
