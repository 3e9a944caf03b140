/*
 * Shows the user's chat conversations in a paged, pull-to-refresh list and acts as the view that
 * ChatListPresenter drives. The presenter is created and attached in onActivityCreated, detached
 * in onDestroyView and dropped in onDestroy. It pushes rows through the view callbacks, which
 * route to adapter extension functions at the bottom of the class; these find rows by
 * conversationId or by the ArchivedChatsCounterCell type. A request to open a chat that arrives
 * before the initial load finishes is parked in openChatRequested and replayed by
 * initialLoadReady(). The flags refreshConversations and openedArchivedPage make the list reload
 * when the user returns from a pushed screen or activity.
 */
package com.dranotra.mobile.app.module.chat.list.overview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.fragment.FAMainPageFragment
import com.dranotra.mobile.app.common.view.OTPaginationScrollListener
import com.dranotra.mobile.app.databinding.FragmentChatListBinding
import com.dranotra.mobile.app.module.chat.composer.initialusers.NewChatInitialUsersFragment
import com.dranotra.mobile.app.module.chat.detail.ChatActivity
import com.dranotra.mobile.app.module.chat.groupschatinfo.GroupChatInfoActivity
import com.dranotra.mobile.app.module.chat.list.archived.ArchivedChatsFragment
import com.dranotra.mobile.app.module.chat.list.archived.closeOtherLayouts
import com.dranotra.mobile.app.module.chat.list.cells.ArchivedChatsCounterCell
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem
import com.dranotra.mobile.app.module.main.MainActivity
import com.dranotra.mobile.app.module.profile.ProfileFragment
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

class ChatListFragment : FAMainPageFragment(), ChatListPresenter.ViewInterface {

    companion object {
        /**
         * Stores the instance number under FAFragment.ARGS_INSTANCE, so each tab instance can be
         * told apart through the fragment arguments.
         */
        fun newInstance(instance: Int) = ChatListFragment().apply {
            arguments = Bundle().apply {
                putInt(FAFragment.ARGS_INSTANCE, instance)
            }
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView; the `!!` uses in onViewCreated depend on
     * onCreateView having run first.
     */
    private var binding: FragmentChatListBinding? = null

    /**
     * Lives from onActivityCreated to onDestroy, so it outlives the view; callbacks use `?.`
     * because they can fire after onDestroy.
     */
    internal var presenter: ChatListPresenter? = null

    private var didStart = false
    private var adapter = BasicRecyclerAdapter<ViewItem>()
    /**
     * Set when the archived chats page is pushed and cleared in willAppear after the list has been
     * reloaded once.
     */
    private var openedArchivedPage = false
    /**
     * Set to true by the initialLoadReady() callback and never reset to false.
     */
    var initialLoadReady = false
    /**
     * Holds at most one pending chat; a later openChat before the load finishes replaces the
     * earlier one.
     */
    var openChatRequested: OpenChatRequested? = null
    /**
     * Set before leaving for a new chat, a chat or group info, and cleared in onResume after one
     * updateConversations call.
     */
    private var refreshConversations = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        var chatDataManager = model.chatDataManager
        var userDataManager = model.userDataManager
        // The current organisation is read once here, so a later change of organisation does not
        // reach this presenter.
        presenter = ChatListPresenter(model, chatDataManager, userDataManager.currentOrganisation)
        presenter?.attachView(this)
    }

    override fun onDestroy() {
        presenter = null
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate<FragmentChatListBinding>(inflater, R.layout.fragment_chat_list, container, false)

        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener returns true for every menu item, so every click counts as handled, but
        // only the new-chat item does anything.
        binding?.toolbar?.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_new_chatmessage -> {
                    presenter!!.didClickNewConversationButton()
                }
            }
            true
        }

        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.layoutManager = LinearLayoutManager(context)
        // The pagination listener below needs this same LinearLayoutManager to work out how near
        // the list is to its end.
        val lm = binding!!.recyclerView.layoutManager as LinearLayoutManager

        // Uses `presenter?.` so a scroll event after the presenter is dropped does nothing.
        var scrollListener = object : OTPaginationScrollListener(lm) {
            override fun reachedEndOfList() {
                presenter?.loadMoreItems()
            }
        }

        (binding!!.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Change animations were turned off just above, so the in-place notifyItemChanged calls
        // from the adapter helpers update a row without a crossfade.
        binding!!.recyclerView.addOnScrollListener(scrollListener)
        binding!!.refreshLayout.setOnRefreshListener {
            presenter!!.refreshConversations()
        }
    }

    override fun onDestroyView() {
        // Detaches before clearing binding so the presenter stops calling view methods that would
        // touch a view that no longer exists.
        presenter?.detachView()
        binding = null

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads once after returning from a screen that could have changed conversations, then
        // clears the flag so later resumes skip it.
        if (refreshConversations) {
            presenter?.updateConversations()
            refreshConversations = false
        }
    }

    override fun onStop() {
        // Only dismisses the keyboard when a view still holds focus.
        if (activity?.currentFocus != null) {
            dismissKeyboard()
        }
        super.onStop()
    }

