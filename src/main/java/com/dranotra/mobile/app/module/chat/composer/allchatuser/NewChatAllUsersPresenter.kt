/*
 * Drives the list of users to start a chat with, scoped to either the user's own network or the
 * organisation by isMyNetwork. fetchMoreUsers appends pages from NewChatAllUsersUsecase to the
 * shared filteredUsers list, and filterUsers runs a name search through the same usecase.
 * Visibility works through each user's isFiltered flag, which updateUsersList reads when it
 * rebuilds the rows. Network calls run on a new thread, and results are handled on the Android
 * main thread.
 */
package com.dranotra.mobile.app.module.chat.composer.allchatuser

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewChatAllUsersPresenter(model: Model, val isMyNetwork: Boolean, isGroupChat: Boolean,
                               filteredUsers: ArrayList<NewChatUser>) : NewChatBasePresenter<NewChatAllUsersPresenter.ViewInterface>(model) {

    companion object {
        private const val TAG = "NewChatInitialUserPresenter"
    }

    interface ViewInterface : NewChatBasePresenter.ViewInterface {
        fun addUsersInList(items: List<ViewItem>)
    }
    private val newChatUsecase: NewChatAllUsersUsecase

    init {
        this.isGroupChat = isGroupChat
        this.filteredUsers = filteredUsers
        val user = model.userDataManager.currentUser
        // The usecase holds the paging state, so paging restarts only when a new presenter is
        // created.
        newChatUsecase = NewChatAllUsersUsecase(isMyNetwork, networkClient, model.userDataManager.currentNetwork.id,
                model.userDataManager.currentOrganisation.id, user.id)
    }

    /**
     * Fetch more users, keeping in mind duplicates
     */
    fun fetchMoreUsers() {
        // The view captured here is used in both callbacks, even if the presenter's view changes
        // before the response arrives.
        val v = view ?: return
        v.setRefreshing(true)

        val usersObservable = newChatUsecase.fetchUsers()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
        // If the usecase is already fetching or has reached the end, it emits an empty list, so
        // this only turns refreshing off and rebuilds the same rows.
        usersObservable.subscribe({ userList ->
            // Convert received list to NewChatUsers
            val newUsers = userList.filterNot { user ->
                filteredUsers.any {
                    it.user.id == user.id
                }
            }.map {
                NewChatUser(it, false, isMyNetwork, false)
            }

            // Add the converted list
            filteredUsers.addAll(newUsers)
            updateUsersList()
            v.setRefreshing(false)
        }, {
            v.setRefreshing(false)

            FACrashLogger.logException(it)
            Logger.w(TAG, it)
        })
    }

    override fun updateUsersList(includeMeerWeergeven: Boolean) {
        if (view == null)
            return

        val adapterList: MutableList<ViewItem> = mutableListOf()
        adapterList.add(NetworkHeaderCard(isMyNetwork, true))
        // Only users of this scope with isFiltered set are shown; for example, three such users
        // give the header plus three rows, and the third is marked isLast.
        val userListViewItems = filteredUsers.filter { user ->
            user.isMyNetwork == isMyNetwork
                    && user.isFiltered
        }
                .map { mapUserToListViewItem(it) }
                .toMutableList()
        userListViewItems.lastOrNull()?.isLast = true
        adapterList.addAll(userListViewItems)
        view?.showItemsList(adapterList)
    }

    private fun clearInitialFilters(presenter: NewChatAllUsersPresenter) {
        presenter.view?.setRefreshing(false)
        presenter.filteredUsers.forEach {
            // Every user of this scope becomes visible again and every other user is hidden, which
            // undoes any search.
            it.isFiltered = it.isMyNetwork == presenter.isMyNetwork
        }
        presenter.updateUsersList()
    }

    override fun filterUsers(fullName: String) {
        if (fullName.isNotEmpty()) {
            view?.setRefreshing(true)
            // Every user is hidden before the search starts; if the search fails,
            // clearInitialFilters makes this scope's users visible again.
            filteredUsers.forEach {
                it.isFiltered = false
            }
            val searchObservable = newChatUsecase.searchUser(fullName, isMyNetwork)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
            searchObservable.subscribe({ userList ->
                val mappedUserList = userList.map {
                    NewChatUser(it, false, isMyNetwork, false)
                }
                addUsersInList(mappedUserList)
                updateUsersList()
                view?.setRefreshing(false)
            }, {
                FACrashLogger.logException(it)
                clearInitialFilters(this)
            })
        } else {
            // An empty query restores the list without a search instead of querying the server.
            clearInitialFilters(this)
        }
    }
}
