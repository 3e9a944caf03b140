package com.dranotra.mobile.app.module.events.list

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.EventDataManager
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.event.EventAttendanceStatusChangeEvent
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.events.cells.EventViewItem
import com.dranotra.mobile.app.module.events.cells.PastEventsViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * This class represents an MVP Presenter for the event list.
 *
 * @property eventDataManager The [EventDataManager] by which the events are fetched.
 * @property filter The [EventDataManager.EventsFilter] by which the events are going to be
 * filtered upon fetching.
 * @property analytics An instance of [OTAnalytics] that is used to send relevant events.
 * @property eventBus An instance of [FaBus].
 * @property subscribeOn The [Scheduler] on which fetching takes place.
 * @property observeOn The [Scheduler] on which responses are handled.
 */
class EventListPresenter(
        val eventDataManager: EventDataManager,
        override val filter: EventDataManager.EventsFilter,
        val analytics: OTAnalytics,
        val eventBus: FaBus,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : EventListMVPInterfaces.Presenter {

    private var view: EventListMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    /**
     * Sentinel cursor sent for the first page; refresh restores it so paging starts over from the
     * beginning.
     */
    private var cursor: String? = "true"
    private var hasMoreItems = true
    private var isFetching = false

    /**
     * Holds only the latest attendance change; an earlier one for a different event is overwritten
     * and never applied.
     */
    private var eventChanged: EventViewModel? = null
    private var loadingCard: LoadingCard = LoadingCard()

    /**
     * Sets the View this Presenter is attached to, and registers this Presenter to the otto Event Bus.
     */
    override fun attachView(view: EventListMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    /**
     * Unsets the View this Presenter is attached to, and unregisters this Presenter from the otto Event Bus.
     */
    override fun detachView() {
        this.view = null
        // Disposing pending requests here stops their callbacks from running after the view is
        // gone, though the view calls are null-safe anyway.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    /**
     * This should be called when the View is created. When called, the Presenter should load the
     * initial set of events, and log the page view.
     */
    override fun created() {
        refresh()
        logViewPage()
    }

    /**
     * This should be called when the View is resumed. When called, the page view should be logged
     * again. Furthermore, if an attendance status change was received for an event, the view needs
     * to be updated to reflect those changes.
     */
    override fun resumed() {
        logViewPage()

        // Bus events are only stored, and the list is changed on resume; the stored change is
        // cleared after one use so it is applied once.
        eventChanged?.let {
            view?.updateEventListItem(it.id, createEventViewItem(it))
            eventChanged = null
        }
    }

    /**
     * Resets the cursor and paging state, and loads the initial set of items.
     */
    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        // Cleared so refresh is not blocked by a request still in flight; the earlier request is
        // disposed first, so it cannot deliver its page.
        disposeBag.clear()
        isFetching = false
        fetchEvents()
    }

    /**
     * This should be called when the View's list is scrolled to the bottom. When called, an
     * additional set of items will be fetched and added to the list.
     */
    override fun listScrolledToBottom() {
        fetchEvents(false)
    }

    /**
     * Fetches a set of events.
     *
     * The set is fetched using the initial cursor if this will be the initial load, and the cursor
     * received from the previous response otherwise.
     */
    private fun fetchEvents(initialLoad: Boolean = true) {
        // Guards against overlapping requests and against paging past the last page.
        if (!hasMoreItems || isFetching) {
            return
        }

        // Set before subscribing so a second scroll-to-bottom or refresh arriving while this
        // request runs is ignored by the guard above; both callbacks reset it.
        isFetching = true

        if (initialLoad) {
            view?.startLoading()
        }

        val disposeObject = eventDataManager.fetchEvents(cursor, filter)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        { eventsResponse ->
                            isFetching = false
                            if (initialLoad) {
                                view?.stopLoading()
                            } else {
                                // On a paging response the loader card at the list end is removed
                                // before new items are appended, and it is added back after them
                                // if more pages remain.
                                view?.hideListLoader(loadingCard)
                            }

                            handleEventsResponse(eventsResponse, initialLoad)

                            // A null or empty next cursor ends paging: hasMoreItems turns false
                            // and every later fetchEvents call returns early until refresh resets
                            // the state.
                            cursor = eventsResponse.meta.pagination?.nextCursor
                            hasMoreItems = !eventsResponse.meta.pagination?.nextCursor.isNullOrEmpty()
                            // The loader card is shown again only while another page exists, so
                            // the last page leaves no spinner at the end of the list.
                            if (hasMoreItems) {
                                view?.showListLoader(loadingCard)
                            }
                        },
                        { exception ->
                            isFetching = false
                            exception.printStackTrace()
                            FACrashLogger.logException(exception)
                            // Only a failed initial load shows an error; a failed page load just
                            // hides the loader and keeps isFetching false, so the next scroll
                            // retries with the same cursor.
                            if (initialLoad) {
                                view?.stopLoading()
                                view?.showInitialLoadError()
                            } else {
                                view?.hideListLoader(loadingCard)
                            }
                        }
                )
        disposeBag.add(disposeObject)
    }

    /**
     * This handles a response containing a collection of [Event].
     *
     * When the initial response contains no data, an empty state should be shown.
     * The collection of events is mapped to a list of [ViewItem], which is then loaded into
     * the View.
     *
     * @param eventsResponse The response for the events.
     * @param initialLoad Whether this response belongs to the initial load.
     */
    private fun handleEventsResponse(eventsResponse: ArrayResponse<Event>, initialLoad: Boolean) {
        // The empty state is shown, but the list is still updated below, possibly with only the
        // past-events link.
        if (initialLoad && eventsResponse.data.isNullOrEmpty()) {
            view?.showEmptyState()
        }

        val items: MutableList<ViewItem> = mutableListOf()

        // a past events link should be shown for upcoming events
        if (eventsResponse.meta.counts.past > 0 && initialLoad && filter == EventDataManager.EventsFilter.UPCOMING) {
            items.add(0, createPastEventsViewItem())
        }

        val eventItems = eventsResponse.data.map { event -> createEventViewItem(createEventViewModel(event)) }
        items.addAll(eventItems)

        if (initialLoad) {
            view?.updateListItems(items)
        } else {
            view?.appendListItems(items)
        }
    }


    private fun createPastEventsViewItem(): ViewItem {
        return PastEventsViewItem {
            view?.navigateToPastEvents()
        }
    }

    private fun createEventViewModel(event: Event): EventViewModel {
        return EventViewModel(event)
    }

    private fun createEventViewItem(eventViewModel: EventViewModel): ViewItem {
        return EventViewItem(eventViewModel, object : EventViewItem.EventActions {
            override fun onEventClicked() {
                view?.navigateToEventDetails(eventViewModel)
            }

            override fun onDropdownClicked() {}
        })
    }

    /**
     * Logs the page view when the View enters the foreground.
     *
     * @see OTAnalytics.logViewEventsOverview
     * @see OTAnalytics.logViewPastEventsOverview
     */
    private fun logViewPage() {
        when (filter) {
            EventDataManager.EventsFilter.UPCOMING -> analytics.logViewEventsOverview()
            EventDataManager.EventsFilter.PAST -> analytics.logViewPastEventsOverview()
            else -> {}
        }
    }

    /**
     * This function gets called when an attendance status change gets published to the otto Event Bus.
     *
     * @param event The attendance status change that was published.
     */
    @Subscribe
    fun onEvent(event: EventAttendanceStatusChangeEvent) {
        eventChanged = event.eventViewModel
    }
}