    override fun startLoading() {
        // During a pull-to-refresh the swipe spinner already shows progress, so the full loading
        // view is not shown as well.
        if (binding?.refreshLayout?.isRefreshing == true) {
            return
        }
        binding?.loadingErrorView?.isLoading(true)
    }

    override fun stopLoading() {
        binding?.refreshLayout?.isRefreshing = false
        binding?.loadingErrorView?.isLoading(false)
    }

    override fun showEmptyScreen() {
        // The retry button of the empty state is relabelled to start a chat, so it opens the
        // new-chat flow instead of reloading.
        binding?.loadingErrorView?.showError(getString(R.string.messages_no_chats_title), getString(R.string.messages_no_chats_description), R.drawable.chat, R.drawable.chat_primary)
        binding?.loadingErrorView?.onRetry(R.string.start_chat, R.drawable.ic_add_small) {
            presenter?.didClickNewConversationButton()
        }
    }

    override fun setConversations(items: List<ChatListViewItem>, shouldReplace: Boolean) {
        // true replaces the whole list (such as after a refresh); false appends only conversations
        // not already shown.
        if (shouldReplace) {
            adapter.replaceItems(items)
        } else {
            adapter.addChatModels(items)
        }
        binding?.refreshLayout?.isRefreshing = false
    }

    override fun updateArchivedChatsRow(viewItem: ArchivedChatsCounterCell) {
        adapter.updateArchivedRow(viewItem)
    }

    override fun removeArchivedChatsRow() {
        adapter.removeArchivedRow()
    }

    override fun updateConversation(item: ChatListViewItem, oldIndex: Int?) {
        adapter.updateItem(item, oldIndex)
    }

    override fun updateConversationSameIndex(item: ChatListViewItem) {
        adapter.updateItemSameIndex(item)
    }

    override fun addConversations(items: List<ChatListViewItem>) {
        adapter.addChatModels(items)
        binding?.refreshLayout?.isRefreshing = false
    }

    override fun increaseArchiveCount() {
        adapter.increaseArchiveCount()
    }

    override fun decreaseArchiveCount() {
        adapter.decreaseArchiveCount()
    }

    override fun removeConversationViewItem(conversationId: String) {
        adapter.removeConversation(conversationId)
    }

    override fun openNewConversation() {
        // Set before pushing, so the list reloads in onResume when the user comes back.
        refreshConversations = true
        fragmentNavigation.pushFragment(NewChatInitialUsersFragment.newInstance())
    }

    override fun openArchivedConversationsPage() {
        openedArchivedPage = true
        fragmentNavigation.pushFragment(ArchivedChatsFragment())
    }

    override fun openChat(chatId: String, isGroup: Boolean?) {
        refreshConversations = true

        // Asks the presenter whether its initial load is ready; if not, the chat is opened later
        // by initialLoadReady().
        if (presenter?.initialLoadReady == true) {
            openConversation(chatId, isGroup)
        } else {
            openChatRequested = OpenChatRequested(chatId, isGroup)
        }
    }

