/*
 * Shows the archived chats as a paged, pull-to-refresh list and acts as the passive view of a
 * presenter. User events go to the presenter: reaching the list end, pulling to refresh, tapping
 * retry and resuming. The presenter answers through the View methods below, which fill, append to
 * or edit the adapter, toggle the loading and error overlay, and open chats, profiles or group
 * info. The presenter is built and attached in onAttach and detached in onDetach, so it exists
 * before onViewCreated calls it. The binding lives only between onCreateView and onDestroyView, so
 * presenter callbacks reach the views through safe calls.
 */
package com.dranotra.mobile.app.module.chat.list.archived

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.FragmentArchivedChatListBinding
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.groupschatinfo.GroupChatInfoActivity
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * Archived chats fragment.
 *
 * Displays a list of archived chats.
 *
 */
class ArchivedChatsFragment : FAFragment(), ArchivedChatsMVPInterfaces.View {

    // Presenter for archived chats functionalities
    lateinit var presenter: ArchivedChatsMVPInterfaces.Presenter

    // View bindings
    private var binding: FragmentArchivedChatListBinding? = null

    // Should update list or not?
    private var shouldUpdate = false

    // Adapter for chat list item
    private val adapter = BasicRecyclerAdapter<ViewItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Verify model validity
        model.isValid()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Data binding
        binding = DataBindingUtil.inflate<FragmentArchivedChatListBinding>(
            inflater,
            R.layout.fragment_archived_chat_list,
            container,
            false
        )
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the destroyed view hierarchy; any later presenter callback
        // then becomes a no-op through the safe calls instead of touching dead views.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Toolbar
        binding?.toolbar?.setNavigationOnClickListener {
            activity?.onBackPressed()
        }

        // RecyclerView
        binding?.recyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerView?.adapter = adapter
        // The listener takes the layout manager assigned on the line above, and the cast depends
        // on that order. Each time the list end is reached, the presenter is asked for the next
        // page.
        binding?.recyclerView?.addOnScrollListener(object : OTPaginationScrollListener(binding?.recyclerView?.layoutManager as LinearLayoutManager) {
            override fun reachedEndOfList() {
                presenter.scrolledToBottom()
            }
        })

        // This prevent flickering when reloading a cell.
        (binding?.recyclerView?.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Refresh layout
        binding?.refreshLayout?.setOnRefreshListener {
            // This uses the no-argument refresh, unlike the refresh(true) that onResume issues
            // after returning from a chat.
            presenter.refresh()
        }

        // Let inform the presenter that the view has been created.
        presenter.created()
    }

    override fun onResume() {
        super.onResume()
        // shouldUpdate is set only by openChat, so returning from a chat reloads the list once;
        // resetting the flag stops later resumes from reloading again.
        if (shouldUpdate) {
            presenter.refresh(true)
            shouldUpdate = false
        }
    }

    /**
     * This can run before onAttach has assigned the presenter, and the isInitialized check avoids
     * the lateinit exception in that case.
     */
    override fun resumeFragmentLifecycleEvent() {
        if (this::presenter.isInitialized) {
            presenter.resumed()
        }
    }

    /**
     * A new presenter is built from the model on every attach. Attaching the view here, before
     * onViewCreated, lets presenter.created() call back into this fragment.
     */
    override fun onAttach(activity: Context) {
        super.onAttach(activity)

        val userDataManager = model.userDataManager
        val chatDataManager = model.chatDataManager
        val eventBus = model.eventBus
        val analytics = model.analytics


        presenter = ArchivedChatsPresenter(
            userDataManager = userDataManager,
            chatDataManager = chatDataManager,
            eventBus = eventBus,
            analytics = analytics

        )
        presenter.attachView(this)
    }

    override fun onDetach() {
        super.onDetach()
        presenter.detachView()
    }

    override fun onStart() {
        super.onStart()
        // Both onStart and onStop make the bottom bar visible when the host is MainActivity.
        if (activity is MainActivity) {
            (activity as MainActivity).bottomBar?.visibility = View.VISIBLE
        }
    }

