/*
 * Shows one filtered page of an event's guest list, loading attendees from the event data manager
 * in cursor-based batches and pushing view items to the attached view. The first load runs on
 * pageResumed, later pages load on scrolledToBottom, and search and refresh reset paging and load
 * again. hasMoreItems and isFetching guard every fetch, so only one request runs at a time and
 * none runs after the last page. detach drops the view and disposes any pending request.
 */
package com.dranotra.mobile.app.module.events.guestlist

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.EventDataManager
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.chat.groupschatinfo.UserViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class GuestListPagePresenter(
        val eventDataManager: EventDataManager,
        val eventId: String,
        val filter: String,
        val analytics: OTAnalytics,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()) :
        GuestListPageMVPInterfaces.Presenter {

    private var view: GuestListPageMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    /**
     * Starts non-null and is reset to the same value by refresh; after each response it holds the
     * server's next cursor, which may be null.
     */
    private var cursor: String? = "true"

    private var hasMoreItems = true
    private var isFetching = false
    /**
     * Set after the first response, whether it succeeded or failed, so pageResumed starts no
     * second initial load.
     */
    private var initialDataLoaded = false

    private var searchQuery: String? = null

    /**
     * The same instance is shown and hidden, so the view removes exactly the loader item it added.
     */
    private var loadingCard = LoadingCard()

    override fun attach(view: GuestListPageMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        view = null

        // clear disposes pending requests but leaves the bag usable, so a later attach can fetch
        // again.
        disposeBag.clear()
    }

    override fun pageResumed() {
        if (initialDataLoaded) return
        fetchUsers(true)
    }

    override fun pageSelected() {
        logAnalytics()
    }

    override fun hostResumed() {
        logAnalytics()
    }

    private fun logAnalytics() {
        // Only the two known filter values are relabelled; any other filter string is logged
        // unchanged.
        val pageType = when (filter) {
            GuestListFragment.GuestListType.Going.value -> "going"
            GuestListFragment.GuestListType.NotGoing.value -> "not going"
            else -> filter
        }
        analytics.logViewEventGuestList(pageType)
    }

    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        // Clearing isFetching lets a refresh start even while an older request is still running.
        // That older request is disposed first, so its response cannot overwrite the cursor.
        disposeBag.clear()
        isFetching = false
        // Uses the default initialLoad = true, so the response replaces the list and updates the
        // tabs.
        fetchUsers()
    }

    override fun scrolledToBottom() {
        fetchUsers(false)
    }

    override fun search(searchQuery: String?) {
        this.searchQuery = searchQuery
        // Empties the list first, so the old results do not stay on screen while the new query
        // loads.
        view?.updateListItems(mutableListOf())
        refresh()
    }

    private fun fetchUsers(initialLoad: Boolean = true) {
        if (!hasMoreItems || isFetching) return
        isFetching = true

        if (initialLoad) {
            view?.startLoading()
        }

        val disposable = eventDataManager.fetchAttendingUsers(eventId, filter, searchQuery, cursor)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ userResponse: ArrayResponse<User> ->
                isFetching = false
                if (initialLoad) {
                    view?.stopLoading()
                } else {
                    // Removes the loader card that was shown after the previous page.
                    view?.hideListLoader(loadingCard)
                }
                handleUserResponse(userResponse, initialLoad)
                cursor = userResponse.meta.pagination?.nextCursor
                // Paging ends when pagination, its cursor or the cursor text is missing; for
                // example, a nextCursor of "" gives false.
                hasMoreItems = userResponse.meta.pagination?.nextCursor?.isNotEmpty() ?: false

                if (hasMoreItems) {
                    view?.showListLoader(loadingCard)
                }
                initialDataLoaded = true
            }, { error ->
                isFetching = false
                error.printStackTrace()
                FACrashLogger.logException(error)
                if (initialLoad) {
                    view?.stopLoading()
                    view?.showInitialLoadError()
                } else {
                    view?.hideListLoader(loadingCard)
                }
                // hasMoreItems stays unchanged on error, so scrolling to the bottom can retry the
                // same cursor.
                initialDataLoaded = true
            })
        disposeBag.add(disposable)
    }


    private fun handleUserResponse(userResponse: ArrayResponse<User>, initialLoad: Boolean) {
        // Tab counts come only from initial loads, not from later pages.
        if (initialLoad) view?.updateTabs(
            goingCount = userResponse.meta.counts.going,
            notGoingCount = userResponse.meta.counts.notGoing
        )

        // True when data is null or empty; later empty pages append nothing instead of showing the
        // empty state.
        if (initialLoad && (userResponse.data?.isNullOrEmpty() != false)) {
            view?.showEmptyState()
            return
        }

        val items = mutableListOf<ViewItem>()
        // Each user becomes an item whose action opens that user's profile through the view.
        items.addAll(userResponse.data.map { user ->
            UserViewItem(
                userId = user.id,
                user.fullName,
                user.initials,
                user.profileImageUrl,
                action = { view?.openUserProfile(user.id) }
            )
        })

        if (initialLoad) view?.updateListItems(items)
        else view?.appendListItems(items)
    }
}
