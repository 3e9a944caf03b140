/*
 * Wires the first new-chat page's views to a presenter made in onCreate from the base fragment's
 * model. onViewCreated routes pull to refresh, search input, the group-chat button and the
 * toolbar's next item to that presenter. The presenter calls back to set the title, show the
 * group-chat button, update the next item and open the full list of one section. The binding
 * exists only between onCreateView and onDestroyView, and every use goes through it null-safely,
 * so callbacks outside that span change nothing.
 */
package com.dranotra.mobile.app.module.chat.composer.initialusers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.widgets.FASearchBar
import com.dranotra.mobile.app.databinding.FragmentNewChatBinding
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.allchatuser.NewChatAllUsersFragment
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBaseFragment
import java.util.ArrayList

/**
 * First page of a new chat: the colleagues of the current network and of the other networks of
 * the organisation, with "show more" cards leading to [NewChatAllUsersFragment]. Tapping a user
 * opens a private chat; "start a group chat" switches to selecting several users.
 */
class NewChatInitialUsersFragment : NewChatBaseFragment(), NewChatInitialUserPresenter.ViewInterface {

    /**
     * Null outside the view's lifetime; cleared in onDestroyView so the destroyed views are not
     * kept.
     */
    private var binding: FragmentNewChatBinding? = null

    companion object {
        fun newInstance(): NewChatInitialUsersFragment = NewChatInitialUsersFragment()
    }

    /**
     * Casts the base class's presenter, which is only this type once onCreate has set it.
     */
    private val initialUserPresenter: NewChatInitialUserPresenter
        get() = presenter as NewChatInitialUserPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before onStart, where the base class attaches the view.
        presenter = NewChatInitialUserPresenter(model)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNewChatBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.groupchatListRecyclerview?.layoutManager = LinearLayoutManager(view.context)
        binding?.groupchatListRecyclerview?.adapter = userListAdapter
        // Hides the keyboard while the list is scrolled
        binding?.groupchatListRecyclerview?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Only the start of a drag reacts; flings and settling do not hide the keyboard
                // again.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    (activity as? BaseActivity)?.hideKeyboard()
                    binding?.searchBar?.focus(false)
                }
            }
        })

        binding?.groupchatSelecteduserRecyclerview?.layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.groupchatSelecteduserRecyclerview?.adapter = selectedUsersListAdapter
        // The strip of picked users starts hidden.
        binding?.groupchatSelecteduserRecyclerviewFrame?.visibility = View.GONE

        // Pull to refresh loads the initial users again
        binding?.refreshLayout?.setOnRefreshListener {
            // Reloads the initial users through the presenter.
            initialUserPresenter.fetchUsers()
        }

        //Search bar
        binding?.searchFrameLayout?.setOnClickListener {
            binding?.searchBar?.focus(true)
        }
        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onSearch(searchQuery: String) {
                // Each change of the query is passed on, including partial text while typing.
                presenter.onTextChanged(searchQuery)
            }

            // Submitting only closes the keyboard and unfocuses the bar; the query was already
            // sent by onSearch.
            override fun onSearchClicked(searchQuery: String) {
                (activity as? BaseActivity)?.hideKeyboard()
                binding?.searchBar?.focus(false)
            }

            override fun onClear() {
                // An empty query shows the initial users again.
                presenter.onTextChanged("")
            }
        })

        //Group chat layout: hidden until the presenter tells whether group chats are enabled
        binding?.startGroupchatLayout?.visibility = View.GONE
        binding?.startGroupchatLayout?.setOnClickListener {
            initialUserPresenter.onStartGroupChatClicked()
            // Hidden right after the tap; showGroupChatButtonIfChatEnabled keeps it hidden from
            // then on while the presenter is in group mode.
            binding?.startGroupchatLayout?.visibility = View.GONE
        }

        //ToolBar
        setTitleScreen()
        binding?.toolbar?.setOnMenuItemClickListener {
            // The guard skips the next item while no presenter is set. Every menu click is
            // consumed, whatever its item.
            if (it.itemId == R.id.action_group_chat_users_selected_next && isPresenterInitialized()) {
                presenter.onNextPressed()
            }
            return@setOnMenuItemClickListener true
        }
    }

    override fun showMoreUsersPressed(isMyNetwork: Boolean, isGroupChat: Boolean, users: ArrayList<NewChatUser>) {
        // The pushed page gets the presenter's title, which section it shows, whether group mode
        // is on and that section's users.
        fragmentNavigation.pushFragment(
            NewChatAllUsersFragment.newInstance(initialUserPresenter.title, isMyNetwork, isGroupChat, users)
        )
    }

    override fun setTitleScreen() {
        binding?.toolbar?.setTitle(initialUserPresenter.title)
    }

    override fun showGroupChatButtonIfChatEnabled(shouldShow: Boolean) {
        // Once in group mode the button stays hidden.
        val show = shouldShow && !initialUserPresenter.isGroupChat
        // For example, chats enabled (shouldShow true) but already in group mode gives GONE; only
        // enabled and not yet in group mode gives VISIBLE.
        binding?.startGroupchatLayout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun refreshToolbarMenu() {
        val menu = binding?.toolbar?.menu
        val nextMenuItem = menu?.findItem(R.id.action_group_chat_users_selected_next)
        // Next is visible only while at least one user is picked; without a menu nothing changes.
        nextMenuItem?.isVisible = selectedUsersListAdapter.getItems().isNotEmpty()
    }
}
