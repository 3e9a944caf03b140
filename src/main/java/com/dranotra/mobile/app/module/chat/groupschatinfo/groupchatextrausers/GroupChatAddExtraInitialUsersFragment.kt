/*
 * Lets the user choose more members for an existing group conversation. The conversation id comes
 * from the fragment arguments and is handed to the presenter built in onCreate. The presenter
 * fills the shared user list through addUsersInList, and search text goes back to it through
 * onTextChanged. Pressing done hides the action and asks the presenter to commit the new members.
 * While that runs, onRefresh blocks touches on the window, and usersAddedToGroup closes the
 * hosting activity.
 */
package com.dranotra.mobile.app.module.chat.groupschatinfo.groupchatextrausers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FragmentNewChatBinding
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBaseFragment

class GroupChatAddExtraInitialUsersFragment : NewChatBaseFragment(),
    GroupChatAddExtraInitialUsersPresenter.ViewInterface {
    private var binding: FragmentNewChatBinding? = null
    /**
     * While true, refreshToolbarMenu keeps the done action hidden even when users are selected, so
     * a second press cannot reach the presenter during a pending request.
     */
    var hasPressedDone = false
    companion object {
        val CONVERSATION_ID = "CONVERSATION_ID"

        fun newBundle(id: String) = Bundle().apply {
            putString(CONVERSATION_ID, id)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is only assigned when the id is present, which newBundle guarantees.
        arguments?.getString(CONVERSATION_ID)?.let {
            presenter = GroupChatAddExtraInitialUsersPresenter(model, conversationId = it)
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?){
        super.onViewCreated(view, savedInstanceState)
        binding?.groupchatListRecyclerview?.layoutManager = LinearLayoutManager(view.context)
        binding?.groupchatListRecyclerview?.adapter = userListAdapter
        // reachedEndOfList is empty, so scrolling never loads further pages here. The listener
        // only dismisses the keyboard and search focus when the scroll state changes.
        val scrollListener: OTPaginationScrollListener = object :
            OTPaginationScrollListener(binding?.groupchatListRecyclerview?.layoutManager as LinearLayoutManager) {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // On scroll, hide keyboard & remove focus from search bar
                if (activity is BaseActivity) (activity as BaseActivity).hideKeyboard()
                binding?.searchBar?.focus(false)
            }


            override fun reachedEndOfList() {
            }
        }
        binding?.groupchatListRecyclerview?.addOnScrollListener(scrollListener)
        binding?.groupchatSelecteduserRecyclerview?.layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.groupchatSelecteduserRecyclerview?.adapter = selectedUsersListAdapter
        // The selected-users strip starts hidden.
        binding?.groupchatSelecteduserRecyclerviewFrame?.visibility = View.GONE
        // The first pull stops the spinner and disables the gesture, so pull-to-refresh does no
        // work on this screen.
        binding?.refreshLayout?.setOnRefreshListener {
            binding?.refreshLayout?.isRefreshing = false
            binding?.refreshLayout?.isEnabled = false
        }

        // Focus on search bar when clicked
        binding?.searchFrameLayout?.setOnClickListener {
            binding?.searchBar?.focus(true)
        }
        // The start-group layout from the shared new-chat layout is not used when adding to an
        // existing group.
        binding?.startGroupchatLayout?.visibility = View.GONE


        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onSearch(searchQuery: String) {
                presenter.onTextChanged(searchQuery)
            }

            override fun onSearchClicked(searchQuery: String) {
            }

            override fun onClear() {
                // Clearing the search sends an empty query, so the presenter restores the
                // unfiltered list.
                presenter.onTextChanged("")
            }
        })

        // Toolbar
        binding?.toolbar?.setTitle(R.string.add_new_groupmembers_to_chat)
        // Every item is reported as consumed, including ones other than the done action.
        binding?.toolbar?.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.action_group_chat_add_extra_users) {
                onDonePressed()
            }
            return@setOnMenuItemClickListener true
    }
    }
    override fun addUsersInList(items: List<ViewItem>) {
        userListAdapter.addAll(items)
    }


    override fun showMoreUsersPressed(
        isMyNetwork: Boolean,
        conversationId: String,
        users: ArrayList<NewChatUser>
    ) {
        // Open AllUsers (Extra list of users if we have network)
        val fragment = GroupChatAddExtraAllUsersFragment.newInstance(isMyNetwork, conversationId, users)
        // The all-users screen replaces this one inside R.id.container and is added to the back
        // stack, so Back returns here with the reverse slide animations.
        activity?.supportFragmentManager?.let {
            it.beginTransaction()
                .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)
                .replace(R.id.container, fragment, "findThisFragment")
                .addToBackStack(null)
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.new_chat_menu, menu)
        // The done action stays hidden until refreshToolbarMenu finds at least one selected user.
        menu.findItem(R.id.action_group_chat_add_extra_users)?.isVisible = false // Hide by default
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_group_chat_add_extra_users) {
            // The same done handling is reached from the options menu as well as from the toolbar
            // listener.
            onDonePressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun refreshToolbarMenu() {
        // Example: with two selected users and hasPressedDone false, the action is visible. After
        // done is pressed, hasPressedDone becomes true and the action is hidden.
        binding?.toolbar?.menu?.findItem(R.id.action_group_chat_add_extra_users)?.isVisible = selectedUsersListAdapter.items.isNotEmpty() && !hasPressedDone
    }

    private fun onDonePressed() {
        hasPressedDone = true
        refreshToolbarMenu()
        (presenter as GroupChatAddExtraInitialUsersPresenter).onDonePressed()
    }

    override fun onRefresh(isRefreshing: Boolean) {
        // Block touches on the window while refreshing
        hasPressedDone = isRefreshing
        if (isRefreshing) {
            // FLAG_NOT_TOUCHABLE makes the entire window ignore touches until clearFlags runs in
            // the false branch.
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
        if (activity != null) {
            // Finishing the activity closes this flow once the presenter reports that the users
            // were added.
            activity?.finish()
        }
    }
}
