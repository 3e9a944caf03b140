/*
 * Loads one calendar week's schedules and events, filters them and turns them into list items for
 * a page view, then reloads or invalidates that week when bus events arrive. Data flows from two
 * zipped fetches into handleCalendarResponse, then into view items whose action callbacks call
 * back into the view. Two flags gate loading: eventsAlreadyLoaded stops repeat fetches, and
 * shouldUpdateOnResume defers a reload until the page becomes visible. Deleting an exchange goes
 * from a long press to an action sheet, then a confirmation dialog, then a removal request. attach
 * must come before any bus event can reach the presenter, and detach ends both bus delivery and
 * pending requests.
 */
package com.dranotra.mobile.app.module.calendar.pages

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.calendar.CalendarEvent
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.calendar.Schedule
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.EventAttendanceStatusChangeEvent
import com.dranotra.mobile.app.event.ExchangeAddedEvent
import com.dranotra.mobile.app.event.ExchangeDeletedEvent
import com.dranotra.mobile.app.event.UpdateCalendarFilterEvent
import com.dranotra.mobile.app.event.UpdateCalendarWeekPageEvent
import com.dranotra.mobile.app.module.calendar.CalendarEventViewModel
import com.dranotra.mobile.app.module.calendar.cells.BirthdayActions
import com.dranotra.mobile.app.module.calendar.cells.BirthdayViewItem
import com.dranotra.mobile.app.module.calendar.cells.EventActions
import com.dranotra.mobile.app.module.calendar.cells.EventViewItem
import com.dranotra.mobile.app.module.calendar.cells.SchedulesViewItem
import com.dranotra.mobile.app.module.calendar.cells.ShiftExchangeEventActions
import com.dranotra.mobile.app.module.calendar.cells.ShiftExchangeViewItem
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Each instance serves the week starting at startDate; weekOffset is only passed to analytics.
 * Both schedulers are constructor parameters with defaults, so callers can supply others.
 */
