/*
 * Fetches the user's access requests from UserDataManager on one scheduler and hands them to the
 * view on another, with a loading indicator shown around each fetch. Results go through
 * handleUserAccessRequestsResponse, which filters them by the stored search query and turns them
 * into a header plus one row per request, or into an empty or not-found state. attach must come
 * before any load for the view to hear about it. detach drops the view, cancels in-flight fetches
 * and unregisters from the event bus. A posted AccessRequestStateChangedEvent reloads the list
 * while attached.
 */
package com.dranotra.mobile.app.module.more.access_requests.list

import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest
import com.dranotra.mobile.app.event.AccessRequestStateChangedEvent
import com.dranotra.mobile.app.event.AccessRequestsRefreshEvent
import com.dranotra.mobile.app.module.more.access_requests.cells.AccessRequestHeader
import com.dranotra.mobile.app.module.more.access_requests.cells.AccessRequestUserCell
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AccessRequestsListPresenter(
    private val userDataManager: UserDataManager,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AccessRequestsListMVPInterfaces.Presenter {

    private var view: AccessRequestsListMVPInterfaces.View? = null

    /**
     * Holds every in-flight fetch so that detach can cancel them all at once.
     */
    private val disposeBag = CompositeDisposable()
    /**
     * Stays set after a search, so later refreshes and event-driven reloads keep filtering by the
     * last query until a new search replaces it.
     */
    private var searchQuery = ""

    override fun attach(view: AccessRequestsListMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        // clear, unlike dispose, leaves the container usable, so fetches still work after a later
        // attach.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun refresh() {
        loadAccessRequests()
    }

    override fun created() {
        loadAccessRequests()
        analytics.logViewAccessRequests()
    }

    override fun resumed() {
        analytics.logViewAccessRequests()
    }

    override fun searchAccessRequests(searchQuery: String) {
        this.searchQuery = searchQuery

        view?.startLoading()

        // Unlike loadAccessRequests, this path posts no AccessRequestsRefreshEvent, and on failure
        // it only hides the loader without showing an error.
        disposeBag.add(
            userDataManager.fetchAccessRequests(true)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                    { userAccessRequests ->
                        view?.stopLoading()

                        handleUserAccessRequestsResponse(userAccessRequests)
                    },
                    {
                        view?.stopLoading()
                    }
                )
        )
    }

    private fun loadAccessRequests() {
        view?.startLoading()

        disposeBag.add(
            userDataManager.fetchAccessRequests(false)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                    { userAccessRequests ->
                        view?.stopLoading()

                        handleUserAccessRequestsResponse(userAccessRequests)

                        // This is posted only after a successful load, never after a failed one.
                        eventBus.post(AccessRequestsRefreshEvent())
                    },
                    {
                        view?.stopLoading()

                        view?.showUnknownError()
                    }
                )
        )
    }

    private fun handleUserAccessRequestsResponse(requests: List<UserAccessRequest>) {
        val filteredSuggestions = if (searchQuery.isNotEmpty()) {
            requests.filter { userAccessRequest ->
                userAccessRequest.fullName.contains(searchQuery, ignoreCase = true)
                || userAccessRequest.email.contains(searchQuery, ignoreCase = true)
            }
        } else {
            requests
        }

        // An empty result is shown as not-found when a query is active, and as an empty list
        // otherwise.
        if (filteredSuggestions.isEmpty()) {
            if (searchQuery.isNotEmpty()) {
                view?.showSearchNotFoundError(searchQuery)
            } else {
                view?.showEmptyList()
            }

            return
        }

        mutableListOf<ViewItem>().also { list ->
            list.add(AccessRequestHeader(filteredSuggestions.size))
            list.addAll(
                filteredSuggestions.map { userAccessRequest ->
                    AccessRequestUserCell(
                        name = userAccessRequest.fullName,
                        date = userAccessRequest.updatedAt,
                        action = {
                            view?.openAccessRequestDetails(userAccessRequest)
                        }
                    )
                }
            )

            view?.updateList(list)
        }
    }

    /**
     * This runs only between attach and detach, while the presenter is registered on the event
     * bus.
     */
    @Subscribe
    fun onEvent(event: AccessRequestStateChangedEvent) {
        refresh()
    }
}
