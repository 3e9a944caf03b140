package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * A comment on a timeline post (GET /v2/messages/{id}/comments, POST the same route, PUT
 * /v1/comments/{id}/like). Its author is one of the related users of the response, found by
 * [userId]; a comment may carry one photo or GIF as [attachment].
 */
data class Comment(
    @SerializedName("id") val id: String = "",
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("text") val text: String? = null,
    @SerializedName("attachment") val attachment: Attachment? = null,
    @SerializedName("likes_count") val likesCount: Int = 0,
    @SerializedName("has_liked") val hasLiked: Boolean = false,
    @SerializedName("is_edited") val isEdited: Boolean = false,
    @SerializedName("created_at") val createdAt: Date? = null,
    @SerializedName("updated_at") val updatedAt: Date? = null,
    @SerializedName("deleted_at") val deletedAt: Date? = null
) : Serializable
