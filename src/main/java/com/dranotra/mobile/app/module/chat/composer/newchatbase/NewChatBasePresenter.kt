/*
 * Shared presenter logic for screens that pick users to start a chat. On attach it registers on
 * the event bus and redraws the view. Subclasses supply updateUsersList and filterUsers, which
 * work over the shared filteredUsers list that addUsersInList merges into and item clicks update.
 * In group mode a click toggles selection and pushes a grid item to the view. Otherwise a click
 * creates a one-to-one conversation, guarded by startsNewChat, and typing restarts a 500 ms timer
 * whose task calls filterUsers.
 */
package com.dranotra.mobile.app.module.chat.composer.newchatbase

import android.view.View
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.ItemNewchatNetworkHeaderBinding
import com.dranotra.mobile.app.module.chat.composer.GroupChatUserListViewItem
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatUserGrid
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

abstract class NewChatBasePresenter<V: NewChatBasePresenter.ViewInterface>(model: Model): FAPresenter<V>(model) {
    internal val networkClient: ApiService = model.networkClient
    internal val dataManager: ChatDataManager = model.chatDataManager
    internal val currentNetwork = model.userDataManager.currentNetwork
    internal val organisation = model.userDataManager.currentOrganisation

    internal var isGroupChat = false
    /**
     * Must be assigned before willAppear, addUsersInList, didClickItem or a group-mode updateView
     * runs; reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var filteredUsers: ArrayList<NewChatUser>
    /**
     * Set to true when a conversation request starts and reset only on error, so after a
     * successful request further clicks stay ignored.
     */
    var startsNewChat =  false

    override fun onAttachView() {
        super.onAttachView()
        model.eventBus.register(this)
        this.updateView()
    }

    override fun onDetachView() {
        model.eventBus.unregister(this)
        super.onDetachView()
    }

    fun updateView() {
        updateUsersList()
        updateSelectedUsers()
    }


    private fun updateSelectedUsers() {
        view?.let { nnView ->
            if (isGroupChat) {
                val filteredList = filteredUsers.filter { it.isSelected == true }.map { mapUserToGridViewItem(it) }
                nnView.showSelectedUsersList(filteredList)
            }
        }
    }

    internal fun mapUserToListViewItem (newChatUser: NewChatUser): GroupChatUserListViewItem {
        return GroupChatUserListViewItem(
                GroupChatUserGrid.GroupChatUserViewData(
                        newChatUser.user,
                        newChatUser.isSelected,
                        newChatUser.isAllreadyInGroup,
                        action = { didClickItem(newChatUser) }),
                this.isGroupChat
        )
    }

    internal fun mapUserToGridViewItem (newChatUser: NewChatUser): GroupChatUserGrid.GroupChatUserSelectedGridViewItem {
        return GroupChatUserGrid.GroupChatUserSelectedGridViewItem(
                GroupChatUserGrid.GroupChatUserViewData(
                        newChatUser.user,
                        newChatUser.isSelected,
                        newChatUser.isAllreadyInGroup,
                        action = { didClickItem(newChatUser); updateUsersList();  }))
    }

    abstract fun updateUsersList(includeMeerWeergeven: Boolean = true)

    internal fun didClickItem(newChatUser: NewChatUser) {
        // Users already in the group can be neither toggled nor opened.
        if(newChatUser.isAllreadyInGroup) return;

        if(this.isGroupChat) {
            // The lookup by id makes the toggle apply to the stored entry even when the clicked
            // object is another instance. It throws NoSuchElementException if no entry has that
            // id.
            filteredUsers.first { (it).user.id == newChatUser.user.id }.let { user ->
                user.toggleIsSelected()

                mapUserToGridViewItem(user).also {
                    if(user.isSelected) {
                        view?.updateSelectedUser(it)
                    }else {
                        view?.updateDeselectUser(it)
                    }
                }
            }
        } else {
            openSingleChat(newChatUser.user)
        }
    }

