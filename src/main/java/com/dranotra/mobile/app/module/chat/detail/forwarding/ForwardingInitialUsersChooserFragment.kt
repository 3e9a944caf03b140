/*
 * Lets the user pick recipients for forwarding one message from a conversation, using the
 * presenter, model and two list adapters inherited from NewChatBaseFragment. The arguments from
 * newBundle are read in onCreate to build the presenter, and onViewCreated then wires the list,
 * search bar, refresh layout and toolbar to it. Search text goes to the presenter, which calls
 * back through the view interface to add rows, open the full chooser, show loading and report
 * completion. The hasPressedDone flag, the current selection and the refresh state together decide
 * whether the forward menu item is shown.
 */
package com.dranotra.mobile.app.module.chat.detail.forwarding

import android.os.Bundle
import android.view.LayoutInflater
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
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FragmentNewChatBinding
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBaseFragment

class ForwardingInitialUsersChooserFragment : NewChatBaseFragment(), ForwardingInitialUsersChooserPresenter.ViewInterface {

    private var binding: FragmentNewChatBinding? = null
    private var progressDialog: ProgressDialog? = null

    companion object {

        private const val CONVERSATION_ID = "CONVERSATION_ID"
        private const val MESSAGE_ID = "MESSAGE_ID"
        /**
         * Both keys must be set: onCreate builds the presenter only when the conversation id and
         * the message id are both non-null strings.
         */
        fun newBundle(conversationId: String, messageId: String) = Bundle().apply {
            putString(CONVERSATION_ID, conversationId)
            putString(MESSAGE_ID, messageId)
        }
    }

    /* LIFECYCLE */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val conversationId = arguments?.getString(CONVERSATION_ID)
        if (conversationId != null) {

            // If either argument is missing, no presenter is assigned here, so later presenter
            // calls depend on whatever the base class holds.
            arguments?.getString(MESSAGE_ID)?.also {
                presenter = ForwardingInitialUsersChooserPresenter(model, conversationId, it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = FragmentNewChatBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.groupchatListRecyclerview?.layoutManager = LinearLayoutManager(view.context)
        binding?.groupchatListRecyclerview?.adapter = userListAdapter

        // reachedEndOfList is empty, so scrolling to the end loads nothing more. Any change in
        // scroll state hides the keyboard and takes focus off the search bar.
        val scrollListener = object : OTPaginationScrollListener(binding?.groupchatListRecyclerview?.layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                (activity as? BaseActivity)?.hideKeyboard()
                binding?.searchBar?.focus(false)
            }
        }
        binding?.groupchatListRecyclerview?.addOnScrollListener(scrollListener)

        binding?.groupchatSelecteduserRecyclerview?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        binding?.groupchatSelecteduserRecyclerview?.adapter = selectedUsersListAdapter

        // Hide selected users in horizontal list
        binding?.groupchatSelecteduserRecyclerviewFrame?.visibility = View.GONE

        // The spinner is stopped at once and the layout is disabled, so a pull-to-refresh reloads
        // nothing and can happen only once.
        binding?.refreshLayout?.setOnRefreshListener {
            binding?.refreshLayout?.isRefreshing = false
            binding?.refreshLayout?.isEnabled = false
        }

        binding?.searchFrameLayout?.setOnClickListener {
            binding?.searchBar?.focus(true)
        }

        binding?.startGroupchatLayout?.visibility = View.GONE

        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onSearch(searchQuery: String) {
                // Typing and clearing both reach the presenter through onTextChanged, and a clear
                // sends an empty query.
                presenter.onTextChanged(searchQuery)
            }

            override fun onSearchClicked(searchQuery: String) {
            }

            override fun onClear() {
                presenter.onTextChanged("")
            }
        })

        binding?.toolbar?.setTitle(R.string.forward_to_title)
        // The listener returns true for every item, so all menu clicks are consumed, but only the
        // forward action does anything.
        binding?.toolbar?.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.action_chat_forward) {
                onDonePressed()
            }
            true
        }
    }

    /* ForwardingInitialUsersChooserPresenter.ViewInterface */

    override fun addUsersInList(items: List<ViewItem>) {
        userListAdapter.addAll(items)
    }

    override fun showMoreUsersPressed(isMyNetwork: Boolean, conversationId: String, messageId: String, users: ArrayList<NewChatUser>) {

        val fragment = ForwardingAllUsersChooserFragment.newInstance(isMyNetwork, conversationId, messageId, users)
        fragment.let {
            // The full chooser replaces this fragment in R.id.container and is added to the back
            // stack, so Back returns here.
            activity?.supportFragmentManager?.beginTransaction()
                    ?.setCustomAnimations(
                            R.anim.enter_from_right,
                            R.anim.exit_to_left,
                            R.anim.enter_from_left,
                            R.anim.exit_to_right
                    )
                    ?.replace(
                            R.id.container,
                            it,
                            "findThisFragment"
                    )
                    ?.addToBackStack(null)
                    ?.commit()
        }
    }

    override fun refreshToolbarMenu() {
        // Shown only when at least one user is selected and done has not been pressed. For
        // example, with two selected users the item is visible, and once done is tapped it is
        // hidden.
        binding?.toolbar?.menu?.findItem(R.id.action_chat_forward)?.isVisible = !selectedUsersListAdapter.getItems().isNullOrEmpty() && !hasPressedDone
    }

    /**
     * Written both by onDonePressed and by onRefresh, so refresh callbacks from the presenter can
     * restore the menu item.
     */
    var hasPressedDone = false
    private fun onDonePressed() {
        // Set before the presenter call so the item disappears at once and cannot be tapped a
        // second time while forwarding runs.
        hasPressedDone = true
        refreshToolbarMenu()

        (presenter as ForwardingInitialUsersChooserPresenter).onDonePressed()
    }

    override fun startLoadingDialog() {
        // The dialog is created on first use and then reused, so repeated calls show the same
        // instance.
        progressDialog ?: let {
            progressDialog = ProgressDialog(requireContext())
            progressDialog?.setMessage(R.string.msg_text_loading)
        }

        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }

    override fun onRefresh(isRefreshing: Boolean) {
        // While refreshing, the window ignores touches and the menu item is hidden. When
        // refreshing ends, the flag is cleared, so the item shows again if a selection remains.
        hasPressedDone = isRefreshing
        if (isRefreshing) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        refreshToolbarMenu()
    }

    override fun messageForwarded() {
        // Finishes the whole host activity rather than popping this fragment.
        activity?.finish()
    }

}