    override fun onStop() {
        super.onStop()
        if (activity is MainActivity) {
            (activity as MainActivity).bottomBar?.visibility = View.VISIBLE
        }
    }

    override fun startLoading() {
        // During a pull-to-refresh the swipe spinner already shows progress, so the overlay loader
        // is skipped to avoid two indicators.
        if (binding?.refreshLayout?.isRefreshing == true) {
            return
        }
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        // Both indicators are cleared, whichever of them was started.
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun showError() {
        binding?.loadingErrorView?.showError(
            errorTitle = getString(R.string.error_title_text),
            errorMessage = getString(R.string.unknown_error_dialog_body),
            imgResIdBackground = R.drawable.chat,
            imgResIdForeground = R.drawable.chat_primary
        )

        // Retry runs the same presenter refresh as pull-to-refresh.
        binding?.loadingErrorView?.onRetry(listener = {
            presenter.refresh()
        }, btnTextRes = R.string.try_again, btnIcon = R.drawable.ic_refresh)

    }

    /**
     * This uses the same overlay as showError, but no retry listener is registered here.
     */
    override fun showEmptyScreen() {
        binding?.loadingErrorView?.showError(
            errorTitle = getString(R.string.empty_chat_archived_title),
            errorMessage = getString(R.string.empty_chat_archived_description),
            imgResIdBackground = R.drawable.chat,
            imgResIdForeground = R.drawable.chat_primary
        )
    }

    override fun updateConversations(items: List<ChatListViewItem>) {
        // The whole list is replaced, whereas appendToChats adds a page after the existing items.
        adapter.replaceItems(items)
    }

    override fun updateConversation(item: ChatListViewItem) {
        adapter.updateConversation(item)
    }

    override fun addListLoader(loader: ViewItem) {
        // The loader is appended as the last item. removeListLoader removes it by the instance it
        // is given, so the presenter must pass the same object to both calls.
        adapter.addAll(mutableListOf(loader))
    }

    override fun removeListLoader(loader: ViewItem) {
        adapter.remove(loader)
    }

    override fun appendToChats(items: List<ChatListViewItem>) {
        adapter.addAll(items)
    }

    override fun removeConversation(conversationId: String) {
        adapter.removeConversation(conversationId)
    }

    override fun openChat(chatId: String, isGroup: Boolean?) {
        activity?.also {
            // The flag is set before launching the chat, so onResume refreshes the list when the
            // user comes back.
            shouldUpdate = true
            val chatName = presenter.getChatName(chatId)
            startActivity(ChatActivity.newInstance(it, chatId, isGroup, chatName))
            it.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }

    override fun openProfileInfo(id: String) {
        // The profile is pushed onto the in-app fragment navigation, while chats and group info
        // open as new activities.
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(id) as Fragment)
    }

    override fun openGroupInfo(conversationId: String) {
        context?.also {
            val intent = GroupChatInfoActivity.Contract().createIntent(it, GroupChatInfoActivity.GroupChatInfoConfig(conversationId))
            startActivity(intent)
            activity?.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }

    override fun openBottomSheet(dialog: ActionSheetDialog) {
        dialog.show(childFragmentManager, "custombottomsheet")
    }

    override fun showActionDialog(name: String, titleId: Int, messageId: Int, positiveId: Int, negativeId: Int, action: () -> Unit) {
        context?.also {
            val builder = AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
            // The title string is formatted with name as its argument. Only the positive button
            // runs action, and the negative button just dismisses the dialog.
            builder
                    .setTitle(getString(titleId, name))
                    .setMessage(getString(messageId))
                    // Add the buttons
                    .setPositiveButton(getString(positiveId)) { dialog, id -> action.invoke() }
                    .setNegativeButton(getString(negativeId), null)
                    .show()
        }
    }

    override fun didStartSwiping(conversationId: String) {
        // Any other open swipe layouts are closed, so only the conversation being swiped stays
        // open.
        adapter.closeOtherLayouts(conversationId)
    }

    override fun closePage() {
        // Closing goes through back navigation, the same as the toolbar's navigation button.
        activity?.onBackPressed()
    }
}
