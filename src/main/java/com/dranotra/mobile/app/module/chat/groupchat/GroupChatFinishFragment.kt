/*
 * Final step of creating a group chat, where the user names the group, sees the chosen colleagues
 * and confirms. The selected users arrive through the arguments built by newInstance and feed a
 * GroupChatFinishPresenter created in onCreate. The presenter is attached in onStart and detached
 * in onStop. In between it calls back into this fragment to fill or shrink the horizontal user
 * list, toggle a loading state and open the new chat. The create menu item and the keyboard Done
 * action both hand the typed name to presenter.finishPressed.
 */
package com.dranotra.mobile.app.module.chat.groupchat

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.activity.BaseActivity
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.databinding.FragmentGroupchatBinding
import com.dranotra.mobile.app.module.chat.composer.NewChatUser
import com.dranotra.mobile.app.module.chat.detail.ChatActivity

class GroupChatFinishFragment : FAFragment(), GroupChatFinishPresenter.ViewInterface {

    companion object {
        fun newInstance(users: List<NewChatUser>): GroupChatFinishFragment {
            val args = Bundle().apply {
                // Copies the users into an ArrayList because putSerializable needs a Serializable
                // value.
                putSerializable(SELECTED_USERSLIST_KEY, ArrayList(users))
            }
            return GroupChatFinishFragment().apply { arguments = args }
        }

        val SELECTED_USERSLIST_KEY = "SELECTED_USERSLIST_KEY"
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so every access goes through a null check.
     */
    private var binding: FragmentGroupchatBinding? = null
    /**
     * Only assigned in onCreate when the argument list passes the type check; onStart and the
     * listeners use it directly.
     */
    private lateinit var presenter: GroupChatFinishPresenter

    private val selectedUsersListAdapter = BasicRecyclerAdapter<GroupChatUserGrid.GroupChatUserSelectedGridViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            val list = args.getSerializable(SELECTED_USERSLIST_KEY) as? ArrayList<*>
            // Checks each element before the unchecked cast to a list of NewChatUser.
            if (list?.all { user -> user is NewChatUser } != false) {
                presenter = GroupChatFinishPresenter(model, list as ArrayList<NewChatUser>)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentGroupchatBinding.inflate(layoutInflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        context?.let {
            binding?.groupchatSelecteduserRecyclerview?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            binding?.groupchatSelecteduserRecyclerview?.adapter = selectedUsersListAdapter
        }

        // Setup the back button
        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }

        // Setup the "create" button in the toolbar
        binding?.toolbar?.setOnMenuItemClickListener { menuItem ->
            if (menuItem.itemId == R.id.action_group_chat_users_selected_create) {
                presenter.finishPressed(binding?.groupchatEdittextGroupname?.text.toString())
            }
            // Returns true for every menu item, marking the click as handled.
            true
        }

        binding?.groupchatEdittextGroupname?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The create action is shown only while at least one colleague is selected and the
                // name is not blank.
                binding?.toolbar?.menu?.findItem(R.id.action_group_chat_users_selected_create)?.let { actionCreate ->
                    actionCreate.isVisible = !selectedUsersListAdapter.items.isEmpty() && !binding?.groupchatEdittextGroupname?.text.toString().isBlank()
                }
                // Shows how many characters are left, for example a limit of 30 with 12 typed
                // characters shows 18.
                binding?.groupchatNameCounter?.text = (resources.getInteger(R.integer.number_of_characters_groupchat)-s.toString().length).toString()
            }

        })

        binding?.groupchatEdittextGroupname?.setOnEditorActionListener{ editText, actionId, _ ->
            if(actionId == EditorInfo.IME_ACTION_DONE){
                // Done with an empty name does nothing; otherwise the keyboard is hidden and focus
                // is cleared before finishing.
                if(!binding?.groupchatEdittextGroupname?.text.isNullOrEmpty()) {
                    dismissKeyboard()
                    binding?.groupchatEdittextGroupname?.clearFocus()
                    presenter.finishPressed(binding?.groupchatEdittextGroupname?.text.toString())
                }
            }
            // Returning false leaves the editor action unconsumed.
            false
        }

        binding?.groupchatEdittextGroupname?.requestFocus()

        // Opens the soft keyboard on the name field that was focused just above.
        val imm: InputMethodManager? = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        binding?.groupchatEdittextGroupname?.let { imm?.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT) }


    }

    override fun showSelectedUsersList(items: List<GroupChatUserGrid.GroupChatUserSelectedGridViewItem>) {
        selectedUsersListAdapter.replaceItems(items)
        // Called after each list change so the heading count matches the adapter.
        showCountNumberOfCollegaues()
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.detachView()
    }

    override fun removeUser(user: User) {
        selectedUsersListAdapter.removeUser(user = user)
        showCountNumberOfCollegaues()
    }
    private fun showCountNumberOfCollegaues() {
        // 0 selected gives the generic label and 1 gives a singular text; any larger count is
        // passed into the plural string, so 3 selected yields that string formatted with 3.
        binding?.numberOfCollegaues?.text = when(selectedUsersListAdapter.items.size){
            0 -> getString(R.string.group_chat_collegas)
            1 ->
                getString(R.string.group_chat_one_selected_collegas)
            else ->
                getString(R.string.group_chat_multiple_selected_collegas ,selectedUsersListAdapter.items.size)
        }
    }


    override fun goToPreviousScreen() {
        activity?.onBackPressed()
    }

    override fun showLoadingCreatingGroup(isLoading: Boolean) {
        (activity as? BaseActivity)?.enableDisableViewGroup(!isLoading, null)
        binding?.loadingView?.isVisible = isLoading
    }

    override fun goToGroupChatScreenWithId(id: String, name: String?) {
        // Nothing happens unless the host is a BaseActivity. Views are re-enabled before the chat
        // screen opens because showLoadingCreatingGroup may have disabled them.
        if (activity is BaseActivity) {
            (activity as BaseActivity).enableDisableViewGroup(viewGroupEnabled = true, null)
            startActivity(ChatActivity.newInstance(context = activity as BaseActivity, externalId = id, isGroup = true, groupNameByUser = name))

            // Clear the fragment stack shortly after the chat screen has been started
            Handler().postDelayed({fragmentNavigation.clearStack()}, 500)
        }
    }
}
