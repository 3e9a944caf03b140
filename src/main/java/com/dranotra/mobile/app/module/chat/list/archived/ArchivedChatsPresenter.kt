/*
 * Drives the archived-chats screen. It loads archived conversations page by page from
 * ChatDataManager, filters and sorts them, turns them into ConversationViewModel rows and pushes
 * them to the attached view. archivedConversationList mirrors the rows the view shows. Unarchive,
 * delete, mute and leave actions, as well as socket events, change that list and the view
 * together. attachView registers on the event bus and detachView unregisters and disposes pending
 * requests. The cursor, hasMoreItems and isLoading fields let only one page request run at a time
 * and stop paging after the last page.
 */
package com.dranotra.mobile.app.module.chat.list.archived

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.appstate.SocketEventType
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ChatMessageForwardedEvent
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.module.chat.ConversationViewModel
import com.dranotra.mobile.app.module.chat.ObjectToMessageFAObjectDeserializer
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem
import com.dranotra.mobile.app.module.chat.list.overview.ChatListPresenter
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The load request runs on subscribeOn and delivers on observeOn, so tests can pass their own
 * schedulers. The defaults are a new thread and the Android main thread.
 */
class ArchivedChatsPresenter(
    private val userDataManager: UserDataManager,
    private val chatDataManager: ChatDataManager,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ArchivedChatsMVPInterfaces.Presenter {

    /**
     * Null when no view is attached, so callbacks after detachView do nothing through the ?.
     * calls. createViewModelForConversation also casts it to FAFragment.
     */
    private var view: ArchivedChatsMVPInterfaces.View? = null

    private val disposeBag = CompositeDisposable()

    /**
     * Null until the first load. Each successful page stores the server's nextCursor here for the
     * following request.
     */
    private var cursor: String? = null
    private var hasMoreItems = true
    private var messageForwardedToUser = false

    /**
     * One instance is added as the footer loader when more pages exist, and removed when the next
     * page returns.
     */
    private val loadingCard = LoadingCard()

    private var isLoading = false

    /**
     * Holds the view models in the order shown. Removals and updates find entries by
     * conversationId, so it must stay in step with the rows given to the view.
     */
    private var archivedConversationList: ArrayList<ConversationViewModel> = ArrayList()

    override fun attachView(view: ArchivedChatsMVPInterfaces.View) {
        this.view = view
        // Registering here is what lets the two @Subscribe onEvent methods receive socket and
        // forward events.
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        eventBus.unregister(this)
        // clear() disposes every pending request but keeps the bag usable, so a later attachView
        // can start new ones.
        disposeBag.clear()
    }

    override fun created() {
        refresh(false)
        analytics.logViewArchivedChatOverview()
    }

    override fun resumed() {
        analytics.logViewArchivedChatOverview()
        // The flag is set by the ChatMessageForwardedEvent handler. When a forward went to a user,
        // the page closes when it comes back to the front.
        if (messageForwardedToUser) view?.closePage()
    }

    /**
     * A remote refresh restarts paging from a fixed cursor value and shows the full-screen loader.
     * A local refresh rebuilds the list from conversations already stored and replaces it.
     */
    override fun refresh(locally: Boolean) {
        if (!locally) {
            hasMoreItems = true
            cursor = "true"
            loadArchivedConversations()
        } else {
            val realmConversations = chatDataManager.fetchConversations()
            updateConversations(realmConversations, true)
        }
    }

    override fun scrolledToBottom() {
        // Passes initialLoad false, so no full-screen loader is shown and the new page is appended
        // rather than replacing the list.
        loadArchivedConversations(false)
    }

    override fun getChatName(chatId:String): String? {
        // Returns null when the conversation is unknown or no view model can be built, for example
        // with no view attached.
        val conversation = chatDataManager.getConversationById(chatId)
        val viewModel = conversation?.let { createViewModelForConversation(it) }
        return viewModel?.title
    }

    private fun loadArchivedConversations(initialLoad: Boolean = true) {
        // Skips the call while a request is in flight or after the last page, so repeated scroll
        // events cannot start duplicate requests.
        if (!hasMoreItems || isLoading) return

        isLoading = true
        if (initialLoad) view?.startLoading()

        disposeBag.add(
            chatDataManager.refreshArchivedConversations(
                userDataManager.currentOrganisation.id, this.cursor
            )
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    // The success and error paths both reset isLoading and hide the matching
                    // loader: the full-screen one for an initial load, the footer card for a later
                    // page.
                    isLoading = false
                    if (initialLoad) view?.stopLoading()
                    else view?.removeListLoader(loadingCard)

                    updateConversations(it.items, initialLoad)
                    this.cursor = it.meta.pagination.nextCursor

                    // Paging ends when nextCursor is null or empty. A cursor such as "abc" keeps
                    // paging on and adds the footer loader again.
                    this.hasMoreItems =
                        it.meta.pagination.nextCursor != null && it.meta.pagination.nextCursor.isNotEmpty()
                    if (hasMoreItems) view?.addListLoader(loadingCard)

                }, {
                    isLoading = false
                    if (initialLoad) view?.stopLoading()
                    else view?.removeListLoader(loadingCard)

                    // The error is logged and shown, but the cursor and hasMoreItems are left as
                    // they were, so a later scroll can retry the same page.
                    FACrashLogger.logException(it)
                    view?.showError()
                })
        )

    }

    private fun updateConversations(
        conversationsToUpdate: List<ConversationObject>,
        shouldReplace: Boolean
    ) {

        val conversations =
            conversationsToUpdate.filter {
                // Each conversation's lastMessage is filled from the local store before filtering,
                // and both the sort and view model creation read it.
                var lastMessage = chatDataManager.lastMessageForConversation(it.id)
                it.lastMessage = lastMessage
                (lastMessage?.objectId != null && it.participantIds.size > 1 || it.isGroup) && it.isArchived
            }.sortedByDescending { it.lastMessage?.createdAt }
        // create viemodels from conversation data
        val list: List<ConversationViewModel> =
            conversations.mapNotNull { createViewModelForConversation(it) }

        // An empty result on a replace clears the stored list and shows the empty screen. A later
        // page with nothing usable leaves the current list as it is.
        if (list.isEmpty()) {
            if (!shouldReplace) return
            archivedConversationList.clear()
            view?.updateConversations(ArrayList())
            view?.showEmptyScreen()
            return
        }

        // Each row gets its own callbacks bound to its view model.
        val chatListViewItems = list.map { createChatListViewItem(it) }

        if (shouldReplace) {
            // A replace swaps in the new list wholesale. An append adds to the end of both the
            // stored list and the view.
            archivedConversationList = list as ArrayList<ConversationViewModel>
            view?.updateConversations(chatListViewItems)
        } else {
            archivedConversationList.addAll(list)
            view?.appendToChats(chatListViewItems)
        }
    }

    private fun createChatListViewItem(
        viewModel: ConversationViewModel
    ): ChatListViewItem {
        val actions = object : ChatListPresenter.ChatListActions {
            override fun onUnarchiveClicked() {
                unarchiveItem(viewModel)
            }

            // Items here are already archived, so the archive action does nothing.
            override fun onArchiveClicked() {}
            override fun onChatClicked() {
                didClickItem(viewModel)
            }

            override fun onChatLongClicked() {
                openBottomSheet(viewModel)
            }

            override fun onStartSwiping(conversationId: String) {
                view?.didStartSwiping(conversationId)
            }
        }
        return ChatListViewItem(viewModel, actions)
    }

    private fun createViewModelForConversation(conversationObject: ConversationObject): ConversationViewModel? {
        val currentUser = userDataManager.currentUser
        var relatedUsers: ArrayList<User> = ArrayList()
        // The current user is inserted at the front when met and everyone else is appended. The
        // list is then reversed. For related users [A, me, B] this builds [me, A, B], which the
        // reverse turns into [B, A, me].
        for (userData in chatDataManager.relatedUsers) {
            if (userData.id == currentUser.id) relatedUsers.add(0, currentUser)
            else relatedUsers.add(userData)
        }
        relatedUsers.reverse()

        // No view model is made without an attached fragment view with a context, or when the last
        // message has no source. Callers treat that null as a skip.
        if (view as FAFragment? == null || (view as FAFragment).context == null || conversationObject.lastMessage?.source == null) return null

        val context = (view as FAFragment).context
        return ConversationViewModel(context, conversationObject, currentUser, relatedUsers)
    }

    fun unarchiveItem(conversationViewModel: ConversationViewModel) {
        // The row leaves the view before the stored list is checked. If the id is not in the
        // stored list, the method returns without calling the server.
        view?.removeConversation(conversationViewModel.conversationId)

        val index =
            archivedConversationList.indexOfFirst { it.conversationId == conversationViewModel.conversationId }
        if (index == -1) return

        archivedConversationList.removeAt(index)
        // Once the last stored row is gone, the view switches to its empty screen.
        if (archivedConversationList.size <= 0) view?.showEmptyScreen()

        // Unlike the page load, this call and the other actions use Schedulers.newThread and the
        // main thread directly, not the constructor schedulers. A failure is only logged, and the
        // removed row is not restored.
        disposeBag.add(
            chatDataManager.unarchiveConversation(
                conversationViewModel.conversationId,
                userDataManager.currentOrganisation.id
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ /*Unit success*/ }, {
                    FACrashLogger.logException(it)
                })
        )
    }

    private fun didClickItem(viewModel: ConversationViewModel) {
        view?.openChat(viewModel.conversationId, viewModel.isGroup)
    }

    fun openBottomSheet(conversationViewModel: ConversationViewModel) {
        val dialog = ActionSheetDialog()
        // The current user counts as admin here when their id equals the conversation's userId.
        // hasMultipleAdmins needs more than one entry in adminIds, and a missing conversation
        // counts as zero.
        val isCurrentUserAdmin =
            userDataManager.currentUser.id == chatDataManager.getConversationById(conversationViewModel.conversationId)?.userId
        val hasMultipleAdmins =
            (chatDataManager.getConversationById(conversationViewModel.conversationId)?.adminIds?.size ?: 0) > 1

        val actions =
            mutableMapOf<Int, Pair<Int, Int?>>() // text to drawable (imageview) and text color
        // After the user has left a conversation, only unarchive and delete are offered.
        if (!conversationViewModel.hasLeft) {
            if (conversationViewModel.isGroup) {
                actions[R.string.chat_quick_action_info_group_button] = Pair(
                    R.drawable.ic_info_outline, null
                )
            } else {
                actions[R.string.chat_quick_action_info_button] = Pair(
                    R.drawable.ic_info_outline, null
                )
            }
            if (conversationViewModel.isMuted) {
                actions[R.string.chat_quick_action_unmute_button] = Pair(
                    R.drawable.ic_enable_notifications_outline, null
                )
            } else {
                actions[R.string.chat_quick_action_mute_button] = Pair(
                    R.drawable.ic_disable_notifications_outline, null
                )
            }
            actions[R.string.chat_quick_action_unarchive_button] = Pair(
                R.drawable.ic_unarchive_outline, null
            )
            if (conversationViewModel.isGroup) {
                actions[R.string.chat_quick_action_leave_group_button] = Pair(
                    R.drawable.ic_remove_outline, R.color.fa_text_color_red
                )
            }
        } else {
            actions[R.string.chat_quick_action_unarchive_button] = Pair(
                R.drawable.ic_unarchive_outline, null
            )
        }

        // Delete is added in every case, always last and in red.
        actions[R.string.chat_quick_action_delete_chat_button] = Pair(
            R.drawable.ic_delete_outline, R.color.fa_text_color_red
        )

        val actionSheetActions = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.chat_quick_action_info_button -> {
                        // For a one-to-one chat, the first participant's id opens the profile.
                        val userId = (conversationViewModel.participants[0] as User).id
                        view?.openProfileInfo(userId)
                    }

                    R.string.chat_quick_action_info_group_button -> {
                        view?.openGroupInfo(conversationViewModel.conversationId)
                    }

                    R.string.chat_quick_action_mute_button -> {
                        // The mute option passes true and the unmute option passes false. The same
                        // flag is later written to the stored conversation's muted field.
                        enableNotifications(true, conversationViewModel.conversationId)
                    }

                    R.string.chat_quick_action_unmute_button -> {
                        enableNotifications(false, conversationViewModel.conversationId)
                    }

                    R.string.chat_quick_action_unarchive_button -> {
                       unarchiveItem(conversationViewModel)
                    }

                    R.string.chat_quick_action_leave_group_button -> {
                        // The admin-specific confirmation text is used only when the user is admin
                        // and there is no other admin. Otherwise the generic leave message is
                        // shown.
                        val confirmText =
                            if (isCurrentUserAdmin && !hasMultipleAdmins) R.string.chat_group_leave_description_admin
                            else R.string.confirm_leave_user_alert_message

                        // Leaving happens only after the user confirms in the view's dialog, which
                        // then runs the lambda.
                        view?.showActionDialog(
                            conversationViewModel.title,
                            R.string.confirm_leave_user_alert_title, confirmText,
                            R.string.confirm_leave_user_alert_positive_button,
                            R.string.annuleren,
                            { requestLeaveGroup(conversationViewModel.conversationId) }
                        )
                    }

                    R.string.chat_quick_action_delete_chat_button -> {
                        view?.showActionDialog(
                            conversationViewModel.title,
                            R.string.confirm_delete_chat_alert_title,
                            R.string.confirm_delete_chat_alert_message,
                            R.string.remove,
                            R.string.annuleren,
                            { requestDeleteConversation(conversationViewModel.conversationId) }
                        )
                    }
                }
            }
        }

        dialog.setUpDialog(
            title = conversationViewModel.title,
            optionsWithLogoAndColor = actions,
            listener = actionSheetActions,
        )

        view?.openBottomSheet(dialog)
    }

    fun enableNotifications(isMuted: Boolean, conversationId: String) {
        disposeBag.add(
            chatDataManager.muteGroupsConversation(
                conversationId,
                userDataManager.currentOrganisation.id, isMuted
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateConversation(conversationId, isMuted) }, {
                    FACrashLogger.logException(it)
                })
        )
    }

    fun requestLeaveGroup(conversationId: String) {
        disposeBag.add(
            chatDataManager.leaveGroup(
                conversationId,
                userDataManager.currentOrganisation.id,
                userDataManager.currentUser
            )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ updateConversation(conversationId) }, {
                    FACrashLogger.logException(it)
                })
        )
    }

    fun requestDeleteConversation(conversationId: String) {
        // This follows the same removal order as unarchiveItem: the view first, then the stored
        // list, then the server request only if the id was found.
        view?.removeConversation(conversationId)
        val index = archivedConversationList.indexOfFirst { it.conversationId == conversationId }
        if (index == -1) return

        archivedConversationList.removeAt(index)
        if (archivedConversationList.size <= 0) view?.showEmptyScreen()
        disposeBag.add(chatDataManager.deleteConversation(conversationId, userDataManager.currentOrganisation.id)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ /*Unit success*/ }, {
                FACrashLogger.logException(it)
            })
        )
    }

    /**
     * Returns without changes if the conversation is missing locally, no view model can be built,
     * or the conversation is not in the stored list. Otherwise it replaces that entry and asks the
     * view to redraw just that row.
     */
    private fun updateConversation(conversationId: String, isMuted: Boolean? = null) {
        val conversationObject = chatDataManager.getConversationById(conversationId) ?: return
        if (isMuted != null) conversationObject.muted = isMuted

        // The last message is reloaded because a leave or mute may have changed it.
        conversationObject.lastMessage = chatDataManager.lastMessageForConversation(conversationId)

        val viewModelForConversation = createViewModelForConversation(conversationObject) ?: return
        val indexOfConversation =
            archivedConversationList.indexOfFirst { it.conversationId == conversationObject.id }
        if (indexOfConversation < 0) return

        archivedConversationList[indexOfConversation] = viewModelForConversation
        val viewItem = createChatListViewItem(viewModelForConversation)
        view?.updateConversation(viewItem)
    }

    @Subscribe
    fun onEvent(event: SocketEvent) {
        // A new message for a conversation shown here removes it from this list, and from the view
        // too.
        if (event.type == SocketEventType.PRIVATE_MESSAGE_CREATED.toString() || event.type == SocketEventType.GROUP_MESSAGE_CREATED.toString()) {
            val metaResponse = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
            // The check returns when parentId is null (null != false is true) or empty (true !=
            // false). It goes on only for a non-empty id such as "c1".
            if (metaResponse.data?.parentId?.isEmpty() != false) return

            val updatedViewModel =
                archivedConversationList.find { it.conversationId == metaResponse.data.parentId }
            if (updatedViewModel == null) return

            view?.removeConversation(updatedViewModel.conversationId)

            val index =
                archivedConversationList.indexOfFirst { it.conversationId == updatedViewModel.conversationId }
            // After find succeeded this lookup is expected to succeed. The -1 check keeps removeAt
            // from being called with an invalid index.
            if (index == -1) return

            archivedConversationList.removeAt(index)
            if (archivedConversationList.size <= 0) view?.showEmptyScreen()

        } else if (event.type == SocketEventType.PRIVATE_MESSAGE_REMOVED.toString()) {
            val metaResponse = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
            val updatedViewModel =
                archivedConversationList.find { it.conversationId == metaResponse.data.parentId }

            if (updatedViewModel == null) return

            val conversationObject =
                chatDataManager.getConversationById(metaResponse.data.parentId) ?: return
            // The event is ignored unless the stored conversation is still archived.
            if (!conversationObject.isArchived) return

            try {
                // If the local store rejects the removal with IllegalArgumentException, the row is
                // left as it is.
                chatDataManager.removeMessageLocally(conversationObject.id, metaResponse.data.objectId)
            } catch (e: IllegalArgumentException) {
                return
            }

            // Only removing the current last message changes the row's preview. The last message
            // is then re-read and the row rebuilt, and other removals leave the row untouched.
            val isLastMessage = conversationObject.lastMessage?.objectId == metaResponse.data.objectId
            if (isLastMessage) {
                conversationObject.lastMessage = chatDataManager.lastMessageForConversation(conversationObject.id)
                val viewModel = createViewModelForConversation(conversationObject) ?: return
                view?.updateConversation(createChatListViewItem(viewModel))
            }
        }

    }

    @Subscribe
    fun onEvent(messageForwardedEvent: ChatMessageForwardedEvent) {
        // A forward with a user id sets the flag, and one without a user id clears it. resumed
        // reads the flag.
        messageForwardedToUser = messageForwardedEvent.userId != null
    }

}
