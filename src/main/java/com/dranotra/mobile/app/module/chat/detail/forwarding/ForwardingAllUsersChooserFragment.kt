/*
 * Lets the user pick recipients from a paged, searchable user list and forward one message to
 * them. newInstance packs the network flag, conversation id, message id and starting users into
 * the fragment arguments. onCreate rebuilds a ForwardingAllUsersChooserPresenter from those
 * arguments, and onViewCreated wires list scrolling, search text and the toolbar forward item to
 * that presenter. The presenter answers through the view interface to add users, mark the screen
 * busy, show or hide a loading dialog and finish the activity. hasPressedDone and the
 * selected-users adapter together decide whether the forward item is shown.
 */
package com.dranotra.mobile.app.module.chat.detail.forwarding

import android.os.Bundle
import android.view.LayoutInflater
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
import com.dranotra.mobile.app.common.widgets.ProgressDialog
import com.dranotra.mobile.app.databinding.FragmentNewChatBinding
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.composer.newchatbase.NewChatBaseFragment

class ForwardingAllUsersChooserFragment: NewChatBaseFragment(), ForwardingAllUsersChooserPresenter.ViewInterface {

    companion object
    {
        val CONVERSATION_ID = "CONVERSATION_ID"
        val MESSAGE_ID = "MESSAGE_ID"

        val ISMYNETWORK_KEY = "ISMYNETWORK_KEY"
        val USERS_KEY = "USERS_KEY"

        // The users are stored with putSerializable, which is why the parameter is a
        // java.util.ArrayList rather than a plain List.
        fun newInstance(isMyNetwork: Boolean, conversationId: String, messageId: String, users: java.util.ArrayList<NewChatUser>): ForwardingAllUsersChooserFragment {
            val data = Bundle()
            data.putBoolean(ISMYNETWORK_KEY, isMyNetwork)
            data.putString(CONVERSATION_ID, conversationId)
            data.putString(MESSAGE_ID, messageId)

            data.putSerializable(USERS_KEY, users)

            val fragment = ForwardingAllUsersChooserFragment()
            fragment.arguments = data
            return fragment
        }
    }

    internal var binding: FragmentNewChatBinding? = null
    var hasPressedDone = false
    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built only when the users, conversation id and message id all come back
        // non-null; if any one is missing, the screen backs out instead.
        arguments?.let {
            val isMyNetwork = it.getBoolean(ISMYNETWORK_KEY)
            // The safe cast gives null if the stored value is not an ArrayList, and that leads to
            // the back-out branch below.
            val users = it.getSerializable(USERS_KEY) as? java.util.ArrayList<NewChatUser>
            val conversationId = it.getString(CONVERSATION_ID)
            val messageId = it.getString(MESSAGE_ID)

            if(users != null && conversationId != null && messageId != null)
                presenter = ForwardingAllUsersChooserPresenter(model, conversationId, messageId, isMyNetwork, users)
            else
                activity?.onBackPressed()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentNewChatBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.groupchatListRecyclerview?.layoutManager = LinearLayoutManager(view.context)
        binding?.groupchatListRecyclerview?.adapter = this.userListAdapter

        // The cast depends on the LinearLayoutManager set just above. Reaching the end of the list
        // asks the presenter for the next page, and any scroll-state change hides the keyboard and
        // unfocuses the search bar.
        val scrollListener = object : OTPaginationScrollListener(binding?.groupchatListRecyclerview?.layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
                (presenter as ForwardingAllUsersChooserPresenter).fetchMoreUsers()
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                (activity as? BaseActivity)?.hideKeyboard()
                binding?.searchBar?.focus(false)
            }
        }
        binding?.groupchatListRecyclerview?.addOnScrollListener(scrollListener)

        //------------------------------------
        //selected users list
        binding?.groupchatSelecteduserRecyclerview?.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
        binding?.groupchatSelecteduserRecyclerview?.adapter = this.selectedUsersListAdapter
        binding?.groupchatSelecteduserRecyclerviewFrame?.visibility = View.GONE
        //------------------------------------

        //Disable SwipeToRefresh
        binding?.refreshLayout?.setOnRefreshListener {
            binding?.refreshLayout?.isRefreshing = false
            binding?.refreshLayout?.isEnabled = false
        }

        binding?.searchFrameLayout?.setOnClickListener { binding?.searchBar?.focus(true) }

        binding?.startGroupchatLayout?.visibility = View.GONE

        binding?.searchBar?.setOnSearchListener(object : FASearchBar.OnSearchListener {
            override fun onSearch(searchQuery: String) {
                // Each change in the search text goes to the presenter, and clearing the bar sends
                // an empty string through the same call.
                presenter.onTextChanged(searchQuery)
            }

            override fun onSearchClicked(searchQuery: String) {
            }

            override fun onClear() {
                presenter.onTextChanged("")
            }
        })

        binding?.toolbar?.setTitle(R.string.forward_to_title)

        // Every menu click is reported as handled, including items other than the forward action.
        binding?.toolbar?.setOnMenuItemClickListener { item: MenuItem ->
            if (item.itemId == R.id.action_chat_forward) {
                onDonePressed()
            }
            return@setOnMenuItemClickListener true
        }
    }

    override fun addUsersInList(items: List<ViewItem>) {
        userListAdapter.addAll(items)
    }

    override fun refreshToolbarMenu() {
        val doneMenuItem: MenuItem? = binding?.toolbar?.menu?.findItem(R.id.action_chat_forward)
        // The item shows only when at least one user is selected and no forward is under way. For
        // example, two selected users with hasPressedDone false show it, while the same two users
        // after Done hide it.
        doneMenuItem?.isVisible = selectedUsersListAdapter.items.isNotEmpty() && !hasPressedDone
    }

    private fun onDonePressed() {
        // This is set before the presenter is called, so the item hides at once and a second tap
        // cannot start another forward.
        hasPressedDone = true
        refreshToolbarMenu()
        (presenter as ForwardingAllUsersChooserPresenter).onDonePressed()
    }

    override fun onRefresh(isRefreshing: Boolean) {
        // While the presenter reports busy, the whole window ignores touches and the forward item
        // stays hidden. When busy ends, hasPressedDone goes back to false, so the item returns if
        // users are still selected.
        hasPressedDone = isRefreshing
        if(isRefreshing){
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }else {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
        refreshToolbarMenu()
    }

    override fun messageForwarded() {
        // Finishing the host activity closes the chooser together with its screen.
        activity?.finish()
    }

    override fun startLoadingDialog() {
        // The dialog is created on the first call only and reused by later calls.
        if(progressDialog == null) {
            progressDialog = ProgressDialog(requireContext()).apply {
                setMessage(R.string.msg_text_loading)
            }
        }
        progressDialog?.show()
    }

    override fun stopLoadingDialog() {
        progressDialog?.dismiss()
    }
}
