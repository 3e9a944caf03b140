/*
 * Drives cursor-based paging of the users who reacted to one message with one reaction. Each fetch
 * passes the current organisation, conversation, message, reaction and cursor to chatDataManager,
 * runs on subscribeOn and delivers on observeOn, then maps the users to list rows and tells the
 * view to replace or append them. The cursor, hasMoreItems and isFetching fields carry state
 * between fetches and block overlapping or pointless requests. Results show only while a view is
 * attached, and detach cancels pending work.
 */
package com.dranotra.mobile.app.module.chat.detail.reactions

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.chat.groupschatinfo.UserViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UserReactionsPagePresenter(
    private val userDataManager: UserDataManager,
    private val chatDataManager: ChatDataManager,
    private val conversationId: String,
    private val isGroupChat: Boolean,
    private val messageId: String,
    private val reactionName: String,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : UserReactionsPageMVPInterfaces.Presenter {

    private var view: UserReactionsPageMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()
    /**
     * Sent as the cursor on the first request and restored by refresh; after that it holds the
     * next cursor from the last response.
     */
    private var cursor: String? = "true"
    private var hasMoreItems = true
    private var isFetching = false
    /**
     * Set after the first result or error, so pageResumed loads at most once; after an error, only
     * refresh loads again.
     */
    private var initialDataLoaded = false
    /**
     * One shared instance, so hideListLoader removes exactly the card that showListLoader added.
     */
    private val loadingCard = LoadingCard()

    override fun attach(view: UserReactionsPageMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        this.view = null
        disposeBag.clear()
    }

    override fun hostResumed() {
    }

    override fun pageResumed() {
        if (initialDataLoaded) return
        fetchUsers()
    }

    override fun pageSelected() {
    }

    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        isFetching = false
        fetchUsers()
    }

    override fun scrolledToBottom() {
        // Not an initial load, so results are appended and only the list's loading card marks
        // progress, not the full-page loader.
        fetchUsers(false)
    }

    private fun fetchUsers(initialLoad: Boolean = true) {
        // For example, a first page of 20 users with nextCursor "abc" replaces the list and
        // appends the card, and a scroll then fetches with "abc". If that response has no
        // nextCursor, hasMoreItems becomes false, no card is added and later scrolls do nothing.
        if (hasMoreItems && !isFetching) {
            isFetching = true
            if (initialLoad) {
                view?.startLoading()
            }
            val disposable = chatDataManager.fetchReactionsUsers(
                userDataManager.getCurrentOrganisation().id,
                conversationId,
                messageId,
                reactionName,
                cursor
            )
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    isFetching = false
                    if (initialLoad) {
                        view?.stopLoading()
                    } else {
                        // The card is removed before the new page is added, so that if it is added
                        // again below it stays last.
                        view?.hideListLoader(loadingCard)
                    }
                    handleUserResponse(it, initialLoad)
                    cursor = it.meta.pagination?.nextCursor
                    hasMoreItems = !it.meta.pagination?.nextCursor.isNullOrEmpty()
                    if (hasMoreItems) {
                        view?.showListLoader(loadingCard)
                    }
                    initialDataLoaded = true
                }, {
                    isFetching = false
                    it.printStackTrace()
                    FACrashLogger.logException(it)
                    if (initialLoad) {
                        view?.stopLoading()
                        view?.showInitialLoadError()
                    } else {
                        view?.hideListLoader(loadingCard)
                    }
                    initialDataLoaded = true
                })
            disposeBag.add(disposable)
        }
    }

    private fun handleUserResponse(userResponse: GenericPaginationResponse<User>, initialLoad: Boolean) {
        if (initialLoad) {
            // Only the first page reports the total to the parent sheet's tab for this reaction.
            view?.updateTabs(reactionName, userResponse.meta.pagination.total)
        }
        // On the first page, an empty result shows the empty state and leaves the list untouched.
        if (initialLoad && userResponse.messages.isNullOrEmpty()) {
            view?.showEmptyState()
            return
        }
        val viewItems = mutableListOf<ViewItem>().apply {
            val userViewItems = userResponse.messages.map {
                UserViewItem(it.getId(), it.getFullName(), it.getInitials(), it.getProfileImageUrl(), false, false){
                    // A row tap opens that user's profile through the view, if a view is still
                    // attached.
                    view?.openUserProfile(it.getId(), isGroupChat)
                }
            }
            addAll(userViewItems)
        }
        if (initialLoad) {
            view?.updateListItems(viewItems)
        } else {
            view?.appendListItems(viewItems)
        }
    }
}
