package com.dranotra.mobile.app.data.model.timeline

import com.dranotra.mobile.app.data.model.common.Pagination
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A page of timeline posts (feeds, channels, event discussions, scheduled posts, search):
 * `{"data": [...], "meta": {"pagination": {...}, "related": {"users": [...], "events": [...]},
 * "scheduled_count": 2}}`. The related users are the posts' authors and mentioned users; the
 * related events are those the posts were made in.
 */
data class PaginationResponse(
    @SerializedName("data") val messages: List<FAObject<Any>> = emptyList(),
    @SerializedName("meta") val meta: Meta = Meta()
) : Serializable {

    /**
     * [scheduledCount] is the number of the user's scheduled posts, sent with every feed page.
     */
    data class Meta(
        @SerializedName("pagination") val pagination: Pagination = Pagination(),
        @SerializedName("related") val related: Related = Related(),
        @SerializedName("scheduled_count") val scheduledCount: Int = 0
    ) : Serializable

    /**
     * Authors come once per page here rather than inside each post, so a post's author has to be
     * found in users. Both lists are empty when the key is missing.
     */
    data class Related(
        @SerializedName("users") val users: List<User> = emptyList(),
        @SerializedName("events") val events: List<Event> = emptyList()
    ) : Serializable
}
