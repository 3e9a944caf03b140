package com.dranotra.mobile.app.data.model.common

/**
 * The feed segment of the timeline URLs (`/v3/{channel_type}/{channel_id}/{feed_type}`): the
 * personal feed of the default timeline, or the messages of one group.
 */
enum class FeedType(val text: String) {
    Feed("feed"),
    Messages("messages");

    /**
     * The value put in the URL path.
     */
    fun toText(): String = text
}
