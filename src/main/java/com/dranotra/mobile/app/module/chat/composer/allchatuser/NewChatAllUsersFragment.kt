/*
 * Shows a list of users to start a new chat with, and hands every user action to a presenter built
 * from the fragment's arguments. onCreate makes that presenter from the two flags and the starting
 * users. onViewCreated wires a vertical user list, a horizontal strip of selected users, the
 * search bar and the toolbar, and forwards scrolling to the end, search text and Next presses to
 * the presenter. The presenter calls back addUsersInList to add rows and refreshToolbarMenu to
 * update the Next item. The view binding exists from onCreateView until onDestroy, so each view
 * access goes through a null-safe call.
 */
package com.dranotra.mobile.app.module.chat.composer.allchatuser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import java.util.ArrayList

class NewChatAllUsersFragment : NewChatBaseFragment(), NewChatAllUsersPresenter.ViewInterface {

    private var binding : FragmentNewChatBinding? = null
    /**
     * requireArguments throws if the fragment has no arguments, so this only works for fragments
     * made through newInstance.
     */
    val titleId : Int get() = requireArguments().getInt(TITLE_KEY)

    companion object {
        val ISMYNETWORK_KEY = "ISMYNETWORK_KEY"
        val ISGROUPCHAT_KEY = "ISGROUPCHAT_KEY"
        val USERS_KEY = "USERS_KEY"
        val TITLE_KEY = "TITLE_KEY"

        /**
         * Builds the fragment with its title, flags and starting users in the arguments, so that
         * the system can recreate it.
         */
        fun newInstance(title : Int, isMyNetwork : Boolean, isGroupChat : Boolean, users : ArrayList<NewChatUser>) : NewChatAllUsersFragment {
            val args = Bundle()
            args.putBoolean(ISGROUPCHAT_KEY, isGroupChat)
            args.putBoolean(ISMYNETWORK_KEY, isMyNetwork)
            args.putSerializable(USERS_KEY, users)
            args.putInt(TITLE_KEY, title)
            val fragment = NewChatAllUsersFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val isMyNetwork = it.getBoolean(ISMYNETWORK_KEY)
            val isGroupChat = it.getBoolean(ISGROUPCHAT_KEY)
            // A safe cast: if the users are missing or of another type, no presenter is assigned
            // here, which is why the toolbar handler checks isPresenterInitialized.
            val users = it.getSerializable(USERS_KEY) as? ArrayList<NewChatUser>
            users?.let {
                presenter = NewChatAllUsersPresenter(model, isMyNetwork, isGroupChat, it)
            }
        }
    }

    override fun onCreateView(inflater : LayoutInflater, container : ViewGroup?, savedInstanceState : Bundle?) : View? {
        // Passes false because the fragment manager attaches the returned view to the container
        // itself.
        binding = FragmentNewChatBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, listeners that still fire reach only null-safe calls and do nothing.
        binding = null
    }

    override fun onViewCreated(view : View, savedInstanceState : Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.groupchatListRecyclerview?.layoutManager = LinearLayoutManager(view.context)
        binding?.groupchatListRecyclerview?.adapter = userListAdapter
        // Loads the next page at the end of the list and hides the keyboard while scrolling
        binding?.groupchatListRecyclerview?.addOnScrollListener(
            object : OTPaginationScrollListener(binding?.groupchatListRecyclerview?.layoutManager as LinearLayoutManager) {
                // Casts to the concrete presenter because paging is not part of the base presenter
                // calls used elsewhere in this fragment.
                override fun reachedEndOfList() {
                    (presenter as NewChatAllUsersPresenter).fetchMoreUsers()
                }

                // Runs on every change of scroll state, including when scrolling stops, so each
                // one hides the keyboard and unfocuses the search bar.
                override fun onScrollStateChanged(recyclerView : RecyclerView, newState : Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    (activity as? BaseActivity)?.hideKeyboard()
                    binding?.searchBar?.focus(false)
                }
            }
        )

        binding?.groupchatSelecteduserRecyclerview?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.groupchatSelecteduserRecyclerview?.adapter = selectedUsersListAdapter
        // The selected-users strip starts hidden.
        binding?.groupchatSelecteduserRecyclerviewFrame?.visibility = View.GONE
        binding?.refreshLayout?.setOnRefreshListener {
            // Stops the spinner at once and turns off pull-to-refresh, so one pull disables the
            // gesture without reloading the list.
            binding?.refreshLayout?.isRefreshing = false
            binding?.refreshLayout?.isEnabled = false
        }

        //Search bar
        binding?.searchFrameLayout?.setOnClickListener {
            binding?.searchBar?.focus(true)
        }

        //Group chat layout
        binding?.startGroupchatLayout?.visibility = View.GONE


        //Searchbar listener
        binding?.searchBar?.setOnSearchListener(
            object : FASearchBar.OnSearchListener {
                override fun onSearch(searchQuery : String) {
                    // Called as the text changes, so the presenter gets each edit of the query.
                    presenter.onTextChanged(searchQuery)
                }

                // Left empty: the query already reached the presenter through onSearch.
                override fun onSearchClicked(searchQuery : String) {
                }

                override fun onClear() {
                    // Passing an empty string makes a cleared box behave like an empty query.
                    presenter.onTextChanged("")
                }

            }
        )

        //ToolBar
        binding?.toolbar?.setTitle(titleId)
        binding?.toolbar?.setOnMenuItemClickListener {
            if (it.itemId == R.id.action_group_chat_users_selected_next && isPresenterInitialized()) {
                presenter.onNextPressed()
            }
            // Returns true for every menu item, so each click counts as handled even when nothing
            // was done.
            return@setOnMenuItemClickListener true
        }
    }

    override fun addUsersInList(items : List<ViewItem>) {
        // Appends rather than replaces, so pages fetched while scrolling add up in the list.
        userListAdapter.addAll(items)
    }

    override fun refreshToolbarMenu() {
        val menu = binding?.toolbar?.menu
        val nextMenuItem = menu?.findItem(R.id.action_group_chat_users_selected_next)
        // With zero selected users Next is hidden; once one user is selected it becomes visible.
        nextMenuItem?.isVisible = selectedUsersListAdapter.getItems().isNotEmpty()
    }
}
