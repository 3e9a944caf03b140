package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.data.model.common.Meta
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The comments of a post: `{"data": [...], "meta": {"pagination": {...}, "related": {"users": [...]}}}`.
 * The related users are the comments' authors and the users they mention.
 */
data class CommentResponse(
    @SerializedName("data") val messages: List<Comment> = emptyList(),
    @SerializedName("meta") val meta: Meta = Meta()
) : Serializable
