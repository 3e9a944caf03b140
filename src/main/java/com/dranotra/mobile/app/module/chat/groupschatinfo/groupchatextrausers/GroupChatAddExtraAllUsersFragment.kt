/*
 * Screen for picking more users to add to an existing chat conversation. The screen's arguments
 * give the conversation id, the initial users and a network flag. onCreate turns them into a
 * GroupChatAddExtraAllUsersPresenter, and the view then sends it scroll-end paging requests,
 * search text and the done action. The presenter calls back to add rows, refresh the toolbar menu,
 * report progress and finish the activity once the users are added. The hasPressedDone flag and
 * the selected-users adapter together decide whether the done menu item is visible.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo.groupchatextrausers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FragmentNewChatBinding
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.allchatuser.GroupChatAddExtraAllUsersPresenter
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBaseFragment

class GroupChatAddExtraAllUsersFragment : NewChatBaseFragment(), GroupChatAddExtraAllUsersPresenter.ViewInterface {

    /**
     * Set in onCreateView, so every access goes through a null-safe call.
     */
    private var binding: FragmentNewChatBinding? = null

    companion object {
        /**
         * These keys link newInstance, which writes the arguments, to onCreate, which reads them.
         */
        val CONVERSATION_ID = "CONVERSATION_ID"
        val ISMYNETWORK_KEY = "ISMYNETWORK_KEY"
        val USERS_KEY = "USERS_KEY"

        /**
         * The values are kept in the fragment's arguments so that they are still there when the
         * system recreates the fragment.
         */
        fun newInstance(
            isMyNetwork: Boolean,
            conversationId: String,
            users: ArrayList<NewChatUser>
        ): GroupChatAddExtraAllUsersFragment {
            val args = Bundle().apply {
                putBoolean(ISMYNETWORK_KEY, isMyNetwork)
                putString(CONVERSATION_ID, conversationId)
                putSerializable(USERS_KEY, users)
            }
            val fragment = GroupChatAddExtraAllUsersFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * While true, the done menu item stays hidden, so the done action cannot be sent to the
     * presenter a second time.
     */
    var hasPressedDone = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            val isMyNetwork = it.getBoolean(ISMYNETWORK_KEY)
            // The safe cast gives null when the entry is missing or has a different type.
            val users = it.getSerializable(USERS_KEY) as? ArrayList<NewChatUser>
            val conversationId = it.getString(CONVERSATION_ID)
            // A presenter is built only when both the users and the conversation id exist. If
            // either is missing, no presenter is assigned here and the screen is left at once.
            if (users != null && conversationId != null) {
                presenter = GroupChatAddExtraAllUsersPresenter(
                    model,
                    conversationId,
                    isMyNetwork,
                    users
                )
            } else {
                activity?.onBackPressed()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNewChatBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.groupchatListRecyclerview?.layoutManager = LinearLayoutManager(view.context)
        binding?.groupchatListRecyclerview?.adapter = this.userListAdapter
        val scrollListener = object : OTPaginationScrollListener(
            binding?.groupchatListRecyclerview?.layoutManager as LinearLayoutManager) {
            // The cast relies on onCreate having assigned a GroupChatAddExtraAllUsersPresenter.
            override fun reachedEndOfList() {
                (presenter as GroupChatAddExtraAllUsersPresenter).fetchMoreUsers()
            }

            // Any change of scroll state closes the keyboard and drops search focus, so scrolling
            // the list dismisses typing.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                (activity as? BaseActivity)?.hideKeyboard()
                binding?.searchBar?.focus(false)
            }
        }
        binding?.groupchatListRecyclerview?.addOnScrollListener(scrollListener)

        binding?.groupchatSelecteduserRecyclerview?.layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.groupchatSelecteduserRecyclerview?.adapter = this.selectedUsersListAdapter
        // The strip of selected users starts hidden.
        binding?.groupchatSelecteduserRecyclerviewFrame?.visibility = View.GONE

        // Pull-to-refresh is not needed here, so it is stopped and disabled on first use
        binding?.refreshLayout?.setOnRefreshListener {
            binding?.refreshLayout?.isRefreshing = false
            binding?.refreshLayout?.isEnabled = false
        }

        binding?.searchFrameLayout?.setOnClickListener {
            binding?.searchBar?.focus(true)
        }

        // This screen adds users to a chat that already exists, so the start-group-chat area is
        // not shown.
        binding?.startGroupchatLayout?.visibility = View.GONE

        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            // Search runs through onSearch, so a click on the search action does nothing here.
            // Clearing the field sends an empty query, which the presenter receives like any other
            // text.
            override fun onSearchClicked(searchQuery: String) {}

            override fun onSearch(searchQuery: String) {
                presenter.onTextChanged(searchQuery)
            }

            override fun onClear() {
                presenter.onTextChanged("")
            }
        })

        binding?.toolbar?.setTitle(R.string.add_new_groupmembers_to_chat)
        binding?.toolbar?.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_group_chat_add_extra_users) {
                onDonePressed()
            }
            // Returning true marks every menu click as handled, including clicks on items other
            // than done.
            return@setOnMenuItemClickListener true
        }
    }

    override fun addUsersInList(items: List<com.dranotra.mobile.app.common.adapter.ViewItem>) {
        this.userListAdapter.addAll(items)
    }

    override fun refreshToolbarMenu() {
        val item = binding?.toolbar?.menu?.findItem(R.id.action_group_chat_add_extra_users)
        // For example, with two users selected and done not yet pressed, the item is shown. It is
        // hidden when no user is selected or once done has been pressed.
        item?.isVisible = this.selectedUsersListAdapter.items.isNotEmpty() && !hasPressedDone
    }

    private fun onDonePressed() {
        // The flag is set before the menu is refreshed, so the done item disappears before the
        // presenter starts its work.
        this.hasPressedDone = true
        refreshToolbarMenu()
        (presenter as GroupChatAddExtraAllUsersPresenter).onDonePressed()
    }

    override fun onRefresh(isRefreshing: Boolean) {
        // The flag follows the presenter's progress. When the request ends, it becomes false again
        // and the done item can reappear if users are still selected.
        this.hasPressedDone = isRefreshing

        if (isRefreshing) {
            // While the request runs, the whole window ignores touches, so the selection cannot
            // change until the flag is cleared below.
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }

        refreshToolbarMenu()
    }

    override fun usersAddedToGroup() {
        // Ends the whole activity rather than only this fragment once the presenter reports that
        // the users were added.
        activity?.finish()
    }
}
