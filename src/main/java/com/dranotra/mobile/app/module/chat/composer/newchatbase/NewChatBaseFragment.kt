/*
 * Base screen for starting a new chat: it binds the toolbar, search bar, a user list and a
 * collapsible strip of selected users, and carries out view calls from a presenter. Subclasses
 * assign the presenter, which is attached in onStart and detached in onStop. Selecting or
 * deselecting a user adds or removes a grid item in selectedUsersListAdapter and expands or hides
 * the strip. It then refreshes the toolbar menu and counter text through handleChangedNumbers.
 * Opening a chat launches ChatActivity and clears the fragment stack half a second later.
 */
package com.dranotra.mobile.app.module.chat.composer.newchatbase

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.anim.animateGone
import com.dranotra.mobile.app.common.anim.showMenu
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatFinishFragment
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatUserGrid.GroupChatUserSelectedGridViewItem
import com.dranotra.mobile.app.module.chat.groupchat.addUser
import com.dranotra.mobile.app.module.chat.groupchat.removeUser

abstract class NewChatBaseFragment() : FAFragment(), NewChatBasePresenter.ViewInterface {

    /**
     * Subclasses assign this. onStart and onStop use it without a check, so it must be set before
     * the fragment starts, while willAppear guards with isPresenterInitialized.
     */
    internal lateinit var presenter: NewChatBasePresenter<out NewChatBasePresenter.ViewInterface>

    private lateinit var toolbar: Toolbar
    private lateinit var searchBar: FASearchBar
    private lateinit var startGroupchatLayout: FrameLayout
    private lateinit var groupchatSelecteduserRecyclerviewFrame: LinearLayout
    private lateinit var groupchatSelecteduserRecyclerviewCountUsers: TextView
    private lateinit var groupchatSelecteduserRecyclerview: RecyclerView
    private lateinit var loadingView: ProgressBar
    private lateinit var refreshLayout: SwipeRefreshLayout

    /**
     * Its contents are replaced wholesale by showItemsList.
     */
    internal val userListAdapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Its item count drives the counter text, the toolbar refresh and whether the strip is shown.
     */
    internal val selectedUsersListAdapter = BasicRecyclerAdapter<GroupChatUserSelectedGridViewItem>()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        searchBar = view.findViewById(R.id.search_bar)
        startGroupchatLayout = view.findViewById(R.id.start_groupchat_layout)
        groupchatSelecteduserRecyclerviewFrame = view.findViewById(R.id.groupchat_selecteduser_recyclerview_frame)
        groupchatSelecteduserRecyclerview = view.findViewById(R.id.groupchat_selecteduser_recyclerview)
        loadingView = view.findViewById(R.id.loadingView)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        groupchatSelecteduserRecyclerviewCountUsers = view.findViewById(R.id.groupchat_selecteduser_recyclerview_count_users)

        toolbar.setNavigationOnClickListener { this.activity?.onBackPressed() }

        // All four actions start hidden; the subclass's refreshToolbarMenu decides which reappear
        // as the selection changes.
        toolbar.menu.findItem(R.id.action_group_chat_users_selected_next).isVisible = false
        toolbar.menu.findItem(R.id.action_group_chat_users_selected_create).isVisible = false
        toolbar.menu.findItem(R.id.action_group_chat_add_extra_users).isVisible = false
        toolbar.menu.findItem(R.id.action_chat_forward).isVisible = false

