/*
 * Caches one organisation's calendar data per week and applies the user's chosen calendar filters
 * to it. fetchCalendarEvents stores each week's events under a key made of the formatted week
 * start and end. fetchSchedules stores schedules under the week number plus the year. Exchange
 * actions, takeover reviews, deletions and event updates change the cached objects in place, so a
 * later cache hit shows the change without a network call. setupSelectedCalendarFilters loads the
 * filter set from CommonStore, setEventFilter writes each change back to it, and
 * filterCalendarEvents reads it; none of this shared state is guarded by locking.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.CommonStore
import com.dranotra.mobile.app.data.model.calendar.CalendarEvent
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivity
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivityCommentDTO
import com.dranotra.mobile.app.data.model.calendar.ExchangeComment
import com.dranotra.mobile.app.data.model.calendar.ExchangeDTO
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails
import com.dranotra.mobile.app.data.model.calendar.ExchangeTakeoverReviewDTO
import com.dranotra.mobile.app.data.model.calendar.Schedule
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.calendar.SubmitExchangeActionDTO
import com.dranotra.mobile.app.data.model.calendar.UserList
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.events.GoingUsers
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.calendar.add_shift.AddExchangePresenter
import com.dranotra.mobile.app.module.events.EventViewModel
import io.reactivex.Single
import java.util.Calendar
import java.util.Date

class CalendarDataManager(private val apiService: ApiService, private val userDataManager: UserDataManager, private val commonStore: CommonStore):
    CalendarDataManagerInterface {

    /**
     * The lists are mutable so that removeExchange and removeEventFromCache can delete items in
     * place. The key must be built exactly as fetchCalendarEvents builds it, or a lookup or
     * removal misses.
     */
    private val weekEventsMap = HashMap<String, MutableList<CalendarEvent<*>>>()
    /**
     * The key is the String week number followed by the year, e.g. week "12" of 2024 gives
     * "122024".
     */
    private val weekScheduleMap = HashMap<String, List<Schedule>>()

    /**
     * An empty set means no filtering: filterCalendarEvents returns its input unchanged and
     * getSelectedFilters reports ALL.
     */
    private var filterSet: MutableSet<CalendarFilter> = mutableSetOf()

    /**
     * The value strings are what CommonStore persists and what fromKey matches against, so
     * renaming one makes older stored selections unreadable.
     */
    enum class CalendarFilter(val value: String) {
        ALL("All"),
        MY_SHIFTS("My shifts"),
        MY_EXCHANGES("My exchanges"),
        OPEN_EXCHANGES("Open exchanges"),
        PENDING_EXCHANGES("Pending exchanges"),
        APPROVED_EXCHANGES("Approved exchanges"),
        EVENTS("Events"),
        BIRTHDAYS("Birthdays");

        companion object {
            /**
             * Returns null for any string that matches no value; callers drop those with
             * mapNotNull.
             */
            fun fromKey(key: String): CalendarFilter? = values().find { it.value == key }
        }
    }

    /**
     * startDate is treated as the week's first moment, and the end is startDate plus 6 days at
     * 23:59:59. A Monday at 00:00 therefore covers up to Sunday 23:59:59. A cache hit returns the
     * stored list without a request.
     */
    override fun fetchCalendarEvents(orgId: String, startDate: Date): Single<List<CalendarEvent<*>>> {
        val weekStartDate = DateHelper.getUTC0FormattedDate(startDate, DateHelper.DATE_FULL_LOCAL_FORMAT)
        val weekEndDate = DateHelper.getUTC0FormattedDate(
            calculateWeekEndDate(startDate),
            DateHelper.DATE_FULL_LOCAL_FORMAT
        )

        // The key joins both formatted strings, so two start dates that format the same share one
        // entry.
        val key = weekStartDate + weekEndDate

        return if(weekEventsMap.containsKey(key)){
            Single.just(weekEventsMap[key])
        }else {
            apiService.fetchCalendarEventsPerWeek(
                orgId,
                weekStartDate,
                weekEndDate
            ).map {

                // filter out events without data
                val filteredList = it.data.filter { it.data != null }

                // filterEvent also overwrites each event's date with its payload's start, which
                // fetchShift later compares against.
                val events = filterEvent(filteredList, startDate, calculateWeekEndDate(startDate))

                // A copy of the list is cached, but it holds the same CalendarEvent objects.
                // In-place updates to those objects therefore also show in the list handed to the
                // first caller.
                weekEventsMap[key] = events.toMutableList()

                events
            }
        }

    }

    /**
     * Schedules are cached exactly as the server returns them, keyed by the week number and year
     * of startDate.
     */
    override fun fetchSchedules(orgId: String, startDate: Date): Single<List<Schedule>> {
        val weekNo = DateHelper.getWeekNo(startDate)
        val year = DateHelper.getYear(startDate)

        val key = weekNo+year

        return if(weekScheduleMap.containsKey(key)){
            Single.just(weekScheduleMap[key])
        }else {
            apiService.fetchSchedulesPerWeek(
                orgId,
                weekNo,
                year
            ).map {

                weekScheduleMap[key] = it.data

                it.data
            }
        }

    }

    /**
     * Returns the list unchanged; no schedule filter is applied.
     */
    override fun filterSchedules(schedules: List<Schedule>): List<Schedule> {
        return schedules
    }

    /**
     * Returns true if either cache holds the week, so a week whose schedules were cleared but
     * whose events remain still counts as cached.
     */
    override fun isWeekCached(startDate: Date): Boolean {
        val eventsKey = DateHelper.getUTC0FormattedDate(startDate, DateHelper.DATE_FULL_LOCAL_FORMAT) +
                DateHelper.getUTC0FormattedDate(
                    calculateWeekEndDate(startDate),
                    DateHelper.DATE_FULL_LOCAL_FORMAT
                )

        val schedulesKey = DateHelper.getWeekNo(startDate) + DateHelper.getYear(startDate)

        return weekEventsMap.containsKey(eventsKey) || weekScheduleMap.containsKey(schedulesKey)
    }

    /**
     * Drops only the schedules and leaves the week's events cached.
     */
    override fun clearScheduleCache(startDate: Date) {
        val schedulesKey = DateHelper.getWeekNo(startDate) + DateHelper.getYear(startDate)
        weekScheduleMap.remove(schedulesKey)
    }

    override fun clearCacheForWeek(startDate : Date){
        val eventsKey = DateHelper.getUTC0FormattedDate(startDate, DateHelper.DATE_FULL_LOCAL_FORMAT) +
                DateHelper.getUTC0FormattedDate(calculateWeekEndDate(startDate), DateHelper.DATE_FULL_LOCAL_FORMAT)

        val schedulesKey = DateHelper.getWeekNo(startDate) + DateHelper.getYear(startDate)

        weekEventsMap.remove(eventsKey)
        weekScheduleMap.remove(schedulesKey)
    }

    /**
     * Clears the filters only in memory; the selections persisted in CommonStore stay.
     */
    override fun clearCache(){
        filterSet.clear()
        weekEventsMap.clear()
        weekScheduleMap.clear()
    }

    /**
     * Replaces the in-memory filter set with the keys persisted for this organisation and the
     * current user. Keys that match no enum value are silently dropped.
     */
    override fun setupSelectedCalendarFilters(orgId: String): List<CalendarDataManager.CalendarFilter> {
        val userId = userDataManager.getCurrentUser().id
        val filterKeys = commonStore.getSelectedCalendarFilters(orgId, userId)

        val filters =
            filterKeys.mapNotNull { CalendarFilter.fromKey(it) }.toMutableSet()

        filterSet = filters
        return filterSet.toList()
    }

    /**
     * Moves the date to the Monday of its week while keeping its time of day, then looks only in
     * the cache. This returns null if that week was never fetched under the same formatted start,
     * or if no shift starts exactly at date.
     */
    override fun fetchShift( date: Date) : Single<Shift?> {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.time = date
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)

        val weekStartDate = DateHelper.getUTC0FormattedDate(calendar.time, DateHelper.DATE_FULL_LOCAL_FORMAT)
        val weekEndDate = DateHelper.getUTC0FormattedDate(calculateWeekEndDate(calendar.time), DateHelper.DATE_FULL_LOCAL_FORMAT)

        val key = weekStartDate + weekEndDate

        val list =  weekEventsMap[key]

        // event.date was set by filterEvent to the shift's startTime, so date must equal that
        // start time to the millisecond.
        val shift = list?.filter { it.data is Shift }?.find { it.date == date }?.data

        return Single.just(shift as? Shift)
    }

    /**
     * With a network id the details are fetched directly. Without one, the network comes from the
     * first cached exchange with this id.
     */
    override fun fetchExchange(exchangeId :String, networkId :String?) : Single<Exchange>{
        // Without a network id, the cached exchange supplies the network
        if(networkId != null){
            return apiService.fetchExchangeDetails(networkId, exchangeId)
                .map { it.data }
        }else {
            weekEventsMap.forEach {

                val exchange =
                    it.value.filter { it.data is Exchange }.find { (it.data as Exchange).id == exchangeId }?.data

                if (exchange != null) {
                    return apiService.fetchExchangeDetails((exchange as Exchange).network.id, exchangeId)
                        .map { it.data }
                }
            }
        }
        // Reached only when no cached week contains the exchange.
        return Single.error(Exception("fetch exchange exception"))
    }

    override fun fetchExchangeResponses(networkId : String, exchangeId : String) : Single<ExchangeResponseDetails?>{
        return apiService.fetchExchangeResponses(networkId, exchangeId)
            .map { it.data }
    }

    override fun fetchActivityFeed(networkId : String, exchangeId : String, cursor : String?) : Single<ArrayResponse<ExchangeActivity>>{
        // Fetches up to 10 activities per page; the cursor is passed through as given.
        return apiService.fetchExchangeActivities(networkId, exchangeId, 10, cursor)
    }

    /**
     * After the server accepts the action, its response status, counts and exchange status are
     * copied onto the cached copy of this exchange in every cached week. The calendar then shows
     * the result without a refetch.
     */
    override fun submitExchangeAction(networkId : String, exchangeId : String, action : String, userId : String) : Single<Exchange>{
        val submitDTO = SubmitExchangeActionDTO(action, userId)
        return apiService.submitExchangeAction(networkId, exchangeId, submitDTO)
            .map {
                weekEventsMap.forEach { entry ->
                    val exchange: Exchange? =
                        entry.value.find { (it.data as? Exchange)?.id == exchangeId }?.data as? Exchange

                    if (exchange != null) {
                        exchange.responseStatus = it.data.responseStatus
                        exchange.acceptCount = it.data.acceptCount
                        exchange.declineCount = it.data.declineCount
                        exchange.exchangeStatus = it.data.exchangeStatus
                    }
                }
                it.data
            }
    }

    override fun fetchExchangeUsers(networkId: String, exchangeId: String): Single<List<User>> {
        return apiService.fetchExchangeUsers(networkId, exchangeId)
            .map { it.data }
    }

    override fun postComment(networkId: String, exchangeId: String, message : String): Single<ExchangeComment> {
        val commentDTO = ExchangeActivityCommentDTO(message)
        return apiService.postExchangeComment(networkId, exchangeId, commentDTO)
            .map { it.data }
    }

    /**
     * The same in-place cache update as submitExchangeAction, but only the exchange status and
     * response status are copied.
     */
    override fun submitExchangeTakeoverReview(networkId: String, exchangeId: String, action: String,  userId: String): Single<Exchange> {
        val takeoverReviewDTO = ExchangeTakeoverReviewDTO(action, userId)
        return apiService.sendTakeoverReview(networkId, exchangeId, takeoverReviewDTO)
            .map {
                weekEventsMap.forEach { entry ->
                    val exchange: Exchange? =
                        entry.value.find { (it.data as? Exchange)?.id == exchangeId }?.data as? Exchange

                    if (exchange != null) {
                        exchange.exchangeStatus = it.data.exchangeStatus
                        exchange.responseStatus = it.data.responseStatus
                    }
                }
                it.data
            }
    }

    /**
     * Network-level review permission always allows review. Otherwise function-level permission
     * allows it when the exchange has no functions, or when every one of its function ids is among
     * the user's member functions. For example, a member of A and B may review an exchange for [A]
     * but not one for [A, C].
     */
    override fun canUserReviewTakeoverRequestsForExchange(exchange: Exchange): Boolean {
        val network = userDataManager.getCurrentNetwork()
        val functions = userDataManager.currentFunctions

        val myMemberFunctions = functions.filter { it.isMember() }.map { it.id }
        val exchangeFunctions = exchange.functions?.map { it.id }

        val hasNetworkPermissions: Boolean = network.canReviewNetworkExchangeTakeoverRequests()
        val hasFunctionsPermissions: Boolean = network.canReviewFunctionsExchangeTakeoverRequests()

        if(hasNetworkPermissions){
            return true
        }

        val doesShiftRequestFunctionPermissions =
            hasFunctionsPermissions && (exchange.functions.isNullOrEmpty())

        val containsShiftRequestFunctionPermissions =
            hasFunctionsPermissions && !exchange.functions.isNullOrEmpty() && myMemberFunctions.containsAll(exchangeFunctions as Collection<String>)

        return doesShiftRequestFunctionPermissions || containsShiftRequestFunctionPermissions
    }

    /**
     * Adding a filter already in the set has no effect. After every change, the whole set is
     * persisted as value strings.
     */
    override fun setEventFilter(filter: CalendarFilter, value: Boolean) {
        if(!value){
            val filterToRemove = filterSet.find { it == filter }

            if(filterToRemove != null){
                filterSet.remove(filterToRemove)
            }
        }else {
            filterSet.add(filter)
        }

        // Persistence uses the current organisation from UserDataManager, not an orgId passed in
        // as setupSelectedCalendarFilters takes.
        val orgId = userDataManager.getCurrentOrganisation().id
        val userId = userDataManager.getCurrentUser().id
        val filterKeys = filterSet.toList().map { it.value }
        commonStore.setSelectedCalendarFilters(orgId, userId, filterKeys)
    }

    /**
     * Stores an empty selection for the current organisation and user, whereas clearAllFilters
     * wipes every stored selection.
     */
    override fun clearCurrentFilters(){
        filterSet.clear()
        val orgId = userDataManager.getCurrentOrganisation().id
        val userId = userDataManager.getCurrentUser().id
        commonStore.setSelectedCalendarFilters(orgId, userId, arrayListOf())
    }

    override fun clearAllFilters(){
        filterSet.clear()
        commonStore.clearSelectedCalendarFilters()
    }

    /**
     * Keeps an event if any selected filter matches it, so the result is the union of the filters.
     * The set stops an event matched by two filters from appearing twice and keeps the input
     * order. ALL matches nothing here, so a set holding only ALL yields an empty list.
     */
    override fun filterCalendarEvents(calendarEvents: List<CalendarEvent<*>>) : List<CalendarEvent<*>> {
        if (filterSet.isEmpty()) return calendarEvents

        val filteredEvents = mutableSetOf<CalendarEvent<*>>()

        calendarEvents.forEach { calendarEvent ->

            filterSet.forEach { filter ->
                when (filter) {
                    CalendarFilter.MY_SHIFTS -> {
                        if (calendarEvent.data is Shift) filteredEvents.add(calendarEvent)
                    }
                    CalendarFilter.MY_EXCHANGES -> {
                        // Matches when the current user either created the exchange or is its
                        // approved user.
                        if (calendarEvent.data is Exchange && ((calendarEvent.data as Exchange).user.id == userDataManager.getCurrentUser().id || (calendarEvent.data as Exchange).approvedUser?.id == userDataManager.getCurrentUser().id)) {
                            filteredEvents.add(calendarEvent)
                        }
                    }
                    CalendarFilter.OPEN_EXCHANGES -> {
                        if (calendarEvent.data is Exchange && (calendarEvent.data as Exchange).isOpen) {
                            filteredEvents.add(calendarEvent)
                        }
                    }
                    CalendarFilter.PENDING_EXCHANGES -> {
                        // Pending exchanges show only to users who may review their takeover
                        // requests.
                        if (calendarEvent.data is Exchange && (calendarEvent.data as Exchange).isPending && canUserReviewTakeoverRequestsForExchange(calendarEvent.data as Exchange)) {
                            filteredEvents.add(calendarEvent)
                        }
                    }
                    CalendarFilter.APPROVED_EXCHANGES -> {
                        if (calendarEvent.data is Exchange && (calendarEvent.data as Exchange).isApproved) {
                            filteredEvents.add(calendarEvent)
                        }
                    }
                    CalendarFilter.EVENTS -> {
                        if (calendarEvent.data is Event) {
                            filteredEvents.add(calendarEvent)
                        }
                    }
                    CalendarFilter.BIRTHDAYS -> {
                        if (calendarEvent.data is UserList) {
                            filteredEvents.add(calendarEvent)
                        }
                    }
                    else -> {
                    }
                }
            }
        }

       return filteredEvents.toList()
    }

    /**
     * An empty selection is reported as the single ALL value.
     */
    override fun getSelectedFilters() : List<String> {
        return if(filterSet.isEmpty()){
            mutableListOf(CalendarFilter.ALL.value)
        }else {
            filterSet.map { it.value }
        }
    }

    /**
     * The exchange date is the start date with its hour, minute and second set to zero in local
     * time, formatted with DATE_FORMAT. startDateTime keeps the full time, and a null values list
     * is sent as empty.
     */
    override fun postExchange(
        networkId : String, exchangeStartDate: Date, exchangeEndDate: Date?, type: AddExchangePresenter.FunctionsType, values: List<String>?, description : String?, shiftId: String?
    ): Single<Exchange?> {

        val cal = Calendar.getInstance()
        cal.time = exchangeStartDate
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)

        val exchangeDate = cal.time

        return apiService.postExchange(networkId, ExchangeDTO(date = DateHelper.getFormattedDate(exchangeDate, DateHelper.DATE_FORMAT), startDateTime = exchangeStartDate, endDate = exchangeEndDate, type = type.toString(), functions = values ?: arrayListOf(), description = description, shiftId = shiftId))
            .map {
                // Drops the cached events and schedules for the Monday-based week holding the
                // start. The events entry only matches if that week was fetched with the same
                // Monday as its start.
                clearCacheForWeek(calculateWeekStartDate(exchangeStartDate))
                it.data
            }
    }

    /**
     * Deletes on the server, then removes the first matching exchange from each cached week. If
     * the exchange was tied to a shift, that shift's exchangeId is cleared in every cached week,
     * so the shift no longer points at a deleted exchange.
     */
    override fun removeExchange(networkId : String, exchangeId : String): Single<SuccessResponse>{
        return apiService.deleteExchange(networkId, exchangeId)
            .map {
                // handle cache
                weekEventsMap.forEach { entry ->
                    val calendarEvents = entry.value
                    val indexToRemove =
                        calendarEvents.indexOfFirst { it.data is Exchange && (it.data as Exchange).id == exchangeId }
                    if (indexToRemove >= 0) {
                        // check if shift had an exchange attached as we need to remove it from the data source
                        val shiftId = (calendarEvents[indexToRemove].data as Exchange).shiftId

                        // Removing by index changes only this week's list. The map itself is not
                        // modified, so the nested iteration over weekEventsMap keeps working.
                        calendarEvents.removeAt(indexToRemove)

                        if (shiftId != null) {
                            weekEventsMap.forEach { entry ->
                                val shift: Shift? =
                                    entry.value.find { it.data is Shift && (it.data as Shift).id == shiftId }?.data as? Shift
                                if (shift != null) {
                                    shift.exchangeId = null
                                }
                            }
                        }
                    }
                }
                it
            }
    }

    override fun fetchShiftAvailableUsers(networkId: String, shiftId: String): Single<List<User>>{
        return apiService.fetchShiftAvailableUsers(networkId, shiftId)
            .map { it.data }
    }

    /**
     * Removes only the first match found and then returns from the whole function, so other weeks
     * holding the same event keep their copy.
     */
    override fun removeEventFromCache(eventId: String) {
        weekEventsMap.forEach { entry ->
            val eventToRemove =
                entry.value.filter { it.data is Event }.find { (it.data as Event).id == eventId }

            if (eventToRemove != null) {
                val removeIndex = entry.value.indexOf(eventToRemove)
                val eventList = weekEventsMap[entry.key]
                eventList?.removeAt(removeIndex)
                return
            }
        }
    }

    /**
     * Updates every cached copy of the event with the going count (0 when null), the users preview
     * and the going flag.
     */
    override fun updateEventStatus(eventViewModel: EventViewModel) {

        weekEventsMap.forEach { entry ->
            val event =
                entry.value.filter { it.data is Event }.find { (it.data as Event).id == eventViewModel.id }?.data
            if (event != null) {
                (event as Event).goingUsers =
                    GoingUsers(eventViewModel.noOfGoingUsers ?: 0, eventViewModel.usersPreview)
                event.going = eventViewModel.isGoing
            }
        }
    }

    /**
     * Gives the Monday of the date's week at 00:00:00 local time. Milliseconds are left as they
     * were.
     */
    private fun calculateWeekStartDate(date : Date) : Date{
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.time = date
        calendar[Calendar.DAY_OF_WEEK] = calendar.firstDayOfWeek
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        return calendar.time
    }

    /**
     * Adds six days and sets 23:59:59, e.g. a Monday at 00:00 becomes the next Sunday at 23:59:59.
     * Milliseconds are left as they were.
     */
    private fun calculateWeekEndDate(startDate: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        calendar.add(Calendar.DAY_OF_YEAR, 6)
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        return calendar.time
    }

    /**
     * Sets each event's date from its payload before the range check. Exchanges and shifts use
     * startTime, Events use starDate, and anything else keeps its own date. Both bounds are
     * inclusive. The passed-in events are modified even when they fall outside the week.
     */
    private fun filterEvent(events : List<CalendarEvent<*>>, weekStartDate : Date, weekEndDate : Date) : List<CalendarEvent<*>> {

        val filteredWeekEvents = mutableListOf<CalendarEvent<*>>()

        events.forEach { event ->

            val calendarDate: Date = when(event.data) {
                is Exchange -> (event.data as Exchange).startTime
                is Shift -> (event.data as Shift).startTime
                is User -> event.date
                is Event -> (event.data as Event).starDate
                else -> event.date
            }

            event.date = calendarDate

            if (calendarDate >= weekStartDate && calendarDate <= weekEndDate) {
                filteredWeekEvents.add(event)
            }
        }

        return filteredWeekEvents
    }
}
