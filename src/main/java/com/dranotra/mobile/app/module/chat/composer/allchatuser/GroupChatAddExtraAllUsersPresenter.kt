/*
 * Presenter for adding more users to an existing group chat. It pages users in through
 * NewChatAllUsersUsecase, keeps them in the inherited filteredUsers list, and redraws the view
 * from the entries that are flagged isFiltered and match this presenter's network side. A search
 * clears those flags before asking the use case; an empty query or a failed search resets the
 * flags by network side. onDonePressed sends the selected users' ids to addUsersToGroup and then
 * refreshes the conversation's messages, with isLoading blocking repeat taps until that chain
 * ends. Every request runs on a new thread and delivers its result on the main thread, where the
 * shared list and the flag are changed.
 */
package com.dranotra.mobile.app.module.chat.composer.allchatuser

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.chat.composer.GroupChatUserListViewItem
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The filteredUsers passed in becomes the base presenter's list, so entries added later land in
 * the caller's list object.
 */
class GroupChatAddExtraAllUsersPresenter(model: Model,
                                         val conversationId: String,
                                         val isMyNetwork: Boolean,
                                         filteredUsers: ArrayList<NewChatUser>)
    : NewChatBasePresenter<GroupChatAddExtraAllUsersPresenter.ViewInterface>(model) {


    /**
     * Only onDonePressed reads this. It is true from the add request until that request fails or
     * the message refresh completes or fails.
     */
    private var isLoading = false
    /**
     * Built once, using the network, organisation and user ids that are current when the presenter
     * is created.
     */
    private val newChatUsecase: NewChatAllUsersUsecase

    init {
        super.isGroupChat = true
        this.filteredUsers = filteredUsers
        newChatUsecase = NewChatAllUsersUsecase(
            isMyNetwork = isMyNetwork,
            networkClient = networkClient,
            networkId = model.userDataManager.currentNetwork.id,
            organisationId = model.userDataManager.currentOrganisation.id,
            currentUserId = model.userDataManager.currentUser.id
        )
    }

    /**
     * Does nothing without an attached view. The spinner is switched off on both the success and
     * error paths.
     */
    fun fetchMoreUsers() {

         val view: ViewInterface = this.view ?: return

        view.setRefreshing(true)
        newChatUsecase
            .fetchUsers()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userList ->

                val filteredUserList = userList.filter { item ->
                    this.filteredUsers.none { chatUser ->
                        chatUser.user.id == item.id
                    }
                }

                // New entries start unselected and take this presenter's network side.
                val listOfUsers = filteredUserList.map { user ->
                    NewChatUser(
                        user = user,
                        isSelected = false,
                        isMyNetwork = this.isMyNetwork,
                        isFiltered = true
                    )
                }
                // New users are added with isFiltered true, so they are shown in the list.
                filteredUsers.addAll(listOfUsers)
                updateUsersList()
                view.setRefreshing(false)

            }, {

                // A failed page leaves the list as it was and only stops the spinner.
                view.setRefreshing(false)
                FACrashLogger.logException(it)
                Logger.w("NewChatInitialUserPresenter", it)

            })
    }

    /**
     * The whole list is rebuilt on each call: the network header first, then the matching entries
     * in list order.
     */
    override fun updateUsersList(includeMeerWeergeven: Boolean) {


         val view: ViewInterface = this.view ?: return

        val listToShow: ArrayList<ViewItem> = arrayListOf()


        // Create networkHeaderCard
        listToShow.add(
            NetworkHeaderCard(
                isNetwork = isMyNetwork,
                hideBorder = true
            )
        )

        // Create list of users
        val items = filteredUsers.asSequence().filter {
            // An entry must pass both filters to be shown. Entries from the other network side
            // stay hidden even when flagged.
            it.isMyNetwork == isMyNetwork
        }.filter {
            it.isFiltered
        }.map {
            mapUserToListViewItem(
                                    newChatUser = it
            )
        }.toList()

        // Mark last item
        (items.lastOrNull() as? GroupChatUserListViewItem)?.isLast = true


        listToShow.addAll(items)

        view.showItemsList(listToShow)


    }

    /**
     * Shows every entry of the presenter's network side again and hides all others, then redraws
     * the list.
     */
    private fun clearInitialFilters(presenter: GroupChatAddExtraAllUsersPresenter) {

        presenter.view?.setRefreshing(false)
        presenter.filteredUsers.forEach {
            it.isFiltered = it.isMyNetwork ==  presenter.isMyNetwork
        }
        presenter.updateUsersList()
    }

    override fun filterUsers(fullName: String) {

        // An empty query skips the search and restores the unsearched list.
        if (fullName.isNotEmpty()) {

            view?.setRefreshing(true)

            // Flags are cleared before the request, but the view is not redrawn until the search
            // returns or fails.
            this.filteredUsers.forEach { member ->  member.isFiltered = false  }

            newChatUsecase
                .searchUser(filter = fullName, isMyNetwork = isMyNetwork)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { userList ->

                        val chatUsers = userList.map { user ->
                            NewChatUser(
                                user = user,
                                isSelected = false,
                                isMyNetwork = isMyNetwork,
                                isFiltered = false)
                        }

                        // Hits are built with isFiltered false and handed to addUsersInList before
                        // the redraw.
                        addUsersInList(chatUsers)
                        updateUsersList()
                        view?.setRefreshing(false)

                    }, {

                        FACrashLogger.logException(it)

                        // A failed search falls back to the unsearched list, which also stops the
                        // spinner.
                        clearInitialFilters(this)

                    })
        } else {

            clearInitialFilters(this)

        }
    }

    fun onDonePressed() {

        // Guards against a second tap while the add request is in flight. The flag is cleared when
        // the add request fails or when the message refresh completes or fails.
        if (isLoading) {
            return
        }

        view?.onRefresh(true)
        isLoading = true



        // Get selected users
        val users = this.filteredUsers.asSequence().filter {
            it.isSelected
        }
            .map {
                it.user
            }.toList()

        // Selected users are stored before the add request is sent, whether or not that request
        // succeeds.
        dataManager.storeUsers(users)

        val userIds = users.map {
            it.id
        }

        dataManager
                .addUsersToGroup(conversationId = conversationId, organisationId = organisation.id, userIds = userIds)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    // SUCCESS

                    // Refresh messages
                    dataManager
                            .refreshMessagesForConversation(organisationId = organisation.id,
                                    conversationId = conversationId,
                                    cursor = "true")
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                // Nothing
                            }, {
                                // The add has already succeeded, so a failed message refresh still
                                // tells the view the users were added.
                                FACrashLogger.logException(it)
                                view?.usersAddedToGroup()
                                view?.onRefresh(false)
                                isLoading = false
                            }, {

                                view?.usersAddedToGroup()
                                view?.onRefresh(false)
                                isLoading = false
                            })

                },
                        {

                            // On add failure the flag is cleared so the user can tap again.
                            // usersAddedToGroup is not called.
                            isLoading = false
                            view?.onRefresh(false)

                            FACrashLogger.logException(it)
                        })

    }

    /**
     * The base view interface extended with the group-add callbacks. onRefresh drives the spinner
     * for the done action, separate from setRefreshing.
     */
    interface ViewInterface: NewChatBasePresenter.ViewInterface {
        fun addUsersInList(items: List<ViewItem>)
        fun usersAddedToGroup()
        fun onRefresh(isRefreshing: Boolean)
    }

}
