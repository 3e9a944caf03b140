/*
 * Lets the user pick recipients for forwarding one chat message, showing only users on the network
 * side given by isMyNetwork. Users collect in the inherited filteredUsers list. Paging and search
 * change each entry's isFiltered flag, and updateUsersList rebuilds the view items from those
 * flags. onDonePressed forwards the message to the selected ids and refreshes conversations before
 * notifying the view. All Rx work runs on a new thread, delivers on the main thread, and is held
 * in disposeBag, which is cleared on detach.
 */
package com.dranotra.mobile.app.module.chat.detail.forwarding

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.event.ChatMessageForwardedEvent
import com.dranotra.mobile.app.module.chat.composer.GroupChatUserListViewItem
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.allchatuser.NewChatAllUsersUsecase
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ForwardingAllUsersChooserPresenter(
    model: Model,
    val conversationId: String,
    val messageId: String,
    val isMyNetwork: Boolean,
    filteredUsers: ArrayList<NewChatUser>
) : NewChatBasePresenter<ForwardingAllUsersChooserPresenter.ViewInterface>(model) {

    private val disposeBag: CompositeDisposable
    private val eventBus: FaBus

    private val newChatUsecase: NewChatAllUsersUsecase
    /**
     * Set by the first onDonePressed; reset only when the forward request fails, so presses after
     * that failure can retry.
     */
    private var isLoading = false


    init {
        disposeBag = CompositeDisposable()
        this.eventBus = model.eventBus
        isGroupChat = true
        this.filteredUsers = filteredUsers
        // The use case captures the current network, organisation and user ids once, at
        // construction.
        newChatUsecase = NewChatAllUsersUsecase(isMyNetwork, networkClient, model.getUserDataManager().getCurrentNetwork().id, model.getUserDataManager().getCurrentOrganisation().id, model.getUserDataManager().getCurrentUser().getId())
    }


    protected override fun onAttachView() {
        super.onAttachView()
        // Registered on attach and unregistered on detach, so bus events reach this presenter only
        // while a view is attached.
        eventBus.register(this)
    }

    protected override fun onDetachView() {
        super.onDetachView()
        // Clearing drops pending subscriptions so their callbacks do not run against a detached
        // view.
        disposeBag.clear()
        eventBus.unregister(this)
    }

    fun fetchMoreUsers() {
        // With no view attached, nothing is fetched.
        val view = view ?: return
        view.setRefreshing(true)
        disposeBag.add(
            newChatUsecase.fetchUsers()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ userList ->
                    // only add users that are not in the list yet
                    val usersList = userList
                        .filter { user -> !filteredUsers.any { findUser -> findUser.user.id == user.id } }
                        .map { user -> NewChatUser(user, false, isMyNetwork, false) }
                    // Only users whose id is not yet listed are appended, unselected. For example,
                    // existing ids {1, 2} and fetched {2, 3} add just user 3.
                    filteredUsers.addAll(usersList)
                    updateUsersList()
                    view.setRefreshing(false)
                }, { throwable ->
                    view.setRefreshing(false)
                    FACrashLogger.logException(throwable)
                    Logger.w("NewChatInitialUserPresenter", throwable)
                })
        )
    }

    /**
     * The list is one network header followed by users of this network side whose isFiltered is
     * true.
     */
    override fun updateUsersList(includeMeerWeergeven: Boolean) {
        if (view != null) {
            val items = ArrayList<ViewItem>()
            //header
            items.add(NetworkHeaderCard(isMyNetwork, true))

            // The nullable cast expects mapUserToListViewItem to return GroupChatUserListViewItem,
            // and it marks only the last row.
            val usersViewItems = filteredUsers
                .filter { user -> user.isMyNetwork == isMyNetwork && user.isFiltered }
                .map { user -> mapUserToListViewItem(user) }

            (usersViewItems.lastOrNull() as GroupChatUserListViewItem?)?.isLast = true

            //add users after the headers
            items.addAll(usersViewItems)

            view?.showItemsList(items)
        }
    }

    /**
     * Makes every user of this network side visible again. It is used for an empty query and after
     * a failed search.
     */
    private fun clearInitialFilters() {
        view?.setRefreshing(false)
        for (user in filteredUsers) {
            user.isFiltered = user.isMyNetwork == isMyNetwork
        }
        updateUsersList()
    }

    override fun filterUsers(fullName: String) {
        if (fullName.isNotEmpty()) {
            view?.setRefreshing(true)

            // Hides every user first, so only entries that addUsersInList handles from the search
            // results can show afterwards.
            for (user in filteredUsers) {
                user.isFiltered = false
            }


            disposeBag.add(
                newChatUsecase.searchUser(fullName, isMyNetwork)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ usersList ->
                        val foundUsers = usersList
                            .map { user -> NewChatUser(user, false, isMyNetwork, false) }
                        addUsersInList(foundUsers)
                        updateUsersList()
                        view?.setRefreshing(false)

                    }
                    ) { throwable ->
                        FACrashLogger.logException(throwable)
                        // On a search error, the full list is restored rather than leaving every
                        // user hidden.
                        clearInitialFilters()
                    })
        } else {
            clearInitialFilters()
        }
    }

    fun onDonePressed() {

        if (isLoading) return

        view?.startLoadingDialog()

        isLoading = true

        // Selection covers the whole list, including users hidden by the current search.
        val selectedUser = filteredUsers
            .filter { it.isSelected }
            .map { it.user }

        dataManager.storeUsers(selectedUser)

        val members = selectedUser.map { it.id }

        disposeBag.add(
            dataManager.forwardMessage(organisation.id, conversationId, members, messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _: SuccessResponse ->

                    dataManager.clearChatStore()

                    // After a successful forward, the chat store is cleared and conversations are
                    // refreshed. The view hears of success only after that refresh completes.
                    disposeBag.add(dataManager.refreshConversations(organisation.id, "true")
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            view?.stopLoadingDialog()

                            // The event is posted only for a single recipient. For example,
                            // members [42] posts ChatMessageForwardedEvent(42), while two
                            // recipients post nothing.
                            if (members.size == 1) {
                                eventBus.post(ChatMessageForwardedEvent(members[0]))
                            }

                            view?.messageForwarded()

                        }) { throwable ->
                            FACrashLogger.logException(throwable)
                            // If the refresh fails, the dialog is stopped but messageForwarded is
                            // not called.
                            val innerView = view ?: return@subscribe
                            innerView.stopLoadingDialog()
                        }
                    )
                }) { throwable ->
                    isLoading = false
                    // A failed forward clears isLoading, closes the dialog and stops the refresh
                    // indicator.
                    view?.stopLoadingDialog()
                    view?.onRefresh(false)
                    FACrashLogger.logException(throwable)
                }

        )
    }


    /**
     * These are the callbacks this presenter needs beyond those of the base view interface.
     */
    interface ViewInterface : NewChatBasePresenter.ViewInterface {
        fun addUsersInList(items: List<ViewItem>)
        fun messageForwarded()
        fun onRefresh(isRefreshing: Boolean)
        fun startLoadingDialog()
        fun stopLoadingDialog()
    }
}
