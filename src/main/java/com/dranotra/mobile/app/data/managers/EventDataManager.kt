/*
 * Builds the event API requests and scopes each one to the current organisation, whose id is read
 * from UserDataManager at the moment of every call. Each method forwards its arguments to
 * ApiService and returns the resulting Single without subscribing. The paged fetches also send the
 * shared page size and the caller's cursor.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.events.EventAttendanceDTO
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.data.model.user.User
import io.reactivex.Single
import java.io.Serializable

class EventDataManager(private val apiService: ApiService, private val userDataManager: UserDataManager, private val commonStore: CommonStore) : EventDataManagerInterface {

    override fun fetchEvents(cursor: String?, eventsFilter: EventsFilter): Single<ArrayResponse<Event>> {
        // The enum's text, not its name, is what gets sent as the filter value.
        return apiService.fetchEvents(userDataManager.getCurrentOrganisation().id, eventsFilter.text, paginationLimit, cursor)
    }

    override fun changeEventAttendance(eventId: String, isAttending: Boolean): Single<SuccessResponse> {
        return apiService.changeEventAttendance(userDataManager.getCurrentOrganisation().id, eventId, EventAttendanceDTO(isAttending))
    }

    override fun fetchAttendingUsers(eventId: String, filter: String, query: String?, cursor: String?): Single<ArrayResponse<User>> {
        return apiService.fetchEventGuests(userDataManager.getCurrentOrganisation().id, eventId, filter, query, paginationLimit, cursor)
    }

    override fun fetchEventFeed(eventId: String, cursor: String?): Single<PaginationResponse> {
        return apiService.fetchEventFeed(userDataManager.getCurrentOrganisation().id, eventId, paginationLimit, cursor)
    }

    override fun fetchEventDetails(eventId: String): Single<Event> {
        // Unwraps the response so callers receive the Event itself, not its wrapper.
        return apiService.fetchEventDetails(userDataManager.getCurrentOrganisation().id, eventId).map { it.data }
    }

    /**
     * The text values match the constant names, so renaming a constant does not change the
     * request.
     */
    enum class EventsFilter(val text: String): Serializable {
        UPCOMING("UPCOMING"),
        PAST("PAST")
    }

    companion object {
        /**
         * This is the page size sent by all three paged fetches: events, guests and the event
         * feed.
         */
        private const val paginationLimit = 20
    }
}
