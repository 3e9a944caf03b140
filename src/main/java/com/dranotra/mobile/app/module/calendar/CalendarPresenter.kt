package com.dranotra.mobile.app.module.calendar

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.managers.CalendarDataManager
import com.dranotra.mobile.app.data.managers.CalendarDataManager.CalendarFilter
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.event.UpdateCalendarFilterEvent
import io.reactivex.disposables.CompositeDisposable

/**
 * Presenter of the calendar tab. It offers the filters that fit the user's organisation, keeps the
 * selection in the calendar data manager (which stores it per organisation and user) and tells the
 * week pages through the bus when it changes.
 */
class CalendarPresenter(
    private val calendarDataManager: CalendarDataManager,
    private val userDataManager: UserDataManager,
    private val analytics: OTAnalytics,
    private val eventBus: FaBus
) : CalendarMVPInterfaces.Presenter {

    private var view: CalendarMVPInterfaces.View? = null
    /**
     * Cleared rather than disposed on detach, so the same presenter can be attached again and
     * still take new subscriptions.
     */
    private val disposeBag = CompositeDisposable()

    /**
     * The filters that are on; empty means all.
     */
    private val selectedFilters = mutableSetOf<CalendarFilter>()

    override fun attachView(view: CalendarMVPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
        disposeBag.clear()
    }

    override fun created() {
        // Cleared first, so a repeated call reloads from the data manager instead of merging.
        selectedFilters.clear()
        selectedFilters.addAll(
            calendarDataManager.setupSelectedCalendarFilters(userDataManager.currentOrganisation.id)
        )

        val filters = availableFilters()
        // A stored filter that the organisation no longer offers would hide events with no chip
        // to turn it off, so it is dropped.
        selectedFilters.filter { it !in filters }.forEach {
            selectedFilters.remove(it)
            // The removal is also stored, so the dropped filter stays off on the next load.
            calendarDataManager.setEventFilter(it, false)
        }

        // true puts the "all" chip first. Taps report the label resource, so each filter needs its
        // own label.
        view?.updateFilterBar(
            true,
            filters.map { Pair(labelOf(it), selectedFilters.contains(it)) }
        ) { textRes, reset -> filterTapped(textRes, reset) }
    }

    override fun hasFlexchange(): Boolean = userDataManager.hasFlexchange()

    /**
     * The "all" chip clears every filter; any other chip toggles its filter.
     */
    private fun filterTapped(textRes: Int, reset: Boolean) {
        if (reset) {
            selectedFilters.clear()
            // The stored selection is cleared too. A reset logs no analytics event.
            calendarDataManager.clearCurrentFilters()
        } else {
            // The filter is found again from its label. A label that matches none returns before
            // the bus event, so nothing is posted.
            val filter = CalendarFilter.values().firstOrNull { labelOf(it) == textRes } ?: return
            val selected = !selectedFilters.contains(filter)
            if (selected) selectedFilters.add(filter) else selectedFilters.remove(filter)
            calendarDataManager.setEventFilter(filter, selected)
            // Logged after setEventFilter, so the selection read here is taken after this change.
            analytics.logAppliedFilter(filter.value, calendarDataManager.getSelectedFilters())
        }

        // Sent after every reset or toggle, so the week pages pick up the new filters.
        eventBus.post(UpdateCalendarFilterEvent())
    }

    /**
     * Shifts come from an external schedule, exchanges need flexchange (pending ones only for
     * reviewers), events need the events component; birthdays are always there.
     */
    private fun availableFilters(): List<CalendarFilter> {
        // The order of this list is the order of the chips in the bar.
        val filters = mutableListOf<CalendarFilter>()
        if (userDataManager.hasExternalSchedule()) {
            filters.add(CalendarFilter.MY_SHIFTS)
        }
        if (userDataManager.hasFlexchange()) {
            filters.add(CalendarFilter.MY_EXCHANGES)
            filters.add(CalendarFilter.OPEN_EXCHANGES)
            if (userDataManager.canReviewExchangesInCurrentOrganisation()) {
                filters.add(CalendarFilter.PENDING_EXCHANGES)
            }
            filters.add(CalendarFilter.APPROVED_EXCHANGES)
        }
        if (userDataManager.hasEvents()) {
            filters.add(CalendarFilter.EVENTS)
        }
        // Birthdays are always added, so the list is never empty.
        filters.add(CalendarFilter.BIRTHDAYS)
        return filters
    }

    /**
     * ALL is never in availableFilters. It is mapped because a when used as a value must cover
     * every constant.
     */
    private fun labelOf(filter: CalendarFilter): Int = when (filter) {
        CalendarFilter.ALL -> R.string.calendar_filter_label_all
        CalendarFilter.MY_SHIFTS -> R.string.calendar_filter_label_my_shifts
        CalendarFilter.MY_EXCHANGES -> R.string.calendar_filter_label_my_exchanges
        CalendarFilter.OPEN_EXCHANGES -> R.string.calendar_filter_label_open_exchanges
        CalendarFilter.PENDING_EXCHANGES -> R.string.calendar_filter_label_pending_exchanges
        CalendarFilter.APPROVED_EXCHANGES -> R.string.calendar_filter_label_approved_exchanges
        CalendarFilter.EVENTS -> R.string.calendar_filter_label_events
        CalendarFilter.BIRTHDAYS -> R.string.calendar_filter_label_birthdays
    }
}
