/*
 * Drives a paged, searchable colleague list: attaching loads the first page with a refresh, later
 * calls to fetchUsers(false) append pages, and each user becomes a row with a click action and a
 * birthday flag. filteredUsers holds the users loaded by paging, without duplicate ids, and is
 * what the list falls back to when the search text is cleared or a search fails. Each text change
 * restarts a 500 ms Timer, and when it fires a search request replaces the shown rows. All
 * subscriptions go into disposeBag, which is cleared on detach, while searchDisposable tracks the
 * latest search so it can be disposed before another starts.
 */
package com.dranotra.mobile.app.module.colleague.list

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.common.view.UserViewItem
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

class UserListPresenter(model: Model) : FAPresenter<UserListPresenter.ViewInterface>(model) {

    interface ViewInterface : FAPresenter.ViewInterface {
        fun openProfile(userId: String, currentUserId: String)
        fun openBirthdays()
        fun addUsers(items: List<UserListViewItem>)
        fun replaceUserList(items: List<UserListViewItem>)
        fun setRefreshing(shouldStartRefresh: Boolean)
        fun setBirthdayHeader(numberOfBirthdays: Int)
        fun addListLoader()
        fun removeListLoader()
    }

    private val dataManager = model.userDataManager
    /**
     * The usecase is built once with the network and user ids read at construction, and it keeps
     * paging state across every fetch this presenter makes.
     */
    private val userListUsecase = UserListUsecase(
            model.networkClient,
            dataManager.currentNetwork.id,
            dataManager.currentUser.id
    )
    private var disposeBag = CompositeDisposable()
    private var isSearching: Boolean = false
    /**
     * Only paging results are stored here, never search results, so restoring the list after a
     * search shows the paged users in the order they arrived.
     */
    private var filteredUsers: ArrayList<User> = ArrayList()
    /**
     * A cancelled Timer cannot schedule again, so onTextChanged replaces it on each change.
     */
    private var timer = Timer()
    private var searchDisposable: Disposable? = null

    override fun onAttachView() {
        super.onAttachView()
        // Passing true resets paging in the usecase, so each attach reloads from the first page
        // and replaces the whole list.
        fetchUsers(true)
    }

    override fun onDetachView() {
        super.onDetachView()
        // Clearing disposes pending work but keeps the bag usable, so fetches after a reattach
        // still run.
        disposeBag.clear()
    }

    fun created() {
        model.analytics.logViewColleaguesList()
    }

    fun resumed() {
        model.analytics.logViewColleaguesList()
    }

    private fun didClickItem(user: User) {
        getView()?.openProfile(user.id, dataManager.currentUser.id)
    }

    fun didClickBirthdays() {
        getView()?.openBirthdays()
    }

    fun mapToUserListViewItem(user: User): UserListViewItem {
        val cellData = UserViewItem.UserDefaultData(
                fullname = user.getFullName(),
                initials = user.getInitials(),
                iconUrl = user.getProfileImageUrl(),
                action = { didClickItem(user) }
        )
        // A missing date of birth counts as no birthday; otherwise only the day and month are
        // compared with today, so the year of birth does not matter.
        val isBirthDay = when (user.getDateOfBirth()) {
            null -> false
            else -> DateHelper.isTodaysDayAndMonth(user.getDateOfBirth())
        }
        val listData = UserListViewItem.UserListData(cellData, isBirthDay)
        return UserListViewItem(listData)
    }

    fun fetchUsers(refreshCache: Boolean = false) {
        // Without an attached view nothing is requested; the view taken here is the one the
        // callbacks below update.
        val view = getView() ?: return

        if (refreshCache == true) {
            view.setRefreshing(true)
        }

        val disposable = userListUsecase.fetchUsers(refreshCache)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { userList ->
                            view.removeListLoader()
                            // A refresh replaces both the stored users and the visible rows, while
                            // a later page is only appended; an empty list, returned when a page
                            // request is pending or paging is done, adds nothing.
                            if (refreshCache == true) {
                                this.filteredUsers.apply {
                                    clear()
                                    addAll(userList)
                                }
                                this.showUserList(userList)
                            } else {
                                this.addUsersInView(userList)
                            }

                            // isFinished has already been updated by the usecase's map step when
                            // this runs, so the loader row comes back only while more pages
                            // remain.
                            if (!userListUsecase.isFinished) {
                                view.addListLoader()
                            }

                            view.setRefreshing(false)
                        },
                        { error ->
                            view.setRefreshing(false)
                            view.removeListLoader()
                            FACrashLogger.logException(error)
                            Logger.w("NewChatInitialUserPresenter", error)
                        }
                )
        disposeBag.add(disposable)
    }

    fun addUsersInView(userList: List<User>) {
        // find objects that were not already in the list
        val newUsers: List<User> = userList.filter { user ->
            filteredUsers.none { it.id == user.id }
        }

        // With no new users the view is not called at all, e.g. filteredUsers holds A and B and
        // the page returns B again.
        if (newUsers.isNullOrEmpty()) return

        this.filteredUsers.addAll(newUsers)
        // Only the new users become rows, e.g. stored A,B plus page B,C sends just C.
        val viewItems = newUsers.map { mapToUserListViewItem(it) }
        getView()?.addUsers(viewItems)
    }

    fun onTextChanged(s: CharSequence?) {
        getView()?.setRefreshing(true)
        // Cancelling the pending task means only the last change within 500 ms triggers a search,
        // e.g. typing "a" then "ab" quickly searches "ab" alone.
        timer.cancel()
        timer = Timer()
        timer.schedule(
                object : TimerTask() {
                    override fun run() {
                        // Null text is treated as empty, which restores the paged list instead of
                        // searching.
                        val search = s?.toString() ?: ""
                        filterUsers(search)
                    }
                },
                500
        )
    }

    fun showUserList(users: List<User>) {
        view?.let {
            // Rows are mapped anew from whatever list is passed, so the same path shows a
            // refreshed page or search results.
            val userListViewItems = users.map { user -> mapToUserListViewItem(user) }
            getView()?.replaceUserList(userListViewItems)
        }
    }

    /**
     * Ends a search by hiding the refresh indicator and showing the stored paged users again.
     */
    private fun clearInitialFilters(presenter: UserListPresenter) {
        presenter.getView()?.setRefreshing(false)
        presenter.isSearching = false
        presenter.showUserList(presenter.filteredUsers)
    }

    private fun filterUsers(filterName: String) {
        // Disposing the earlier search stops a slower older response from overwriting newer
        // results, and in the usecase it also clears the flag that blocks paging.
        searchDisposable?.dispose()
        if (filterName.length > 0) {
            getView()?.setRefreshing(true)
            isSearching = true
            val disposable = userListUsecase.searchUser(filterName)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                this.showUserList(it)
                                getView()?.setRefreshing(false)
                            },
                            { error ->
                                FACrashLogger.logException(error)
                                // A failed search falls back to the paged list instead of leaving
                                // the old rows on screen.
                                clearInitialFilters(this)
                            }
                    )
            searchDisposable = disposable
            // The search is also put in disposeBag so detaching cancels it with the page requests.
            disposeBag.add(disposable)
        } else {
            clearInitialFilters(this)
        }
    }
}