class CalendarPagePresenter(
    private val startDate: Date,
    private val weekOffset: Int,
    private val userDataManager: UserDataManager,
    internal val calendarDataManager: CalendarDataManager,
    private val analytics: OTAnalytics,
    private val eventBus: FaBus,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
    ) : CalendarPageMVPInterfaces.Presenter {


    /**
     * Every use goes through a safe call, so view updates become no-ops while detached.
     */
    internal var view: CalendarPageMVPInterfaces.View? = null
    /**
     * Set by bus events and consumed in pageVisibleToUser, which reloads at most once per setting.
     */
    private var shouldUpdateOnResume = false
    /**
     * Set only after a successful load, so a failed fetch leaves it false and a later loadEvents
     * call retries.
     */
    private var eventsAlreadyLoaded = false
    /**
     * Uses clear() rather than dispose() on detach, which keeps the composite usable if the
     * presenter is attached again.
     */
    internal var disposeBag = CompositeDisposable()
    /**
     * Holds ids of events the user marked as not going; they are dropped from the cache on the
     * next visible pass.
     */
    private val eventsNotGoingIdSet = mutableSetOf<String>() //LinkedHashSet

    override fun attach(view: CalendarPageMVPInterfaces.View) {
        this.view = view
        // Registering here means the @Subscribe handlers below run only while a view is attached.
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        // Disposing in-flight requests stops their callbacks from running after the view is gone.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun pageCreated() {
        // check to see if the week is already saved in cache
        // if the week is cached then we should send the model as usual
        if (calendarDataManager.isWeekCached(startDate)) {
            // An uncached week is not fetched here; it waits for pageSelected.
            loadEvents()
        }
    }

    override fun pageSelected() {
        // Selecting the same page again does nothing once a load has succeeded, because loadEvents
        // returns early.
        loadEvents()
    }

    /* Lifecycle Methods */

    override fun pageResumed() {
    }

    override fun pageVisibleToUser() {

        if (shouldUpdateOnResume) {
            for (eventId in eventsNotGoingIdSet) {
                // Cached copies of events marked not going are removed before the reload below.
                calendarDataManager.removeEventFromCache(eventId)
            }

            eventsNotGoingIdSet.clear()
            // Must be reset before loadEvents, otherwise the early return would skip the reload.
            eventsAlreadyLoaded = false

            loadEvents()

            shouldUpdateOnResume = false
        }

        // Logged on every visible pass, whether or not a reload happened.
        analytics.logViewCalendarWeek(DateHelper.getWeekNo(startDate), weekOffset, calendarDataManager.getSelectedFilters())
    }

    override fun refresh(fromCache: Boolean) {
        eventsAlreadyLoaded = false

        if (!fromCache) {
            // With fromCache false, this week's cache is cleared before loading; with true, the
            // cached week is kept.
            calendarDataManager.clearCacheForWeek(startDate)
        }
        loadEvents()
    }

    private fun loadEvents() {
        if (eventsAlreadyLoaded) {
            return
        }

        // Local holder for the zipped pair, destructured in the success callback.
        data class CalendarResponse(val schedules: List<Schedule>, val calendarEvents: List<CalendarEvent<*>>)

        // Only fetch schedules when the user has a schedule that isn't managed externally.
        val schedules = if (!userDataManager.hasExternalSchedule() && userDataManager.hasSchedule()) {
            calendarDataManager.fetchSchedules(userDataManager.currentOrganisation.id, startDate)
        } else {
            // An empty source lets the zip below still emit when schedules are skipped.
            Single.just(mutableListOf<Schedule>())
        }

        val calendarData = calendarDataManager.fetchCalendarEvents(userDataManager.currentOrganisation.id, startDate)

        // zip emits only when both sources succeed; an error from either goes to the error
        // callback, and nothing is shown.
        val request = Single.zip(schedules, calendarData, BiFunction<List<Schedule>, List<CalendarEvent<*>>, CalendarResponse> { schedules, events ->
            CalendarResponse(schedules, events)
        })

        // Both subscribe callbacks call stopLoading, so the spinner ends on success and on
        // failure.
        view?.startLoading()

        val disposable = request
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ (schedules, calendarEvents) ->

                    view?.stopLoading()
                    handleCalendarResponse(schedules, calendarEvents)

                    eventsAlreadyLoaded = true
                }, {

                    view?.stopLoading()
                    view?.showErrorToast(R.string.calendar_fetch_events_error)
                })

        disposeBag.add(disposable)

    }

    private fun handleCalendarResponse(schedules: List<Schedule>, calendarEvents: List<CalendarEvent<*>>) {
        // apply filters
        val filteredSchedules = calendarDataManager.filterSchedules(schedules)
        // Filters come from the data manager's current selection, so a filter change only needs
        // this step to run again.
        val filteredCalendarEvents = calendarDataManager.filterCalendarEvents(calendarEvents)

        // check we have some events to show, otherwise inform user
        if (filteredCalendarEvents.isEmpty() && filteredSchedules.isEmpty()) {
            // Lists are cleared before the empty state is shown, so no items or dots remain from
            // an earlier load.
            view?.updateEventList(ArrayList())
            view?.updateEventBubbles(ArrayList())
            view?.showEmptyList()
            return
        }

        // update event dots
        val eventsDays = filteredCalendarEvents.map { it.date }.distinct()
        view?.updateEventBubbles(eventsDays)

        val eventViewItems = mutableListOf<ViewItem>()
        // The schedules entry, if any, always comes before the event items.
        eventViewItems.addAll(createScheduleViewItem(filteredSchedules))
        eventViewItems.addAll(createCalendarEventViewItems(filteredCalendarEvents))

        view?.updateEventList(eventViewItems)
    }

    private fun createScheduleViewItem(schedules: List<Schedule>): MutableList<ViewItem> {
        val viewItems = mutableListOf<ViewItem>()
        if (schedules.isNotEmpty()) {
            // At most one item is added, however many schedules there are; tapping it opens
            // schedules for this week.
            viewItems.add(SchedulesViewItem { view?.openSchedules(startDate) })
        }
        return viewItems
    }

    private fun createCalendarEventViewItems(calendarEvents: List<CalendarEvent<*>>): MutableList<ViewItem> {

        val eventViewModels = mutableListOf<ViewItem>()
        // Use the start time of the underlying item as the event date
        calendarEvents.filter { it.data != null }
                .forEach {
                    // Mutates the event objects in place, so the new date stays on them after this
                    // call. Birthday (User) entries keep their date.
                    it.date = when (it.data) {
                        is Exchange -> (it.data as Exchange).startTime
                        is Shift -> (it.data as Shift).startTime
                        is User -> it.date
                        is Event -> (it.data as Event).starDate
                        else -> it.date
                    }
                }
        val calendarEventsSorted = calendarEvents.sortedBy { it.date }

        var previousEventDate: Date? = null
        for ((index, event) in calendarEventsSorted.withIndex()) {
            val isFirst = index == 0
            // Example: events on Mon 09:00, Mon 14:00 and Tue 08:00 give spans of 0, 8 and 16. The
            // first item is always 0, whatever isSameDay returns for the null previous date.
            val isNewDay = !DateHelper.isSameDay(previousEventDate, event.date)
            val spanSize = if (isFirst) 0f else if (isNewDay) 16f else 8f

            val vm = CalendarEventViewModel(event, isNewDay, spanSize)

            // Items that match none of these flags get no view item, but previousEventDate still
            // advances below.
            when {
                vm.isExchange || vm.isShift -> {

                    // Each listener captures this iteration's vm and event, so taps act on the
                    // right item.
                    val shiftActions = object : ShiftExchangeEventActions {
                        override fun onEventTapped() {
                            when {
                                vm.isShift -> {
                                    view?.navigateToShift(event.data as Shift)
                                }
                                vm.isExchange -> {
                                    view?.navigateToExchange((event.data as Exchange).id)
                                }
                            }
                        }

                        override fun onEventLongPress() {
                            // A long press on a shift does nothing. On an exchange, a sheet
                            // appears only when createExchangeActionSheet returns one.
                            if (vm.isExchange) {

                                val exchangeActionSheet = createExchangeActionSheet((event.data as Exchange))

                                exchangeActionSheet?.let {
                                    view?.createActionSheet(it)
                                }
                            }
                        }
                    }

                    eventViewModels.add(ShiftExchangeViewItem(vm, shiftActions))
                }

                vm.isBirthday -> {

                    val birthdayActions = object : BirthdayActions {
                        override fun singleBirthdayClicked(userId: String) {
                            view?.navigateToProfile(userId, true)
                        }

                        override fun multiBirthdayClicked(users: List<User>) {
                            // Passes the view model's date, which comes from the event's date
                            // after the rewrite above.
                            view?.navigateToBirthdayList(users, vm.date)
                        }
                    }

                    eventViewModels.add(BirthdayViewItem(vm, birthdayActions))
                }

                vm.isEvent -> {

                    val eventActions = object : EventActions {
                        override fun eventClicked() {
                            view?.navigateToEvent(EventViewModel((event.data as Event)))
                        }
                    }

                    eventViewModels.add(EventViewItem(vm, eventActions))
                }
            }

            // Updated for every event, including skipped ones, so day breaks follow the sorted
            // order.
            previousEventDate = event.date
        }

        return eventViewModels
    }

    /**
     * Returns null for approved exchanges, and for users who are neither the owner nor allowed to
     * review takeover requests.
     */
    private fun createExchangeActionSheet(exchange: Exchange): ActionSheetDialog? {

        // Only the owner of the exchange or a reviewer can act on an exchange that isn't approved yet.
        if ((exchange.user.id == userDataManager.getCurrentUser().id || this.calendarDataManager.canUserReviewTakeoverRequestsForExchange(exchange)) && !exchange.isApproved) {
            val exchangeActionSheet = ActionSheetDialog()

            // The key is the label's string resource, which onActionSelected receives back. The
            // pair holds an icon drawable and a text color.
            val actions = mutableMapOf<Int, Pair<Int, Int>>()

            // add delete action
            actions.put(R.string.calendar_action_sheet_delete_action, Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red))

            exchangeActionSheet.setUpDialog(R.string.calendar_action_sheet_title,
                    null,
                    null,
                    null,
                    actions,
                    null,
                    null,
                    null,
                    object : ActionSheetDialog.DialogActions {
                        override fun onActionSelected(key: Int) {
                            when (key) {
                                R.string.calendar_action_sheet_delete_action -> {
                                    // The trailing lambda runs only when the user confirms the
                                    // deletion.
                                    view?.showDialogWithAction(R.string.delete_exchange_dialog_title,
                                            R.string.delete_exchange_dialog_body,
                                            R.style.AlertDialogDeleteTheme,
                                            R.string.delete,
                                            R.string.dialog_cancel) {

                                        // doOnSubscribe and doAfterTerminate show and hide the
                                        // loading dialog around both success and error.
                                        val disposable = calendarDataManager
                                                .removeExchange(exchange.network.id, exchange.id)
                                                .subscribeOn(subscribeOn)
                                                .observeOn(observeOn)
                                                .doOnSubscribe { view?.startLoadingDialog() }
                                                .doAfterTerminate { view?.stopLoadingDialog() }
                                                .subscribe(
                                                        {
                                                            // The presenter does not reload here; any follow-up
                                                            // is left to the view.
                                                            view?.eventRemoved()
                                                        },
                                                        {
                                                            view?.showDialog(R.string.error_title_text, R.string.exchange_delete_error_body)
                                                        }
                                                )

                                        disposeBag.add(disposable)
                                    }
                                }
                            }
                        }
                    },
                    null, null
            )

            return exchangeActionSheet
        } else {
            return null
        }
    }


    /* Events */

    @Subscribe
    fun onEvent(event: UpdateCalendarWeekPageEvent) {
        // The reload is deferred to the next pageVisibleToUser.
        shouldUpdateOnResume = true
    }


    @Subscribe
    fun onEvent(event: UpdateCalendarFilterEvent) {
        // Filters are managed by the DataManager. The DataManager should be
        // able to provide filtered events from cache. No need to load both events and schedules from the api. Only when "refresh" is called.
        eventsAlreadyLoaded = false

        if (calendarDataManager.isWeekCached(startDate) && view != null) {
            refresh(true)
        }
    }

    @Subscribe
    fun onEvent(event: ExchangeAddedEvent) {

        // Cached weeks are left untouched by this event.
        if (!calendarDataManager.isWeekCached(startDate)) {
            if (view != null) {

                eventsAlreadyLoaded = false
                // The list is emptied before the network reload replaces it.
                view?.updateEventList(ArrayList())

                // Reload the week from the api
                refresh(false)
            }
        }
    }

    @Subscribe
    fun onEvent(event: EventAttendanceStatusChangeEvent) {

        val eventViewModel = event.eventViewModel

        if (eventViewModel.isGoing == false) {
            // Re-marking the same id has no effect in the set. Switching back to going before the
            // page is visible removes it, so the event stays cached.
            eventsNotGoingIdSet.add(eventViewModel.id)
        }else{
            eventsNotGoingIdSet.removeIf { id ->
                id == eventViewModel.id
            }
        }

        // The status change goes to the data manager right away, while the cache cleanup and
        // reload wait for the page to become visible.
        calendarDataManager.updateEventStatus(eventViewModel)
        shouldUpdateOnResume = true
    }

    @Subscribe
    fun onEvent(event: ExchangeDeletedEvent) {
        // Reloads while keeping the cached week, and only while attached, since the bus is
        // unregistered on detach.
        refresh(true)
    }
}
