package com.dranotra.mobile.app.data.model.events

import com.google.gson.annotations.SerializedName

/**
 * Body of the 403 an attendance change gets when the event no longer accepts it:
 * `{"status_code": 403, "type": "event_canceled"}`.
 */
class AttendanceErrorBody(
    @SerializedName("status_code") val statusCode: Int?,
    @SerializedName("type") val type: String?
) {

    /**
     * Only type decides; statusCode is not read. A null or unknown type makes all three flags
     * false.
     */
    val isEventCanceled: Boolean
        get() = type == TYPE_EVENT_CANCELED

    /**
     * The registration deadline has passed.
     */
    val isEventDeadlineExceeded: Boolean
        get() = type == TYPE_EVENT_DEADLINE_EXCEEDED

    /**
     * Every available spot is taken.
     */
    val isEventGuestListLimitReached: Boolean
        get() = type == TYPE_EVENT_GUEST_LIST_LIMIT_REACHED

    companion object {
        /**
         * Matched exactly, case included.
         */
        const val TYPE_EVENT_CANCELED = "event_canceled"
        const val TYPE_EVENT_DEADLINE_EXCEEDED = "event_deadline_exceeded"
        const val TYPE_EVENT_GUEST_LIST_LIMIT_REACHED = "event_guest_list_limit_reached"
    }
}
