package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The badge counts (GET /v1/organisations/{org}/notifications/badge): unseen activities for the
 * bell, conversations with unread messages for the chat tab, and pending access requests for the
 * More tab.
 */
data class NotificationBadgeResponse(
    @SerializedName("unseen_activities") val unseenActivities: Int = 0,
    @SerializedName("conversations") val conversations: Int = 0,
    @SerializedName("pending_access_requests") val pendingAccessRequests: Int = 0
) : Serializable
