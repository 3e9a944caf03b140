package com.dranotra.mobile.app.appstate

/**
 * Event types the real-time socket delivers. On the wire (see [SocketClient]) an event carries the
 * constant's name as its "event" value, and subscribers compare [com.dranotra.mobile.app.event.SocketEvent.type]
 * with `toString()` of a constant, which is that same name.
 */
enum class SocketEventType {
    /** A new activity for the signed-in user; raises the notification badge. */
    NOTIFICATION_CREATED,

    /** The signed-in user's unseen activities count changed; data holds `{"data": {"unseen_activities": n}}`. */
    NOTIFICATION_COUNT_UPDATED,

    /** A new message in a feed of the current network; data holds `{"data": <message>}`. */
    FEED_MESSAGE_CREATED,

    /** Chat events; data holds `{"data": <message>, "meta": {...}}` as the conversation API returns it. */
    PRIVATE_MESSAGE_CREATED,
    PRIVATE_MESSAGE_REMOVED,
    PRIVATE_MESSAGE_UPDATED,
    GROUP_MESSAGE_CREATED,

    /** On a user's public channel: the user's status changed; data holds `{"data": <status or null>}`. */
    USER_STATUS_UPDATED,

    /**
     * On a user's private or public channel: the user's notification status changed (paused,
     * resumed, schedule paused); data holds `{"data": <notification status>}`.
     */
    USER_NOTIFICATION_STATUS_UPDATED,
}