        // Only the next item reaches the presenter, but every click, including other items, is
        // reported as consumed by returning true.
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_group_chat_users_selected_next) {
                presenter.onNextPressed()
            }
            return@setOnMenuItemClickListener true
        }

        searchBar.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onSearch(searchQuery: String) {

            }

            // Pressing search only hides the keyboard and drops the bar's focus; the query is not
            // passed on here.
            override fun onSearchClicked(searchQuery: String) {
                dismissKeyboard()
                view.findViewById<FASearchBar>(R.id.search_bar).focus(false)
            }

            override fun onClear() {
            }
        })
    }

    /**
     * Replaces the whole selection at once and hides the start layout in both cases. An empty list
     * hides the strip immediately and updates the counts; otherwise the counts update in
     * showMenu's callback.
     */
    override fun showSelectedUsersList(items: List<GroupChatUserSelectedGridViewItem>) {
        startGroupchatLayout.animateGone()
        selectedUsersListAdapter.replaceItems(items)
        if (items.isEmpty()) {
            groupchatSelecteduserRecyclerviewFrame.visibility = View.GONE
            handleChangedNumbers()
        } else {
            groupchatSelecteduserRecyclerviewFrame.showMenu {
                handleChangedNumbers()
            }
        }
    }

    override fun updateSelectedUser(userSelectedGridViewItem: GroupChatUserSelectedGridViewItem) {

        // Appends the item, scrolls to the new last index (with three items, index 2), then
        // refreshes the menu and counter.
        val doUpdateSelectedUser = {
            selectedUsersListAdapter.addUser(userSelectedGridViewItem)
            groupchatSelecteduserRecyclerview.scrollToPosition(selectedUsersListAdapter.items.size - 1)
            handleChangedNumbers()
        }

        // The first selected user is added only after the selection frame has been expanded
        if (selectedUsersListAdapter.items.isEmpty()) {
            groupchatSelecteduserRecyclerviewFrame.showMenu { doUpdateSelectedUser() }
        } else {
            doUpdateSelectedUser()
        }
    }

    abstract fun refreshToolbarMenu()

    /**
     * The strip is animated away only when the last user is removed, as when going from one user
     * to zero; the counts refresh in every case.
     */
    override fun updateDeselectUser(userSelectedGridViewItem: GroupChatUserSelectedGridViewItem) {
        selectedUsersListAdapter.removeUser(userSelectedGridViewItem)
        if (selectedUsersListAdapter.items.isEmpty()) {
            groupchatSelecteduserRecyclerviewFrame.animateGone()
        }
        handleChangedNumbers()
    }

    private fun handleChangedNumbers() {
        refreshToolbarMenu()
        showSelectedUserCounter()
    }

    /**
     * With 0 users the text is empty, 1 gives the singular string, and 5 gives the plural string
     * formatted with 5.
     */
    private fun showSelectedUserCounter() {
        val count = selectedUsersListAdapter.items.size
        groupchatSelecteduserRecyclerviewCountUsers.text = when (count) {
            0 -> ""
            1 -> getString(R.string.group_chat_one_selected_collegas)
            else -> {
                getString(
                    R.string.group_chat_multiple_selected_collegas,
                    count
                )
            }
        }
    }

    /**
     * The replacement runs on the UI thread through the activity, so this may be called from
     * another thread; when the fragment has no activity, the items are not applied.
     */
    override fun showItemsList(items: List<ViewItem>) {
        this@NewChatBaseFragment.activity?.runOnUiThread {
            userListAdapter.replaceItems(items)
        }
    }

    fun isPresenterInitialized() = this::presenter.isInitialized

    override fun goToNextScreenWithUsers(users: List<NewChatUser>) {
        fragmentNavigation.pushFragment(GroupChatFinishFragment.newInstance(users))
    }

    override fun setRefreshing(refreshing: Boolean) {
        // Posting defers the change to the refresh layout's message queue instead of applying it
        // during the current call.
        refreshLayout.post {
            refreshLayout.isRefreshing = refreshing
        }
    }

    /**
     * While loading, the activity's views are disabled and the progress bar is shown; passing
     * false reverses both. If the activity is not a BaseActivity, only the progress bar changes.
     */
    override fun shouldShowLoaderNewChat(showLoader: Boolean) {
        (activity as? BaseActivity)?.enableDisableViewGroup(!showLoader, null)
        loadingView.visibility = if (showLoader) View.VISIBLE else View.GONE
    }

    /**
     * Re-enables the activity's views, which shouldShowLoaderNewChat may have disabled, before the
     * chat starts.
     */
    override fun openChat(chatId: String, chatName: String, isGroup: Boolean) {
        (activity as? BaseActivity)?.enableDisableViewGroup(true, null)

        startActivity(
            ChatActivity.newInstance(
                activity as BaseActivity, chatId, isGroup, chatName
            )
        )
        // Clear the navigation stack once the chat screen has been started
        Handler().postDelayed({
            fragmentNavigation.clearStack()
        }, 500)
    }

    override fun onStart() {
        super.onStart()
        // The presenter holds this view only between onStart and onStop.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    /**
     * Each time the screen reappears, this clears the search text, scrolls the strip to its first
     * item and notifies the presenter; nothing happens until the presenter is assigned.
     */
    override fun willAppear() {
        if (isPresenterInitialized()) {
            searchBar.text = ""
            groupchatSelecteduserRecyclerview.scrollToPosition(0)
            presenter.willAppear()
        }
    }
}
