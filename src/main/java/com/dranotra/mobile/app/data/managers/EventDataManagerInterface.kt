package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.data.model.user.User

import io.reactivex.Single

/**
 * Events of the current organisation: the user's event lists, one event, its guests and its
 * discussion feed, and the user's attendance.
 */
interface EventDataManagerInterface {
    /**
     * The calls here take no organisation id, unlike the other managers.
     */
    fun fetchEvents(cursor: String?, eventsFilter: EventDataManager.EventsFilter): Single<ArrayResponse<Event>>

    fun changeEventAttendance(eventId: String, isAttending: Boolean): Single<SuccessResponse>

    /**
     * The filter is required, while query and cursor may be null.
     */
    fun fetchAttendingUsers(eventId: String, filter: String, query: String?, cursor: String?): Single<ArrayResponse<User>>

    /**
     * The feed pages through PaginationResponse, not the ArrayResponse used by the other lists.
     */
    fun fetchEventFeed(eventId: String, cursor: String?): Single<PaginationResponse>

    fun fetchEventDetails(eventId: String): Single<Event>
}
