/*
 * Shows the users that can be added to an existing group conversation, building on a shared
 * new-chat presenter base. On first attach it loads the initial network and organisation users,
 * marks those already in the conversation through the participant ids captured at construction,
 * and renders them as a sectioned list. A non-empty search query clears every user's filter flag
 * and then adds the matches. An empty query shows the initial users again. Pressing done stores
 * the selected users, adds them to the group and refreshes the conversation's messages before
 * telling the view, with isLoading blocking overlapping submissions.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo.groupchatextrausers

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.initialusers.NewChatInitialUsersUsecase
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBasePresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupChatAddExtraInitialUsersPresenter(model: Model, val conversationId: String): NewChatBasePresenter<GroupChatAddExtraInitialUsersPresenter.ViewInterface>(model) {

    interface ViewInterface: NewChatBasePresenter.ViewInterface{
        fun showMoreUsersPressed(isMyNetwork: Boolean, conversationId: String,users: ArrayList<NewChatUser>)
        fun onRefresh(isRefreshing: Boolean)
        fun addUsersInList(networkUserList: List<ViewItem>)
        fun usersAddedToGroup()
    }

    /**
     * Set while the add-to-group request and the following message refresh run; each failure path
     * and the completion path clear it again.
     */
    private var isLoading = false
    /**
     * Set to false after the first attach, so reattaching this presenter later does not fetch the
     * users a second time.
     */
    var wasNotAttachedEarlier = true
    private val currentUser: User = model.userDataManager.currentUser
    private val extraUsersChatUsecase = NewChatInitialUsersUsecase(networkClient, currentNetwork.id, organisation, currentUser.id)
    /**
     * Snapshot of the conversation's participant ids, taken once at construction and read only by
     * wasSelected.
     */
    val participants: List<String>
    init {
        filteredUsers = ArrayList()
        // If the conversation is not found, the snapshot is an empty list, so no user is marked as
        // already selected.
        participants = model.chatDataManager.getConversationById(conversationId)?.participantIds?.toList() ?: arrayListOf()
        isGroupChat = true
        wasNotAttachedEarlier = true
    }

    override fun onAttachView() {
        super.onAttachView()
        if (wasNotAttachedEarlier){
            fetchUsers()
            wasNotAttachedEarlier = false
        }
    }

    fun fetchUsers() {
        // The view is captured here, so the callbacks below report to this instance. If no view is
        // attached, nothing is fetched.
        val view = view ?: return
        view.setRefreshing(true)
        val observable = extraUsersChatUsecase.fetchUsers().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe({
            receivedUserResponse(it)
            view.setRefreshing(false)
        }, {
            view.setRefreshing(false)
            FACrashLogger.logException(it)
        })
    }

    /**
     * For example, with participants [a, b], user b gets wasSelected = true and user c gets false.
     */
    private fun wasSelected(userId: String): Boolean{
        return participants.contains(userId)
    }

    fun receivedUserResponse(chatResponse: NewChatInitialUsersUsecase.NewChatUserResponse?) {
        // Network users are mapped before organisation users, and both get isInitial = true so
        // clearInitialFilters can show them again later.
        if (chatResponse == null) return

        val myNetworkMapped = chatResponse.networkUsers.user.map { NewChatUser(user = it, isInitial = true, isMyNetwork = true, wasSelected = wasSelected(it.id)) }
        addUsersInList(myNetworkMapped)

        val organisationMapped = chatResponse.organisationUsers.user.map { NewChatUser(user = it, isInitial = true, isMyNetwork = false, wasSelected = wasSelected(it.id)) }
        addUsersInList(organisationMapped)

        updateUsersList()
    }

    /**
     * With 2 filtered network users, no filtered organisation users and includeMeerWeergeven true,
     * the list is a header, 2 user items and a show-more card: 4 items.
     */
    override fun updateUsersList(includeMeerWeergeven: Boolean) {
        if(view == null) return
        val interactableList = arrayListOf<ViewItem>()

        interactableList.add(NetworkHeaderCard(hideBorder = true, isNetwork = true))

        val myNetworkItems = filteredUsers.filter { it.isMyNetwork && it.isFiltered }.map { mapUserToListViewItem(it) }.toMutableList()
        interactableList.addAll(myNetworkItems)

        if (includeMeerWeergeven) {
            interactableList.add(showMoreUsersCard(isMyNetwork = true))
        }

        val organisationList = filteredUsers.filter { !it.isMyNetwork && it.isFiltered }.toMutableList()
        // The organisation header and its show-more card appear only when at least one
        // organisation user passes the filter.
        if (organisationList.isNotEmpty()) {
            interactableList.add(NetworkHeaderCard(hideBorder = false, isNetwork = false))
            val organisationItems = filteredUsers.filter { !it.isMyNetwork && it.isFiltered }.map { mapUserToListViewItem(it) }.toMutableList()
            interactableList.addAll(organisationItems)

            if (includeMeerWeergeven) {
                interactableList.add(showMoreUsersCard(isMyNetwork = false))
            }
        }

        view?.showItemsList(interactableList)
    }

    private fun showMoreUsersCard(isMyNetwork: Boolean) = ShowMoreUsersCard {
        // The show-more card hands over the whole filteredUsers list, not only the users of its
        // own section.
        view?.showMoreUsersPressed(isMyNetwork, conversationId, filteredUsers)
    }

    override fun filterUsers(fullName: String) {
        if (fullName.isNotEmpty()) {
            view?.setRefreshing(true)
            filteredUsers.forEach { it.isFiltered = false } // return to clean state
            val observable = extraUsersChatUsecase.searchUser(fullName).subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
            observable.subscribe({
                // Search results get isInitial = false, so an empty query later hides them again.
                val myNetworkMapped = it.networkUsers.map { user -> NewChatUser(user, isInitial = false, isMyNetwork = true, wasSelected = wasSelected(user.id)) }
                addUsersInList(myNetworkMapped)

                val organisationMapped = it.organisationUsers.map { user -> NewChatUser(user, isInitial = false, isMyNetwork = false, wasSelected = wasSelected(user.id)) }
                addUsersInList(organisationMapped)

                updateUsersList()
                view?.setRefreshing(false)
            }, {
                FACrashLogger.logException(it)
                // If the search fails, the initial users are shown again, which also hides the
                // spinner.
                clearInitialFilters()
            })
        } else {
            clearInitialFilters()
        }
    }

    private fun clearInitialFilters() {
        view?.setRefreshing(false)
        // Afterwards the visible users are exactly those flagged as initial.
        filteredUsers.forEach { it.isFiltered = it.isInitial }
        updateUsersList()
    }

    fun onDonePressed() {
        if (isLoading) return
        view?.onRefresh(true)
        isLoading = true
        // The users sent are those with isSelected set, not those marked wasSelected from the
        // participant snapshot.
        val selectedUsers = filteredUsers.filter { it.isSelected }.map { it.user }
        dataManager.storeUsers(selectedUsers)
        val userIds = selectedUsers.map { it.id }
        val observable = dataManager.addUsersToGroup(conversationId, organisation.id, userIds).subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe({
            // The message refresh starts only after the add request succeeds; the flag is passed
            // as the string "true".
            val observable2 = dataManager.refreshMessagesForConversation(organisation.id, conversationId, "true").subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
            // The group is reported as updated only when the message refresh completes. If that
            // refresh fails, the spinner is hidden and isLoading is cleared so done can be pressed
            // again.
            observable2.subscribe({}, {
                isLoading = false
                view?.onRefresh(false)
                FACrashLogger.logException(it)
            }, {
                view?.usersAddedToGroup()
                view?.onRefresh(false)
                isLoading = false
            })
        }, {
            // If the add request fails, the spinner is hidden and done can be pressed again.
            isLoading = false
            view?.onRefresh(false)
            FACrashLogger.logException(it)
        })
    }
}