    internal fun addUsersInList(newUsers: List<NewChatUser>) {
        for (newUser in newUsers) {
            // A duplicate id keeps the existing entry and only marks it filtered. isMyNetwork can
            // only go from false to true: an existing entry with true stays true when the incoming
            // one has false.
            val existing = filteredUsers.firstOrNull { it.user.id == newUser.user.id }
            if (existing != null) {
                existing.isFiltered = true
                if (newUser.isMyNetwork) {
                    existing.isMyNetwork = true
                }
            } else {
                filteredUsers.add(newUser)
            }
        }
    }

    abstract fun filterUsers(fullName: String)

    fun openSingleChat(user : User) {
        if(this.startsNewChat)
            return

        this.startsNewChat = true
        view?.shouldShowLoaderNewChat(true)
        // The request runs on a new thread, and its result is delivered on the main thread before
        // the view is touched.
        dataManager.createConversationForUser(organisation.id, user)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.openChat(it.id , user.fullName, false)
                }, {
                    // On failure the flag and loader are reset, so the user can tap again to
                    // retry.
                    startsNewChat = false
                    view?.shouldShowLoaderNewChat(false)
                    FACrashLogger.logException(it)
                    Logger.w("NewChatInitialUserPresenter", it)
                }
                )
    }

    internal fun onNextPressed() {
        view?.goToNextScreenWithUsers(filteredUsers)

    }

    private var timer = Timer()

    fun onTextChanged(charSequence: CharSequence?) {
        view?.setRefreshing(true)
        // Restart the delay so filtering only runs once typing pauses
        timer.cancel()
        // A cancelled Timer cannot schedule again, so each keystroke needs a fresh one. Typing "a"
        // then "b" within 500 ms cancels the first task, and only "ab" is filtered, 500 ms after
        // the last key.
        timer = Timer()
        timer.schedule(object: TimerTask() {
            override fun run() {
                // Runs on the Timer's background thread, not the main thread; null text is passed
                // on as an empty string.
                filterUsers(charSequence?.toString() ?: "")
            }
        }, 500)
    }

    fun willAppear() {
        // Each user's isFiltered is reset to isInitial, dropping search results before the view is
        // redrawn.
        for (user in filteredUsers) {
            user.isFiltered = user.isInitial
        }
        updateView()
    }


    interface ViewInterface: FAPresenter.ViewInterface {
        fun showItemsList(items: List<ViewItem>)
        fun showSelectedUsersList(items:  List<GroupChatUserGrid.GroupChatUserSelectedGridViewItem> )
        fun updateDeselectUser(userSelectedGridViewItem:  GroupChatUserGrid.GroupChatUserSelectedGridViewItem )
        fun updateSelectedUser(userSelectedGridViewItem:  GroupChatUserGrid.GroupChatUserSelectedGridViewItem )
        fun goToNextScreenWithUsers(users: List<NewChatUser>)
        fun setRefreshing(refreshing: Boolean)
        fun openChat(chatId: String, chatName: String, isGroup: Boolean)
        fun shouldShowLoaderNewChat(showLoader: Boolean)

    }


    /**
     * Section header whose title says whether the users below are in the current network or in
     * other networks; hideBorder hides its top border.
     */
    class NetworkHeaderCard(val isNetwork: Boolean, val hideBorder: Boolean): CardViewItem (null , R.layout.item_newchat_network_header) {
        override fun bind(view: View) {
            // Reuses the binding already attached to a recycled view, and binds a new one only
            // when none exists.
            val binding = DataBindingUtil.findBinding<ItemNewchatNetworkHeaderBinding>(view) ?: ItemNewchatNetworkHeaderBinding.bind(view)

            binding.newchatNetworkHeaderTitle.text = view.context.getString(if(isNetwork){R.string.chatusers_in_my_network}
                        else {R.string.chatusers_in_other_networks})

            binding.topborder.isVisible = !hideBorder

        }



    }

    /**
     * Row whose click runs the given action, typically loading more users.
     */
    class ShowMoreUsersCard(val action: () -> Unit): CardViewItem (null , R.layout.item_show_more_users) {
        override fun bind(view: View) {
            view.setOnClickListener { action() }
        }
    }
}
