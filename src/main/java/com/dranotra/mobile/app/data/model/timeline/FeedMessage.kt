package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.data.model.chat.PollObject
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * A timeline post: the source of an FAObject of type FeedMessage or OrganisationMessage. Its
 * files are the FAObject's children; who wrote it and where it was posted are the FAObject's
 * createdBy and parent. [publishAt] is set while the post is scheduled.
 */
data class FeedMessage(
    @SerializedName("id") val id: String = "",
    @SerializedName("text") val text: String? = null,
    @SerializedName("message_type") val messageType: MessageType? = null,
    @SerializedName("is_important") val isImportant: Boolean = false,
    @SerializedName("can_comment") val canComment: Boolean = true,
    @SerializedName("has_liked") val hasLiked: Boolean = false,
    @SerializedName("likes_count") val likesCount: Int = 0,
    @SerializedName("comments_count") val commentsCount: Int = 0,
    @SerializedName("has_read") val hasRead: Boolean = false,
    @SerializedName("read_count") val readCount: Int = 0,
    @SerializedName("seen_count") val seenCount: Int = 0,
    @SerializedName("is_muted") val isMuted: Boolean = false,
    @SerializedName("poll") val poll: PollObject? = null,
    @SerializedName("url_data") val urlData: UrlData? = null,
    @SerializedName("publish_at") val publishAt: Date? = null,
    @SerializedName("created_at") val createdAt: Date? = null,
    @SerializedName("updated_at") val updatedAt: Date? = null
) : Serializable
