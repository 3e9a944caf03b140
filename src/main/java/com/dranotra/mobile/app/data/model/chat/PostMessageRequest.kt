package com.dranotra.mobile.app.data.model.chat

import com.dranotra.mobile.app.data.model.timeline.UrlData
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Body of a new post, comment or chat message (POST /v3/{type}/{id}/messages, the channel and
 * event routes, POST /v2/messages/{id}/comments, POST conv/messages). Callers build it empty and
 * set what applies: [files] holds ids of files uploaded before, [parentMessageId] the chat
 * message replied to, [type] the post's message type, [publishAt] the time of a scheduled post.
 * Null fields are left out of the JSON.
 */
data class PostMessageRequest(
    @SerializedName("text") var message: String? = null,
    @SerializedName("message_type") var type: String? = null,
    @SerializedName("files") var files: List<String>? = null,
    @SerializedName("parent_message_id") var parentMessageId: String? = null,
    @SerializedName("poll_question") var pollQuestion: String? = null,
    @SerializedName("poll_options") var pollOptions: List<String>? = null,
    @SerializedName("publish_at") var publishAt: Date? = null,
    @SerializedName("is_important") var isImportant: Boolean? = null,
    @SerializedName("can_comment") var canComment: Boolean? = null,
    @SerializedName("url_data") var urlData: UrlData? = null
) : Serializable
