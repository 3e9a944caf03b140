package com.dranotra.mobile.app.data.model.notification

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * One entry of the notification centre (`GET /v4/organisations/{org}/activities`). [type] is one
 * of the [NotificationType] texts (entries of another type are not shown) and decides where a tap
 * leads, with [sourceId] (or [id]) as the object to open; [userId] is the user who caused it.
 */
data class Notification(
    @SerializedName("id") val id: String,
    @SerializedName("source_id") val sourceId: String,
    @SerializedName("text") val text: String,
    @SerializedName("created_at") val createdAt: Date,
    @SerializedName("parent_type") val parentType: String?,
    @SerializedName("type") val type: String,
    @SerializedName("read") val read: Boolean,
    @SerializedName("user_id") val userId: String?,
    @SerializedName("network_id") val networkId: String?
) : Serializable {

    /**
     * The types the notification centre can open; [text] is the wire value, the same value a push
     * message carries as its type.
     */
    enum class NotificationType(val text: String) {
        /**
         * Matching goes by text exactly as the server and push messages send it. A type with no
         * entry here is not shown in the centre.
         */
        EXCHANGE("exchange"),
        COURSE("course"),
        ONBOARDING("onboarding"),
        MESSAGE("message"),
        CONVERSATION("conversation"),
        SURVEY("survey"),
        /**
         * Survey reminders and publications arrive as types of their own, not as survey, so each
         * needs its own entry.
         */
        SURVEY_REMINDER("survey_reminder"),
        SURVEY_PUBLISHED("survey_published"),
        EVENT("event"),
        ACCESS_REQUEST("access_request"),
        FORM_SUBMISSION("form_submission")
    }
}
