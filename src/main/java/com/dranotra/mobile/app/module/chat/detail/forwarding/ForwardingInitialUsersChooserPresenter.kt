/*
 * Drives a screen for choosing recipients when one chat message is forwarded from a conversation
 * to other users. On the first attach it loads an initial set of network and organisation users
 * into filteredUsers. updateUsersList turns the entries flagged isFiltered into a sectioned list
 * for the view, and filterUsers narrows that set through a server search or restores the initial
 * one. onDonePressed forwards the message to every entry flagged isSelected, refreshes the
 * conversations and then tells the view. All Rx work runs on a new thread, delivers on the Android
 * main thread and is held in disposeBag, which is cleared on detach.
 */
package com.dranotra.mobile.app.module.chat.detail.forwarding

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ChatMessageForwardedEvent
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.initialusers.NewChatInitialUsersUsecase
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ForwardingInitialUsersChooserPresenter(
    model: Model,
    val conversationId: String,
    val messageId: String
) : NewChatBasePresenter<ForwardingInitialUsersChooserPresenter.ViewInterface>(model) {
    private val currentUser: User = model.userDataManager.currentUser
    /**
     * The use case is scoped to the current network id, the organisation and the current user's
     * id, so initial loads and searches are limited to that context.
     */
    private val extraUsersChatUsecase =
        NewChatInitialUsersUsecase(
            networkClient,
            currentNetwork.id,
            organisation,
            currentUser.id
        )

    /**
     * Guards onDonePressed so repeated presses don't start a second forward while one is in
     * flight.
     */
    private var isLoading = false
    private val disposeBag = CompositeDisposable()
    val eventBus: FaBus = model.eventBus
    val participants: List<String>

    init {
        // filteredUsers is assigned a fresh list here, before any attach, fetch or filter reads
        // it.
        this.filteredUsers = ArrayList()
        val conversation = model.chatDataManager.getConversationById(conversationId)
        participants = conversation?.participantIds?.toList() ?: ArrayList()
        this.isGroupChat = true
    }

    var wasNotAttachedEarlier = true

    override fun onAttachView() {
        super.onAttachView()
        eventBus.register(this)
        // The flag makes the initial load run on the first attach only, so a later reattach keeps
        // the users already collected and any filter state.
        if (wasNotAttachedEarlier) {
            fetchUsers()
            wasNotAttachedEarlier = false
        }
    }

    override fun onDetachView() {
        super.onDetachView()
        // Clearing disposes in-flight requests, so no callback touches a view that is gone; the
        // bag stays usable for later subscriptions.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    fun fetchUsers() {
        // The view is captured once, so both callbacks use this instance even if a different one
        // attaches later.
        val view = view ?: return
        view.setRefreshing(true)
        disposeBag.add(
            extraUsersChatUsecase.fetchUsers()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    receivedUserResponse(it)
                    view.setRefreshing(false)
                }, {
                    view.setRefreshing(false)
                    FACrashLogger.logException(it)
                })
        )
    }

    private fun receivedUserResponse(userResponse: NewChatInitialUsersUsecase.NewChatUserResponse?) {
        userResponse ?: return
        // Network and organisation users differ only in the third NewChatUser flag, which is the
        // flag updateUsersList later splits the two sections on.
        val userList = userResponse.networkUsers.user
            .map { NewChatUser(it, false, true, true, false) }
        addUsersInList(userList)
        val organisationUserList =
            userResponse.organisationUsers.user
                .map { NewChatUser(it, false, false, true, false) }
        addUsersInList(organisationUserList)
        updateUsersList()
    }

    override fun updateUsersList(includeMeerWeergeven: Boolean) {
        // "Show more" card that opens the full user list of one section
        fun getMeerWeergeven(isMyNetwork: Boolean): ViewItem = ShowMoreUsersCard {
            view?.showMoreUsersPressed(
                isMyNetwork,
                conversationId,
                messageId,
                filteredUsers
            )
        }

        view ?: return
        val userList = ArrayList<ViewItem>()
        // The network header is always added, even when no network user is flagged isFiltered. The
        // other header appears only when that section has users. Example: 2 filtered network
        // users, none else, with includeMeerWeergeven true gives header, 2 users and one show-more
        // card, 4 items.
        userList.add(NetworkHeaderCard(true, true))
        userList.addAll(
            filteredUsers
                .filter { it.isMyNetwork && it.isFiltered }
                .map { mapUserToListViewItem(it) })
        if (includeMeerWeergeven) {
            userList.add(getMeerWeergeven(true))
        }

        val others = filteredUsers.filter { !it.isMyNetwork && it.isFiltered }
        if (others.isNotEmpty()) {
            userList.add(NetworkHeaderCard(false, false))
            userList.addAll(others.map { mapUserToListViewItem(it) })
            if (includeMeerWeergeven) {
                userList.add(getMeerWeergeven(false))
            }
        }
        view?.showItemsList(userList)
    }


    private fun clearInitialFilters() {
        view?.setRefreshing(false)
        for (it in filteredUsers) {
            // Only users that came from the initial load become visible again, which hides earlier
            // search results without removing them from the list.
            it.isFiltered = it.isInitial
        }
        updateUsersList()
    }

    override fun filterUsers(fullName: String) {
        if (fullName.isNotEmpty()) {
            view?.setRefreshing(true)
            // Everything is hidden first, so after the search only the returned users, added with
            // the fourth flag false, are shown.
            for (it in filteredUsers) {
                it.isFiltered = false
            }
            disposeBag.add(
                extraUsersChatUsecase.searchUser(fullName)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ userResponse ->
                        val userList = userResponse.networkUsers
                            .map { NewChatUser(it, false, true, false, false) }
                        addUsersInList(userList)
                        val organisationUserList =
                            userResponse.organisationUsers
                                .map { NewChatUser(it, false, false, false, false) }
                        addUsersInList(organisationUserList)
                        updateUsersList()
                        view?.setRefreshing(false)
                    }, {
                        FACrashLogger.logException(it)
                        // A failed search falls back to the initial set instead of leaving the
                        // list empty.
                        clearInitialFilters()
                    })
            )
        } else {
            clearInitialFilters()
        }
    }

    fun onDonePressed() {
        if (isLoading) {
            return
        }
        view?.startLoadingDialog()
        isLoading = true
        val usersToForwardTo = filteredUsers
            .filter { it.isSelected }
        val users = usersToForwardTo.map { it.user }
        // The chosen users are stored before the request, whatever its outcome.
        dataManager.storeUsers(users)
        val userIds = users.map { it.id }

        disposeBag.add(dataManager.forwardMessage(
            organisationId = organisation.id,
            conversationId = conversationId,
            participantIds = userIds,
            messageId = messageId
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _: SuccessResponse ->
                dataManager.clearChatStore()
                // This refresh is chained inside the forward success. It is added to the same bag,
                // so detaching also cancels it.
                disposeBag.add(dataManager.refreshConversations(
                    organisation.id,
                    true.toString()
                )
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        view?.stopLoadingDialog()
                        // The event carrying a recipient id is posted only when exactly one user
                        // was chosen.
                        if (userIds.size == 1) {
                            eventBus.post(
                                ChatMessageForwardedEvent(
                                    userIds[0]
                                )
                            )
                        }
                        view?.messageForwarded()
                    }, {
                        FACrashLogger.logException(it)
                        view?.stopLoadingDialog()
                    }))
            }, {
                // Only the forward failure resets isLoading, which lets the user press done again.
                isLoading = false
                view?.stopLoadingDialog()
                view?.onRefresh(false)
                FACrashLogger.logException(it)
            }))
    }

    /**
     * Callbacks the presenter needs beyond the base view: the loading dialog around a forward, the
     * forwarded result, and opening one section's full user list.
     */
    interface ViewInterface : NewChatBasePresenter.ViewInterface {
        fun addUsersInList(items: List<ViewItem>)
        fun onRefresh(isRefreshing: Boolean)
        fun startLoadingDialog()
        fun stopLoadingDialog()
        fun messageForwarded()
        fun showMoreUsersPressed(
            isMyNetwork: Boolean,
            conversationId: String,
            messageId: String,
            users: ArrayList<NewChatUser>
        )
    }
}
