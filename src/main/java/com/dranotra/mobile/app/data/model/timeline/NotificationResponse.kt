package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.data.model.common.Pagination
import com.dranotra.mobile.app.data.model.notification.Notification
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A page of the notification centre (GET /v4/organisations/{org}/activities):
 * `{"data": [...], "meta": {"pagination": {"next_cursor": ...}, "counts": {"unseen": 3}}}`.
 */
data class NotificationResponse(
    @SerializedName("data") val notifications: List<Notification> = emptyList(),
    @SerializedName("meta") val meta: Meta = Meta()
) : Serializable {

    /**
     * Paging, and the number of activities the user has not seen yet (the bell's count).
     */
    data class Meta(
        @SerializedName("pagination") val pagination: Pagination = Pagination(),
        @SerializedName("counts") val counts: Counts = Counts()
    ) : Serializable

    /**
     * Kept apart from the common Meta because this response carries counts. A missing counts
     * object or unseen value reads as 0.
     */
    data class Counts(
        @SerializedName("unseen") val unseen: Int = 0
    ) : Serializable
}
