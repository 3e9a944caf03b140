/*
 * Loads two paged user lists for one message: users who have seen or read it, and users who have
 * not. The filter picks the seen or the read endpoints. refreshAll fetches the first page of both
 * lists together and resets paging, while loadSeen and loadNotSeen append later pages using the
 * offsets and last-page flags that each response updates. Requests run on a new thread and deliver
 * on the main thread, and every subscription goes into disposeBag, which detaching clears. A null
 * messageId makes every load a no-op.
 */
package com.dranotra.mobile.app.module.timeline.seenbyusers

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.chat.UserViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SeenListPresenter(model: Model, private val messageId: String?, private val filter: SeenListFragment.Filter) : FAPresenter<SeenListPresenter.ViewInterface>(model) {
    /**
     * Count of seen-list users already fetched, sent as the offset of the next seen request.
     */
    private var seenOffset: Int = 0
    private var notSeenOffset: Int = 0
    /**
     * Page size used by every request in both lists.
     */
    private var pageCount: Int = 25
    private var disposeBag: CompositeDisposable = CompositeDisposable()
    /**
     * Set while loadSeen has a request in flight; cleared on its success, its error, or detach.
     */
    private var isNotSeenLoading = false
    /**
     * Set while loadNotSeen has a request in flight; cleared on its success, its error, or detach.
     */
    private var isSeenLoading = false

    // Set once a list has loaded all of its pages
    private var lastSeenPage = false
    private var lastNotSeenPage = false;

    override fun onAttachView() {
        super.onAttachView()
        // Paired with unregister in onDetachView so the bus drops this presenter when the view
        // goes.
        model.eventBus.register(this)
    }

    override fun onDetachView() {
        model.eventBus.unregister(this)
        // Clearing disposes in-flight requests, so their callbacks never reset the loading flags;
        // they are reset here or later loads would stay blocked.
        disposeBag.clear()
        isNotSeenLoading = false
        isSeenLoading = false
        super.onDetachView()
    }

    private fun showError(error: Throwable) {
        FACrashLogger.logException(error)
        view?.showAlert()
    }

    fun refreshAll() {
        // Without a message there is nothing to query, and the view is left untouched.
        messageId ?: return
        this.seenOffset = 0
        this.notSeenOffset = 0

        // Holds both first-page responses so zip can hand them to one callback.
        data class SeenListResponse(val seenResponse: ArrayResponse<User>, val unseenResponse: ArrayResponse<User>)

        val seenListRequest = if (filter == SeenListFragment.Filter.SEEN)
            model.networkClient.fetchUsersSeenMessage(messageId, pageCount, seenOffset)
        else
            model.networkClient.fetchUsersReadMessage(messageId, pageCount, seenOffset)

        val notSeenRequest = if (filter == SeenListFragment.Filter.SEEN)
            model.networkClient.fetchUsersNotSeenMessage(messageId, pageCount, notSeenOffset)
        else
            model.networkClient.fetchUsersNotReadMessage(messageId, pageCount, notSeenOffset)

        // Zip emits only once both requests succeed; if either fails, the error path shows an
        // alert and neither list is populated.
        val request = Observable.zip(seenListRequest, notSeenRequest, { pop1, pop2 -> SeenListResponse(pop1, pop2) })
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = request.subscribe({ response ->
            val seenList = response.seenResponse.items.map { UserViewModel(it) }
            // The current user is removed from the not-seen list before display.
            val notSeenList = response.unseenResponse.items
                    .filter { it.id != model.userDataManager.currentUser.id }
                    .map { UserViewModel(it) }

            val seenTotal = response.seenResponse.meta.pagination.total
            val notSeenTotal = response.unseenResponse.meta.pagination.total

            seenOffset = seenList.size
            // For example, a total of 60 with 25 items returned gives 25 >= 60 false, so more
            // pages remain and a loader card is added.
            lastSeenPage = seenOffset >= response.seenResponse.meta.pagination.total

            notSeenOffset = notSeenList.size
            lastNotSeenPage = notSeenOffset >= response.unseenResponse.meta.pagination.total

            view?.setupInitialUsers(getViewItems(seenList), getViewItems(notSeenList), seenTotal, notSeenTotal)

            if (!lastSeenPage) {
                view?.addSeenListLoader(LoadingCard())
            }

            if (!lastNotSeenPage) {
                view?.addNotSeenListLoader(LoadingCard())
            }

        }, {
            showError(it)
        })

        disposeBag.add(disposable)
    }

    fun loadSeen() {
        messageId ?: return
        // Drops the call while a seen page is loading or the last seen page is reached, so
        // repeated scroll triggers don't fetch the same offset twice.
        if (isNotSeenLoading || lastSeenPage) {
            return
        }
        isNotSeenLoading = true

        val request = (if (filter == SeenListFragment.Filter.SEEN)
            model.networkClient.fetchUsersSeenMessage(messageId, pageCount, seenOffset)
        else
            model.networkClient.fetchUsersReadMessage(messageId, pageCount, seenOffset))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

        val disposable = request.subscribe({ response ->
            isNotSeenLoading = false
            // The loader card is removed before new users are appended and is added back only if
            // more pages remain.
            view?.removeSeenListLoader()

            val mySeenList = response.items.map { UserViewModel(it) }
            seenOffset += response.items.size
            // For example, offset 50 plus 10 items gives 60; with a total of 60 this is the last
            // page, so no loader is re-added.
            lastSeenPage = seenOffset >= response.meta.pagination.total
            view?.addSeenUsers(getViewItems(mySeenList))

            if (!lastSeenPage) {
                view?.addSeenListLoader(LoadingCard())
            }

        }, {
                    // The flag is reset on error too, so a later call can retry from the unchanged
                    // offset.
                    isNotSeenLoading = false
                    showError(it)
                })
        disposeBag.add(disposable)
    }

    fun loadNotSeen() {
        messageId ?: return
        if (isSeenLoading || lastNotSeenPage) {
            return
        }
        isSeenLoading = true

        val request = (if (filter == SeenListFragment.Filter.SEEN)
            model.networkClient.fetchUsersNotSeenMessage(messageId, pageCount, notSeenOffset)
        else
            model.networkClient.fetchUsersNotReadMessage(messageId, pageCount, notSeenOffset))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

        val disposable = request.subscribe({ response ->
            isSeenLoading = false

            view?.removeNotSeenListLoader()

            val myNotSeenList = response.items.filter { it.id != model.userDataManager.currentUser.id }.map { UserViewModel(it) }
            // The offset grows by the raw response count, so a filtered-out current user still
            // counts toward paging.
            notSeenOffset += response.items.size
            lastNotSeenPage = notSeenOffset >= response.meta.pagination.total

            view?.addNotSeenUsers(getViewItems(myNotSeenList))

            if (!lastNotSeenPage) {
                view?.addNotSeenListLoader(LoadingCard())
            }
        }, {
            isSeenLoading = false
            showError(it)
        })
        disposeBag.add(disposable)
    }


    /**
     * Maps view models to UserItemCell rows; tapping a row asks the view to show that user by id.
     */
    private fun getViewItems(viewModels: List<UserViewModel>): List<ViewItem> = viewModels.map {
        UserItemCell(
                userId = it.userId,
                image = it.image,
                name = it.name,
                function = it.function,
                initials = it.initials,
                isBirthday = it.isBirthday(),
                action = {
                    view?.showUser(it.userId)
                }
        )
    }

    /**
     * Contract the view implements: initial fill of both lists with their totals, paged appends,
     * loader cards, user navigation, and the error alert.
     */
    interface ViewInterface : FAPresenter.ViewInterface {
        fun setupInitialUsers(seenUsers: List<ViewItem>, notSeenUsers: List<ViewItem>, seenCount: Int, unseenCount: Int)
        fun addSeenUsers(viewItems: List<ViewItem>)
        fun addNotSeenUsers(viewItems: List<ViewItem>)

        fun addSeenListLoader(loadingCard: LoadingCard)
        fun addNotSeenListLoader(loadingCard: LoadingCard)

        fun removeSeenListLoader()
        fun removeNotSeenListLoader()

        fun showUser(id: String)

        fun showAlert()
    }
}
