/*
 * Declares the calendar operations the data layer offers, as an interface with no logic of its
 * own. Events and schedules are loaded per week, keyed by a start date. The same start date is
 * used to check and clear the week caches. Filter state is set on the manager and then applied to
 * lists that were already loaded. Shift exchanges are addressed by a network id and an exchange
 * id. Server-backed calls return RxJava Singles, while cache, filter and permission checks return
 * plain values at once.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.calendar.CalendarEvent
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivity
import com.dranotra.mobile.app.data.model.calendar.ExchangeComment
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.data.model.calendar.Schedule
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.calendar.add_shift.AddExchangePresenter
import com.dranotra.mobile.app.module.events.EventViewModel

import io.reactivex.Single

import java.util.Date

/**
 * The calendar of the current organisation: the week's events and schedules with their caches and
 * filters, and shift exchanges (create, read, act on, comment, delete).
 */
interface CalendarDataManagerInterface {

    // WEEK EVENTS AND SCHEDULES

    fun fetchCalendarEvents(orgId: String, startDate: Date): Single<List<CalendarEvent<*>>>

    fun fetchSchedules(orgId: String, startDate: Date): Single<List<Schedule>>

    fun filterSchedules(schedules: List<Schedule>): List<Schedule>

    fun isWeekCached(startDate: Date): Boolean

    fun clearScheduleCache(startDate: Date)

    fun clearCacheForWeek(startDate: Date)

    fun clearCache()

    fun removeEventFromCache(eventId: String)

    fun updateEventStatus(eventViewModel: EventViewModel)

    /**
     * The shift is nullable, so callers must handle a date that yields no shift.
     */
    fun fetchShift(date: Date): Single<Shift?>

    // FILTERS

    fun setupSelectedCalendarFilters(orgId: String): List<CalendarDataManager.CalendarFilter>

    fun setEventFilter(filter: CalendarDataManager.CalendarFilter, value: Boolean)

    fun clearCurrentFilters()

    fun clearAllFilters()

    /**
     * Works synchronously on a list that is already loaded, so it can run on what
     * fetchCalendarEvents emits.
     */
    fun filterCalendarEvents(calendarEvents: List<CalendarEvent<*>>): List<CalendarEvent<*>>

    /**
     * The values of the selected filters, or ALL's value when none is selected.
     */
    fun getSelectedFilters(): List<String>

    // EXCHANGES

    fun fetchExchange(exchangeId: String, networkId: String?): Single<Exchange>

    fun fetchExchangeResponses(networkId: String, exchangeId: String): Single<ExchangeResponseDetails?>

    /**
     * The cursor may be null; the result is an ArrayResponse of activities.
     */
    fun fetchActivityFeed(networkId: String, exchangeId: String, cursor: String?): Single<ArrayResponse<ExchangeActivity>>

    fun submitExchangeAction(networkId: String, exchangeId: String, action: String, userId: String): Single<Exchange>

    fun fetchExchangeUsers(networkId: String, exchangeId: String): Single<List<User>>

    fun postComment(networkId: String, exchangeId: String, message: String): Single<ExchangeComment>

    /**
     * Takes the same parameters as submitExchangeAction. canUserReviewTakeoverRequestsForExchange
     * answers synchronously from an Exchange already loaded, so it can be checked before this
     * call.
     */
    fun submitExchangeTakeoverReview(networkId: String, exchangeId: String, action: String, userId: String): Single<Exchange>

    fun canUserReviewTakeoverRequestsForExchange(exchange: Exchange): Boolean

    /**
     * Only the network id, start date and type are required. The end date, values, description and
     * shift id may be null, and the emitted Exchange may itself be null.
     */
    fun postExchange(
        networkId: String, exchangeStartDate: Date, exchangeEndDate: Date?, type: AddExchangePresenter.FunctionsType,
        values: List<String>?, description: String?, shiftId: String?
    ): Single<Exchange?>

    fun removeExchange(networkId: String, exchangeId: String): Single<SuccessResponse>

    /**
     * Addressed by network id and shift id, unlike fetchShift, which takes only a date.
     */
    fun fetchShiftAvailableUsers(networkId: String, shiftId: String): Single<List<User>>
}
