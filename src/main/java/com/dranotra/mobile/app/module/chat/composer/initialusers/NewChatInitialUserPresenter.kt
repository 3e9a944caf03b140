/*
 * Drives the initial user list of a new-chat composer. On attach it shows or hides the group-chat
 * button and loads users through NewChatInitialUsersUsecase on a new thread, handling results on
 * the main thread. Loaded users become initial entries split into own-network and organisation
 * groups, and updateUsersList turns filteredUsers into header cards, user rows and optional
 * show-more cards. A search clears every isFiltered flag, adds matches as non-initial entries and
 * redraws without show-more cards. An empty query or a failed search restores the initial set.
 */
package com.dranotra.mobile.app.module.chat.composer.initialusers

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class NewChatInitialUserPresenter(model: Model) :
    NewChatBasePresenter<NewChatInitialUserPresenter.ViewInterface>(model) {

    interface ViewInterface : NewChatBasePresenter.ViewInterface {
        fun showMoreUsersPressed(
            isMyNetwork: Boolean,
            isGroupChat: Boolean,
            users: ArrayList<NewChatUser>
        )
        fun setTitleScreen()
        fun showGroupChatButtonIfChatEnabled(shouldShow: Boolean)
    }

    /**
     * Picks the title resource from isGroupChat, which onStartGroupChatClicked sets to true;
     * nothing in this presenter sets it back to false.
     */
    val title: Int get() = if (isGroupChat) {
        R.string.add_new_groupmembers_to_chat
    } else {
        R.string.menu_coworkers
    }

    private val newChatUsecase: NewChatInitialUsersUsecase
    init {
        // filteredUsers must exist before any fetch or search, because all list building and both
        // show-more cards read it.
        filteredUsers = ArrayList()

        // The network id, organisation and user id are read once here, so the usecase keeps the
        // values current at construction.
        newChatUsecase = NewChatInitialUsersUsecase(
            networkClient,
            model.userDataManager.currentNetwork.id,
            model.userDataManager.currentOrganisation,
            model.userDataManager.currentUser.id
        )
    }

    override fun onAttachView() {
        super.onAttachView()

        val newView = view

        newView?.showGroupChatButtonIfChatEnabled(newChatUsecase.isGroupChatEnabled)
        fetchUsers()
    }

    fun fetchUsers() {

        // The subscribe callbacks use this captured view, not a fresh lookup of view.
        val newView = view ?: return

        newView.setRefreshing(true)
        newChatUsecase.fetchUsers()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The spinner stops only after the list is rebuilt. On error it just stops, and
                // the error goes to both crash logging and Logger.
                receivedUserResponse(it)
                newView.setRefreshing(false)
            }) { error ->
                newView.setRefreshing(false)
                FACrashLogger.logException(error)
                Logger.w("NewChatInitialUserPresenter", error)
            }

    }

    fun getMeerWeergeven(isMyNetwork: Boolean): ViewItem {
        // On click, the card passes the whole filteredUsers list to the view, along with which
        // side it belongs to and the current group flag.
        return NewChatBasePresenter.ShowMoreUsersCard {
            view?.showMoreUsersPressed(isMyNetwork, isGroupChat, filteredUsers)
        }
    }

    fun onStartGroupChatClicked() {
        this.isGroupChat = true
        updateView()
        view?.setTitleScreen()
    }

    override fun updateUsersList(includeMeerWeergeven: Boolean) {
        val newView = view ?: return

        val newItems = ArrayList<ViewItem>()
        // The own-network header is always added, even when no network user is filtered. The
        // organisation header and rows appear only if at least one filtered non-network user
        // exists. Example: two filtered network users, no organisation users and
        // includeMeerWeergeven true give a header, two rows and one show-more card, four items in
        // all.
        newItems.add(NetworkHeaderCard(isNetwork = true, hideBorder = true))
        newItems.addAll(filteredUsers.filter { it.isMyNetwork && it.isFiltered }
            .map { mapUserToListViewItem(it) })
        if (includeMeerWeergeven) {
            newItems.add(getMeerWeergeven(true))
        }

        if (filteredUsers.filter { !it.isMyNetwork && it.isFiltered }.isNotEmpty()) {

            newItems.add(NetworkHeaderCard(isNetwork = false, hideBorder = false))
            newItems.addAll(filteredUsers.filter { !it.isMyNetwork && it.isFiltered }
                .map { mapUserToListViewItem(it) })
            if (includeMeerWeergeven) {
                newItems.add(getMeerWeergeven(false))
            }
        }
        newView.showItemsList(newItems)
    }

    fun receivedUserResponse(userResponse: NewChatInitialUsersUsecase.NewChatUserResponse?) {
        // A null response is ignored. Users are wrapped with isInitial true so that
        // clearInitialFilters can later make them visible again.
        userResponse ?: return
        addUsersInList(
            userResponse.networkUsers.user.map {
                NewChatUser(
                    it,
                    false,
                    isMyNetwork = true,
                    isInitial = true
                )
            }
        )
        addUsersInList(
            userResponse.organisationUsers.user.map {
                NewChatUser(
                    it,
                    false,
                    isMyNetwork = false,
                    isInitial = true
                )
            }
        )
        updateUsersList()
    }

    override fun filterUsers(fullName: String) {
        if (fullName.isNotEmpty()) {
            view?.setRefreshing(true)
            // All flags are cleared before the request, but nothing is redrawn here, so the old
            // rows stay on screen until the result arrives.
            filteredUsers.forEach { it.isFiltered = false }
            newChatUsecase.searchUser(fullName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    addUsersInList(
                        it.networkUsers.map {
                            NewChatUser(
                                it,
                                false,
                                isMyNetwork = true,
                                isInitial = false
                            )
                        }
                    )
                    addUsersInList(
                        it.organisationUsers.map {
                            NewChatUser(
                                it,
                                false,
                                isMyNetwork = false,
                                isInitial = false
                            )
                        }
                    )
                    // Passes false so that search results never get show-more cards.
                    updateUsersList(false)
                    view?.setRefreshing(false)
                }) { error ->
                    FACrashLogger.logException(error)
                    // On a failed search, the list falls back to the initial users and the spinner
                    // stops.
                    clearInitialFilters()
                }
        } else {
            clearInitialFilters()
        }
    }

    private fun clearInitialFilters() {
        view?.setRefreshing(false)
        // Only users from the initial fetch become visible again. Entries added by a search stay
        // in filteredUsers but hidden.
        filteredUsers.forEach { it.isFiltered = it.isInitial }
        updateUsersList()

    }
}
