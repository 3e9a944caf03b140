/*
 * Runs a paged search inside one conversation and feeds the results to the attached view. A new
 * query or a refresh resets the paging state, drops any request still in flight and starts a
 * fetch; reaching the bottom of the list asks for the next page with the saved cursor. Each
 * response is turned into list items, which replace the list on a user-started load and are
 * appended on a scroll load. A ChatSearchEvent sets a flag that makes the next resumed call close
 * the page.
 */
package com.dranotra.mobile.app.module.chat.search.list

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.MessageObject
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ChatSearchEvent
import com.dranotra.mobile.app.module.chat.search.cells.ChatSearchListViewItem
import com.dranotra.mobile.app.module.chat.search.cells.ChatSearchResultsCounterViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The schedulers are constructor parameters so the request and its callbacks can run on other
 * threads than the defaults.
 */
class ChatSearchPresenter(
    val conversationId: String,
    val conversationImg: String,
    val conversationName: String,
    val chatDataManager: ChatDataManager,
    val userDateManager: UserDataManager,
    val eventBus: FaBus,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ChatSearchMVPInterfaces.Presenter {

    private var view: ChatSearchMVPInterfaces.View? = null
    private var disposeBag = CompositeDisposable()

    // Pagination
    private var cursor: String? = "true"
    /**
     * Turns false once a response has no non-empty next cursor, and blocks further fetches until
     * the next reset.
     */
    private var hasMoreItems = true
    /**
     * Stops overlapping requests, for example repeated bottom-of-list calls while a page is still
     * loading.
     */
    private var isFetching = false
    /**
     * The same card instance is both shown and hidden, so the view removes the footer it added
     * earlier.
     */
    private var loadingCard = LoadingCard()

    private var searchQuery: String? = null

    // Set through ChatSearchEvent; closes the page when resumed
    private var shouldReturnToConversation = false

    override fun attach(view: ChatSearchMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        disposeBag.clear()
        eventBus.unregister(this)
    }

    override fun resumed() {
        if (shouldReturnToConversation) {
            view?.closePage()
        }
    }

    override fun searchConversation(query: String?) {
        this.searchQuery = query
        cursor = "true"
        hasMoreItems = true
        isFetching = false
        // Clearing the bag disposes any pending request, so a late response for the old query
        // cannot overwrite or extend the new results.
        disposeBag.clear()

        // A null query empties the list without a network call.
        if (query == null) {
            view?.stopLoading()
            view?.updateList(arrayListOf())
        } else {
            performSearch()
        }
    }

    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        isFetching = false
        disposeBag.clear()
        performSearch()
    }

    override fun scrolledToTheBottom() {
        performSearch(false)
    }

    private fun performSearch(initiatedByUser: Boolean = true) {
        // Every entry point goes through this guard, so a scroll after the last page, or during a
        // fetch, does nothing.
        if (hasMoreItems && !isFetching) {
            isFetching = true

            // Search and refresh show the full-screen loader, while a scroll load uses only the
            // list footer card.
            if (initiatedByUser) {
                view?.startLoading()
            }

            val disposable =
                chatDataManager.searchConversation(userDateManager.getCurrentOrganisation().id, conversationId, cursor, searchQuery)
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({ response ->
                        isFetching = false

                        if (initiatedByUser) {
                            view?.stopLoading()
                        } else {
                            view?.hideListLoader(loadingCard)
                        }

                        handleSearchResponse(response, initiatedByUser)

                        cursor = response.meta.pagination?.nextCursor
                        // For example, a next cursor of "abc" keeps paging and shows the footer
                        // again, while null or "" ends it.
                        hasMoreItems = response.meta.pagination?.nextCursor?.isNotEmpty() ?: false
                        if (hasMoreItems) {
                            view?.showListLoader(loadingCard)
                        }
                    }, { error ->
                        isFetching = false
                        // isFetching is reset before logging, so a later scroll can retry a failed
                        // page.
                        error.printStackTrace()
                        FACrashLogger.logException(error)

                        if (initiatedByUser) {
                            view?.stopLoading()
                            view?.showInitialLoadError()
                        } else {
                            view?.hideListLoader(loadingCard)
                        }
                    })

            disposeBag.add(disposable)
        }
    }

    private fun handleSearchResponse(response: ArrayResponse<FAObject<*>>, initialLoad: Boolean) {
        val items = arrayListOf<ViewItem>()

        // Only the first page gets the header with the total match count from the pagination meta.
        if (initialLoad) {
            val total = response.meta.pagination.total
            items.add(ChatSearchResultsCounterViewItem(total))
        }

        val users = response.meta.related.users
        // A result is dropped when its author is not among the related users or its source is not
        // a MessageObject.
        for (faResults in response.data) {
            var user: User? = null
            val message = faResults.source as? MessageObject

            // Find user for this message
            for (iUser in users) {
                // The author is found by a linear scan that matches the result's createdBy against
                // each related user's id.
                if (iUser.id == faResults.createdBy) {
                    user = iUser
                    break
                }
            }

            // The first argument is true when the current user wrote the message.
            if (user != null && message != null) {
                items.add(
                    ChatSearchListViewItem(
                        user.id == userDateManager.getCurrentUser().id,
                        user.getInitials(),
                        user.profileImageUrl,
                        user.fullName,
                        message.createdAt,
                        message.text,
                        searchQuery!!
                    ) {
                        // Tapping a result opens the conversation at that message, with the query
                        // passed along.
                        view?.openConversationDetails(conversationId, message.id, searchQuery!!, conversationName, conversationImg)
                    }
                )
            }
        }

        if (initialLoad) {
            view?.updateList(items)
        } else {
            view?.appendListItems(items)
        }
    }

    @Subscribe
    fun onEvent(event: ChatSearchEvent) {
        // Otto only delivers this between attach and detach, while the presenter is registered.
        shouldReturnToConversation = event.shouldReturnToConversation
    }
}
