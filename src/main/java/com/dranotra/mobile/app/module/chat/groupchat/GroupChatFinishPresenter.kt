/*
 * Runs the last step of creating a group chat. When the view attaches, it shows the entries of
 * allUsers that are marked selected, and tapping one of them removes it. On finish it asks
 * ChatDataManager to create the conversation. Removing the only remaining selected user sends the
 * view back instead of shrinking the list. isCreatingGroup blocks repeat presses while a request
 * runs and is reset only on error.
 */
package com.dranotra.mobile.app.module.chat.groupchat

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.presenter.BaseFAPresenter
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.chat.composer.NewChatUser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GroupChatFinishPresenter(model: Model, val allUsers: ArrayList<NewChatUser>) : BaseFAPresenter<GroupChatFinishPresenter.ViewInterface>() {
    val chatDataManager: ChatDataManager = model.chatDataManager
    /**
     * organisationId and currentUser are read once at construction, not on each request.
     */
    val organisationId = model.userDataManager.currentOrganisation.id
    val currentUser = model.userDataManager.currentUser


    override fun onAttachView() {
        super.onAttachView()
        updateSelectedUsers()
    }

    /**
     * Items are built for every user and then filtered, so two selected users out of three give
     * two items. Each item's closure captures its own user, so a tap removes that user.
     */
    fun updateSelectedUsers() {
        val allSelectedItems = allUsers.map { user ->
            GroupChatUserGrid.GroupChatUserSelectedGridViewItem(
                GroupChatUserGrid.GroupChatUserViewData(user.user, user.isSelected,user.isAllreadyInGroup, { removeUser(user) })
            )
        }
            .filter { it.viewData.isSelected }

        view?.showSelectedUsersList(allSelectedItems)
    }

    fun removeUser(user: NewChatUser) {
        val selectedUsers = allUsers.filter { it.isSelected }
        // This is checked before deselecting, so the count reflects the state at tap time. One
        // selected user who is tapped leads to going back, while two selected means only this one
        // leaves the list.
        val isLastSelected = selectedUsers.size == 1 && selectedUsers.contains(user)
        user.deselectItem()

        if (isLastSelected) {
            view?.goToPreviousScreen()
        } else {
            view?.removeUser(user.user)
        }

    }

    var isCreatingGroup = false

    fun finishPressed(groupName: String) {
        if (isCreatingGroup) {
            return
        }

        view?.showLoadingCreatingGroup(true)
        isCreatingGroup = true
        // Blank or whitespace-only names become null, but other names are sent untrimmed, so "
        // Team " keeps its spaces.
        val groupchatNameCorrectValue = if (groupName.trim().isBlank()) null else groupName
        val allNewChatUsers = allUsers.filter { it.isSelected }.map { it.user }

        // The request runs on a new thread and the result is delivered on the Android main thread
        // before the view is touched.
        chatDataManager
            .createGroupConversation(organisationId, ArrayList(allNewChatUsers), groupchatNameCorrectValue)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ conversation ->
                //Navigate to conversation screen
                view?.goToGroupChatScreenWithId(conversation.id, conversation.name)
            }, { error ->
                isCreatingGroup = false
                view?.showLoadingCreatingGroup(false)
            })
    }

    interface ViewInterface : FAPresenter.ViewInterface {
        fun showSelectedUsersList(items: List<GroupChatUserGrid.GroupChatUserSelectedGridViewItem>)
        fun goToPreviousScreen()
        fun removeUser(user: User)
        fun goToGroupChatScreenWithId(id: String, name: String?)
        fun showLoadingCreatingGroup(isLoading: Boolean)
    }
}