    private fun openConversation(chatId: String, isGroup: Boolean?) {
        var act = activity
        if (act != null) {
            // The name comes from the presenter's data and may be null when the chat is not in the
            // loaded list.
            val chatName = presenter?.getChatName(chatId)

            startActivity(ChatActivity.newInstance(act, chatId, isGroup, chatName))
            act.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }

    override fun openProfileInfo(id: String) {
        fragmentNavigation.pushFragment(ProfileFragment.newInstance(id))
    }

    override fun openGroupInfo(conversationId: String) {
        val c = context
        if (c != null) {
            refreshConversations = true
            // Sets the refresh flag only when a context exists, the same case in which the
            // activity is started.
            startActivity(GroupChatInfoActivity.Contract().createIntent(c, GroupChatInfoActivity.GroupChatInfoConfig(conversationId)))
            activity?.overridePendingTransition(R.anim.slide_in_from_right_anim, R.anim.remain_anim)
        }
    }

    override fun openBottomSheet(dialog: ActionSheetDialog) {
        // The tag names the sheet inside the child fragment manager.
        dialog.show(childFragmentManager, "custombottomsheet")
    }

    /**
     * The name fills a placeholder in the title string; the positive button runs action, and the
     * negative one just closes the dialog.
     */
    override fun showActionDialog(name: String, titleId: Int, messageId: Int, positiveId: Int, negativeId: Int, action: () -> Unit) {
        context?.let {
            AlertDialog.Builder(it, R.style.AlertDialogDeleteTheme)
                    .setTitle(getString(titleId, name))
                    .setMessage(getString(messageId))
                    .setPositiveButton(getString(positiveId)) { _, _ ->
                        action()
                    }.setNegativeButton(getString(negativeId), null)
                    .show()
        }
    }

    override fun didStartSwiping(conversationId: String) {
        // Keeps a single row swiped open: starting a swipe on one conversation closes the others.
        adapter.closeOtherLayouts(conversationId)
    }

    override fun initialLoadReady() {
        initialLoadReady = true
        // Replays the open request saved by openChat, then clears it so it runs only once.
        if (openChatRequested != null) {
            openConversation(openChatRequested?.chatId!!, openChatRequested?.isGroup())
            openChatRequested = null
        }
    }

    override fun showChatBadgeNumber(number: Int) {
        fragmentNavigation.showChatBadgeNumber(number)
    }

    override fun willAppear() {
        (activity as? MainActivity)?.bottomBar?.visibility = View.VISIBLE
        // Reloads after returning from the archived page, where chats may have been archived or
        // restored.
        if (openedArchivedPage) {
            presenter?.updateConversations()
            openedArchivedPage = false
        }
    }

    override fun resumeFragmentLifecycleEvent() {
        // The presenter is notified both when the fragment resumes and when its tab is selected.
        presenter?.chatTabViewed()
    }

    override fun onTabSelected() {
        presenter?.chatTabViewed()
    }

    override fun onInitialLoad() {
        // The first load uses the same path as pull-to-refresh.
        presenter?.refreshConversations()
    }

    private fun BasicRecyclerAdapter<ViewItem>.removeConversation(conversationId: String) {
        // Returns without change when no row has this id, such as when the item was never loaded.
        val index = items.indexOfFirst { it is ChatListViewItem && it.model.conversationId == conversationId }
        if (index == -1) {
            return
        }
        remove(items[index])
    }

    // Only appends conversations that are not already in the list
    fun BasicRecyclerAdapter<ViewItem>.addChatModels(newItems: List<ChatListViewItem>) {
        // Filters out ids already shown, so overlapping pages do not add a row twice; with rows A
        // and B shown, adding [B, C] adds only C.
        addAll(newItems.filter { newItem ->
            items.filterIsInstance<ChatListViewItem>().none { it.model.conversationId == newItem.model.conversationId }
        })
    }

    // Moves the conversation to the top, right below the archived chats row if present
    fun BasicRecyclerAdapter<ViewItem>.updateItem(item: ChatListViewItem, oldIndex: Int?) {
        // Places the row just below the archived counter, or at 0 when there is no counter. With
        // [Archived, A, B, C], updating C gives archivedIndex 0 and newIndex 1, so C is removed
        // and put back at 1: [Archived, C, A, B]. Updating A finds index 1 equal to newIndex and
        // replaces it in place, and an unknown id is inserted at 1.
        val index = items.indexOfFirst { it is ChatListViewItem && it.model.conversationId == item.model.conversationId }
        val archivedIndex = items.indexOfFirst { it is ArchivedChatsCounterCell }
        val newIndex = if (archivedIndex >= 0) archivedIndex + 1 else 0
        if (index < 0) {
            insertAll(mutableListOf(item), newIndex)
        } else if (newIndex == index) {
            items[index] = item
            notifyItemChanged(index)
        } else {
            remove(items[index])
            insertAll(mutableListOf(item), newIndex)
        }
    }

    fun BasicRecyclerAdapter<ViewItem>.updateItemSameIndex(item: ChatListViewItem) {
        // Keeps the row's position and only redraws it; an unknown id is ignored.
        val index = items.indexOfFirst { it is ChatListViewItem && it.model.conversationId == item.model.conversationId }
        if (index == -1) {
            return
        }
        items[index] = item
        notifyItemChanged(index)
    }

    fun BasicRecyclerAdapter<ViewItem>.removeArchivedRow() {
        // Removes only the first counter cell; it does nothing when there is none.
        val index = items.indexOfFirst { it is ArchivedChatsCounterCell }
        if (index == -1) {
            return
        }
        remove(items[index])
    }

    fun BasicRecyclerAdapter<ViewItem>.updateArchivedRow(viewItem: ArchivedChatsCounterCell) {
        // A missing counter row is inserted at the top, index 0, which is where updateItem expects
        // to find it.
        val index = items.indexOfFirst { it is ArchivedChatsCounterCell }
        if (index == -1) {
            insertAll(mutableListOf(viewItem), 0)
            return
        }
        items[index] = viewItem
        notifyItemChanged(index)
    }

    fun BasicRecyclerAdapter<ViewItem>.increaseArchiveCount() {
        // Changes the first counter cell found and does nothing when the list has none.
        val cell = items.firstOrNull { it is ArchivedChatsCounterCell } as ArchivedChatsCounterCell?
        cell?.increaseArchiveCount()
    }

    fun BasicRecyclerAdapter<ViewItem>.decreaseArchiveCount() {
        val cell = items.firstOrNull { it is ArchivedChatsCounterCell } as ArchivedChatsCounterCell?
        cell?.decreaseArchiveCount()
    }

    /**
     * Holds a chat to open once the initial load is ready; isGroup can be null when the caller
     * does not know the chat type.
     */
    class OpenChatRequested(val chatId: String, private val isGroup: Boolean?) {
        fun isGroup(): Boolean? {
            return isGroup
        }
    }

}
