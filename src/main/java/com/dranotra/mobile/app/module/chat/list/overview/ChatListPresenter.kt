/*
 * Keeps the chat overview list for one organisation in step with the server, the local chat store
 * and live socket events, and pushes the result to an attached view. Pages are loaded through
 * `refreshConversationFromServer`, filtered and sorted by `updateConversations`, held in memory as
 * `ConversationViewModel`s, and handed to the view as `ChatListViewItem`s that carry per-row
 * callbacks. Single-row changes from socket events, mute, leave, archive or delete either move a
 * row to the top, update it in place, or remove it. All Rx callbacks are observed on the Android
 * main thread, and `onAttachView` must run before events or loads can reach the view.
 */
package com.dranotra.mobile.app.module.chat.list.overview

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.SocketEventType
import com.dranotra.mobile.app.common.fragment.FAFragment
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.ChatMessageForwardedEvent
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData
import com.dranotra.mobile.app.module.chat.ConversationViewModel
import com.dranotra.mobile.app.module.chat.ObjectToMessageFAObjectDeserializer
import com.dranotra.mobile.app.module.chat.list.cells.ArchivedChatsCounterCell
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class ChatListPresenter(
    model: Model,
    private val dataManager: ChatDataManager,
    private val organisation: Organisation
): FAPresenter<ChatListPresenter.ViewInterface>(model) {

    /**
     * Set to true once, after the first page returned by the server has been handled; until then,
     * incoming message-created events start a full load instead of patching single rows.
     */
    var initialLoadReady = false
    /**
     * The presenter's own copy of the rows, in display order; index 0 is the top row, and indexes
     * here are the indexes passed to the view.
     */
    private val conversations = ArrayList<ConversationViewModel>()
    /**
     * Read once when the presenter is built; `createViewModelForConversation` reads the current
     * user again on each call instead.
     */
    private val currentUser: User = model.userDataManager.currentUser
    private var hasReceivedAllMessages = false
    private var isLoadingMessages = false
    /**
     * The value "true" marks the first page: it decides whether the loading indicator is shown and
     * whether the view's content is replaced. After each response it holds the server's next
     * cursor, which may be null.
     */
    private var cursor: String? = "true"
    private var disposeBag = CompositeDisposable()
    private var messageForwardedToUserId: String? = null
    /**
     * Computed on every read. For example, three rows with two marked `isNew` give a badge of 2.
     */
    private val newMessagesCount: Int get() = conversations.count { it.isNew }

    /**
     * Row callbacks; `mapToChatListViewItem` builds one instance per row, bound to that row's view
     * model.
     */
    interface ChatListActions {
        fun onChatLongClicked()
        fun onChatClicked()
        fun onArchiveClicked()
        fun onUnarchiveClicked()
        fun onStartSwiping(conversationId: String)
    }

    interface ViewInterface: FAPresenter.ViewInterface {
        fun startLoading()
        fun stopLoading()
        fun openChat(chatId: String, isGroup: Boolean?)
        fun didStartSwiping(conversationId: String)
        fun openGroupInfo(conversationId: String)
        fun removeConversationViewItem(conversationId: String)
        fun openNewConversation()
        fun setConversations(items: List<ChatListViewItem>, shouldReplace: Boolean)
        fun addConversations(items: List<ChatListViewItem>)
        fun updateConversation(item: ChatListViewItem, oldIndex: Int?)
        fun updateConversationSameIndex(item: ChatListViewItem)
        fun openProfileInfo(id: String)
        fun showActionDialog(name: String, titleId: Int, messageId: Int, positiveId: Int, negativeId: Int, action: () -> Unit)
        fun openBottomSheet(dialog: ActionSheetDialog)
        fun initialLoadReady()
        fun showEmptyScreen()
        fun showChatBadgeNumber(number: Int)
        fun openArchivedConversationsPage()
        fun increaseArchiveCount()
        fun decreaseArchiveCount()
        fun removeArchivedChatsRow()
        fun updateArchivedChatsRow(viewItem: ArchivedChatsCounterCell)
    }

    /**
     * Registers for bus events and at once redraws from the in-memory list, so rows loaded earlier
     * appear before any new request finishes.
     */
    override fun onAttachView() {
        super.onAttachView()
        model.eventBus.register(this)
        updateView(true)
    }

    override fun onDetachView() {
        model.eventBus.unregister(this)
        // Clearing disposes every pending request, so their callbacks never run; the loading flag
        // is reset for that reason, since no callback would set it back to false.
        this.disposeBag.clear()
        isLoadingMessages = false
        super.onDetachView()
    }

    /**
     * `shouldReplace` is passed through to the view unchanged; the archived-row update runs before
     * the empty check, so the empty screen appears only when there are no visible rows and the
     * archived count is zero or below.
     */
    fun updateView(shouldReplace: Boolean) {
        view?.stopLoading()
        view?.setConversations(conversations.map { mapToChatListViewItem(it) }, shouldReplace)
        view?.showChatBadgeNumber(newMessagesCount)
        updateArchivedView()
        if (conversations.size == 0 && dataManager.getArchivedConversationCount() <= 0) {
            view?.showEmptyScreen()
        }
    }

    /**
     * Shows or refreshes the archived counter row while the stored archived count is above zero,
     * and removes the row otherwise. Tapping the row opens the archived page.
     */
    fun updateArchivedView() {
        if (dataManager.getArchivedConversationCount() > 0) {
            val viewItem = ArchivedChatsCounterCell(dataManager.getArchivedConversationCount()) {
                view?.openArchivedConversationsPage()
            }
            view?.updateArchivedChatsRow(viewItem)
        } else {
            view?.removeArchivedChatsRow()
        }
    }

    /**
     * Every call creates a new item and a new actions object, so callbacks always act on the view
     * model captured here and not on a list index.
     */
    private fun mapToChatListViewItem(conversationVM: ConversationViewModel): ChatListViewItem {
        val actions = object: ChatListActions {
            override fun onChatLongClicked() {
                openBottomSheet(conversationVM)
            }

            override fun onChatClicked() {
                didClickItem(conversationVM)
            }

            override fun onArchiveClicked() {
                archiveItem(conversationVM)
            }

            override fun onUnarchiveClicked() {
                unarchiveItem(conversationVM)
            }

            override fun onStartSwiping(conversationId: String) {
                this@ChatListPresenter.view?.didStartSwiping(conversationId)
            }

        }
        return ChatListViewItem(
            conversationVM,
            actions
        )
    }


    private fun didClickItem(vm: ConversationViewModel) {
        view?.openChat(vm.conversationId, vm.isGroup)
    }

    fun archiveItem(conversationViewModel: ConversationViewModel) {
        // Lookup uses the view model's equality.
        val index = conversations.indexOf(conversationViewModel)
        // peformance issue as it loops over the conversations list to find it again

        if (index < 0) {
            // return if it is not in the list
            return
        }
        // The row and badge are updated before the server answers. The failure callback only logs
        // the exception.
        conversations.remove(conversationViewModel)
        view?.removeConversationViewItem(conversationViewModel.conversationId)
        view?.showChatBadgeNumber(newMessagesCount)
        disposeBag.add(
            dataManager.archiveConversation(conversationViewModel.conversationId, organisation.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs only after the server call succeeds, so the archived row reflects the
                    // count the data manager holds at that moment.
                    updateArchivedView()
                    if (conversations.size == 0 && dataManager.getArchivedConversationCount() <= 0) {
                        view?.showEmptyScreen()
                    }
                }, { FACrashLogger.logException(it) })
        )
    }

    fun unarchiveItem(conversationViewModel: ConversationViewModel) {

    }

    fun openBottomSheet(conversationViewModel: ConversationViewModel) {
        val actionSheetDialog = ActionSheetDialog()
        // Admin here means the current user's id equals the conversation's `userId`; both this and
        // the next line give false or 0 when the conversation is not in the store.
        val isAdmin = model.userDataManager.currentUser.id == dataManager.getConversationById(conversationViewModel.conversationId)?.userId
        // True only when the conversation lists more than one admin id, for example two admins
        // give true and one gives false.
        val shouldShowAdminLeaveGroupText =  (dataManager.getConversationById(conversationViewModel.conversationId)?.adminIds?.size ?: 0) > 1
        // Keys are string resource ids that also serve as the action keys returned in
        // `onActionSelected`; values pair an icon resource with an optional colour resource. The
        // linked map keeps insertion order, which fixes the order in which entries reach the
        // dialog.
        val map: MutableMap<Int, Pair<Int, Int?>> = linkedMapOf()
        // A member sees info, mute or unmute, archive and, for groups, leave; a user who has left
        // sees only archive. Delete is added in both cases below.
        if (!conversationViewModel.hasLeft) {
            if (conversationViewModel.isGroup) {

                map[R.string.chat_quick_action_info_group_button] = Pair(
                    R.drawable.ic_info_outline, null)
            } else {

                map[R.string.chat_quick_action_info_button] = Pair(
                    R.drawable.ic_info_outline, null)
            }

            if (conversationViewModel.isMuted) {
                map[R.string.chat_quick_action_unmute_button] = Pair(
                    R.drawable.ic_enable_notifications_outline, null
                )
            } else {
                map[R.string.chat_quick_action_mute_button] = Pair(
                    R.drawable.ic_disable_notifications_outline, null
                )
            }

            map[R.string.chat_quick_action_archive_button] = Pair(
                R.drawable.ic_archive_outline, null)

            if (conversationViewModel.isGroup) {
                map[R.string.chat_quick_action_leave_group_button] = Pair(
                    R.drawable.ic_remove_outline, R.color.fa_text_color_red)
            }

        } else {
            // It is the only button that should show when the user is not in the conversation anymore, except for delete chat button
            map[R.string.chat_quick_action_archive_button] = Pair(
                R.drawable.ic_archive_outline, null)
        }
        // Delete is always the last entry and is drawn in red, like leave group.
        map[R.string.chat_quick_action_delete_chat_button] = Pair(
            R.drawable.ic_delete_outline, R.color.fa_text_color_red)

        actionSheetDialog.setUpDialog(0, conversationViewModel.title, null, null, map,  null ,null,
            null, object: ActionSheetDialog.DialogActions{
                override fun onActionSelected(key: Int) {
                    // Each branch matches a key put in the map above, so an entry missing from the
                    // map cannot be selected.
                    when (key) {
                        R.string.chat_quick_action_archive_button -> {
                            archiveItem(conversationViewModel)
                        }
                        R.string.chat_quick_action_delete_chat_button -> {
                            // Deletion is asked for only after the user confirms in the dialog.
                            view?.showActionDialog(conversationViewModel.title, R.string.confirm_delete_chat_alert_title, R.string.confirm_delete_chat_alert_message, R.string.remove, R.string.annuleren) {
                                requestDeleteConversation(conversationViewModel.conversationId)
                            }
                        }
                        R.string.chat_quick_action_info_button -> {
                            // Assumes the participants list has at least one entry; indexing `[0]`
                            // on an empty list throws.
                            val participantId = conversationViewModel.participants[0].id
                            view?.openProfileInfo(participantId)
                        }
                        R.string.chat_quick_action_info_group_button -> {
                            view?.openGroupInfo(conversationViewModel.conversationId)
                        }
                        R.string.chat_quick_action_leave_group_button -> {
                            // Only an admin who is the sole admin (zero or one admin id) gets the
                            // admin-specific description; an admin among two or more admins gets
                            // the ordinary leave message.
                            val message = if (isAdmin && !shouldShowAdminLeaveGroupText) {
                                R.string.chat_group_leave_description_admin
                            } else {
                                R.string.confirm_leave_user_alert_message
                            }
                            view?.showActionDialog(conversationViewModel.title, R.string.confirm_leave_user_alert_title, message, R.string.confirm_leave_user_alert_positive_button, R.string.annuleren) {
                                requestLeaveGroup(conversationViewModel.conversationId)
                            }
                        }
                        R.string.chat_quick_action_mute_button -> {
                            // The first argument is `isMuted`, so the mute button passes true and
                            // the unmute button passes false.
                            enableNotifications(true, conversationViewModel.conversationId)
                        }
                        R.string.chat_quick_action_unmute_button -> {
                            enableNotifications(false, conversationViewModel.conversationId)
                        }
                    }
                }
            })

        view?.openBottomSheet(actionSheetDialog)

    }

    fun didClickNewConversationButton() {
        // Throws if called while no view is attached.
        view!!.openNewConversation()
    }

    /**
     * Ignored while a load is running. Otherwise it resets paging to the first page and empties
     * the in-memory list; the view keeps showing the old rows until the response replaces them.
     */
    fun refreshConversations() {
        if (isLoadingMessages) return
        hasReceivedAllMessages = false
        cursor = "true"
        conversations.clear()
        refreshConversationFromServer()
    }

    /**
     * Consumes a pending forward target once: it opens the first row whose participants include
     * that user id, always as a non-group chat, and then clears the target even when no row
     * matched.
     */
    fun chatTabViewed() {
        model.analytics.logViewChatOverview()
        if (messageForwardedToUserId != null) {
            conversations.firstOrNull { vm -> vm.participants.map { user -> user.id }.contains(messageForwardedToUserId) }?.let {
                view?.openChat(it.conversationId, false)
            }
            messageForwardedToUserId = null
        }
    }

    /**
     * Loads the next page using the stored cursor; after the last page it does nothing, because of
     * the checks inside `refreshConversationFromServer`.
     */
    fun loadMoreItems() {
        if (!isLoadingMessages) {
            refreshConversationFromServer()
        }
    }

    private fun refreshConversationFromServer() {
        // Guards against overlapping requests and against paging past the last page.
        if (isLoadingMessages || hasReceivedAllMessages) return
        isLoadingMessages = true
        if (cursor == "true") {
            view?.startLoading()
        }
        disposeBag.add(dataManager.refreshConversations(organisation.id, cursor)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (!initialLoadReady) {
                    view?.initialLoadReady()
                    initialLoadReady = true
                }
                isLoadingMessages = false
                // Stored before the rows are rebuilt, so the archived row and the empty check
                // inside `updateView` use the new count.
                dataManager.setArchivedConversationCount(it.meta.archivedCount)

                // The cursor is compared before it is overwritten on the next line, so only the
                // first page replaces the view's content and later pages are appended.
                updateConversations(it.items, cursor == "true")
                cursor = it.meta.pagination.nextCursor
                // A null or empty next cursor ends paging; `refreshConversations` is the only
                // place that resets this flag.
                hasReceivedAllMessages = it.meta.pagination.nextCursor.isNullOrEmpty()


            }, {
                // On failure the flag is cleared so a later scroll or refresh can retry, and the
                // cursor stays the same so the same page is requested again.
                FACrashLogger.logException(it)
                isLoadingMessages = false
                view?.stopLoading()
            }))
    }

    /**
     * Rebuilds the whole list from the local store alone, with no network call, and replaces the
     * view's content.
     */
    fun updateConversations() {
        this.conversations.clear()
        updateConversations(dataManager.fetchConversations(), true)
    }

    /**
     * Appends to the existing list, so successive pages build up; sorting is applied within each
     * batch only.
     */
    private fun updateConversations(conversations: List<ConversationObject>, replaceContent: Boolean) {
        // The filter also sets `lastMessage` on each object as a side effect. Because `&&` binds
        // tighter than `||`, a row is kept when it (has a last message with an object id and more
        // than one participant) or is a group, and in both cases is not archived. For example, an
        // unarchived group with no messages passes here.
        val conversationsToShow = conversations.filter {
            it.lastMessage = dataManager.lastMessageForConversation(it.id)
            (it.lastMessage?.objectId != null && it.participantIds.size > 1 || it.isGroup) && !it.isArchived
        }

        // With descending order, conversations whose last message time is null sort after all
        // dated ones.
        val sortedConversations = conversationsToShow.sortedByDescending { it.lastMessage?.createdAt }

        // Drops conversations for which no view model can be built; the group with no messages
        // from the filter example is dropped at this step, because it has no last message source.
        val viewModels = sortedConversations.mapNotNull { createViewModelForConversation(it) }
        this.conversations.addAll(viewModels)

        updateView(replaceContent)
    }

    /**
     * Returns null when there is no attached view with a context, or when the conversation's last
     * message has no source.
     */
    private fun createViewModelForConversation(conversation: ConversationObject): ConversationViewModel? {
        val currentUser = model.userDataManager.currentUser
        var participantsWithCurrentUserFirst = ArrayList<User>()

        dataManager.getRelatedUsers().forEach { user ->
            if (user.id == currentUser.id) {
                participantsWithCurrentUserFirst.add(0, currentUser)
            } else {
                participantsWithCurrentUserFirst.add(user)
            }
        }
        participantsWithCurrentUserFirst.reverse()

        return (view as FAFragment?)?.context?.let { context ->
            conversation.lastMessage?.source?.let {
                ConversationViewModel(
                    context, conversation, currentUser, participantsWithCurrentUserFirst
                )
            }
        }
    }

    @Subscribe
    fun onEvent(event: SocketEvent) {
        // New messages: before the first load completes, a full load is started instead and the
        // event is not applied on its own.
        if (event.type == SocketEventType.PRIVATE_MESSAGE_CREATED.toString() || event.type == SocketEventType.GROUP_MESSAGE_CREATED.toString()) {
            if (!initialLoadReady) {
                refreshConversationFromServer()
                return
            }
            val faObj = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
            // Only events for the current organisation are handled; a missing or empty
            // organisation id makes the event be ignored.
            if (!faObj.meta?.organisationId.isNullOrEmpty() && faObj.meta?.organisationId == model.userDataManager.currentOrganisation.id) {
                if (faObj.data?.parentId.isNullOrEmpty()) {
                    return
                }
                // A message arriving in an archived conversation unarchives it locally. The count
                // is lowered by one first, and the archived row is removed when that count reaches
                // zero.
                if (faObj.meta.wasArchived) {
                    dataManager.setArchivedConversationCount(dataManager.getArchivedConversationCount() - 1)
                    dataManager.setConversationArchived(faObj.data.parentId, false)
                    if (dataManager.getArchivedConversationCount() == 0) {
                        view?.removeArchivedChatsRow()
                    } else {
                        view?.decreaseArchiveCount()
                    }

                }
                // For a conversation that is not in the store, the server is asked for it, and the
                // remaining steps for this event are skipped.
                if (dataManager.getConversationById(faObj.data.parentId) == null) {
                    return fetchSingleConversation(faObj.data.parentId)
                }

                dataManager.storeMessagesForConversation(faObj.data.parentId, listOf(faObj.data))
                val rawData = faObj.data.source
                // Activity messages, such as group changes, are also applied to the stored
                // conversation through `handleConversationChangesInMemory`.
                if (faObj.data.faObjectType == FAObjectType.ConversationActivtyMessage && rawData is ConversationActivityRawData) {
                    dataManager.handleConversationChangesInMemory(rawData, faObj.data.parentId, currentUser.id)
                }
                faObj.meta?.related?.users?.let { dataManager.storeUsers(it) }
                // The message is stored and related users are saved before this call, so the
                // rebuilt row shows the new last message and the new senders.
                updateSingleConversations(faObj.data)
            }
        } else if (event.type == SocketEventType.PRIVATE_MESSAGE_REMOVED.toString()) {
            // Removed messages are ignored before the first load, for other organisations, and for
            // unknown or archived conversations.
            if (!initialLoadReady) return
            val faObj  = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)

            val organisationId = faObj.meta?.organisationId
            if (!organisationId.isNullOrEmpty() && faObj.meta?.organisationId == model.userDataManager.currentOrganisation.id) {
                if (faObj.data?.parentId.isNullOrEmpty()) return
                val chat = dataManager.getConversationById(faObj.data!!.parentId) ?: return
                if (chat.isArchived) return
                try {
                    dataManager.removeMessageLocally(chat.id, faObj.data!!.objectId)
                    // Compares with the last message recorded on the conversation object; only
                    // removing that message changes what the row shows, and the row is refreshed
                    // in place without reordering.
                    if (chat.lastMessage?.objectId == faObj.data!!.objectId) {
                        updateSingleConversationSameIndex(faObj.data!!)
                    }
                } catch (e: IllegalArgumentException) {
                }
            }
        }
    }

    /**
     * Moves the conversation to the top. For example, a row at index 3 is removed and reinserted
     * at 0, and the view gets oldIndex 3; a conversation not yet in the list gives oldIndex -1.
     */
    fun updateSingleConversations(faObject: FAObject<*>) {
        val conversationObject = dataManager.getConversationById(faObject.parentId) ?: return
        conversationObject.lastMessage = dataManager.lastMessageForConversation(conversationObject.id)
        val viewModel = createViewModelForConversation(conversationObject) ?: return


        val conversationVMIndex = conversations.indexOfFirst { it.conversationId == conversationObject.id }

        if (conversationVMIndex >= 0) {
            conversations.removeAt(conversationVMIndex)
        }

        conversations.add(0, viewModel)
        view?.stopLoading()
        view?.updateConversation(mapToChatListViewItem(viewModel), conversationVMIndex)
        view?.showChatBadgeNumber(newMessagesCount)

    }

    /**
     * Same move-to-top flow as `updateSingleConversations`, keyed by conversation id; it is used
     * after leaving a group.
     */
    fun updateSingleConversation(conversationId: String) {
        val conversationObject = dataManager.getConversationById(conversationId) ?: return
        conversationObject.lastMessage = dataManager.lastMessageForConversation(conversationObject.id)
        val viewModel = createViewModelForConversation(conversationObject) ?: return


        val conversationVMIndex = conversations.indexOfFirst { it.conversationId == conversationObject.id }

        if (conversationVMIndex >= 0) {
            conversations.removeAt(conversationVMIndex)
        }

        conversations.add(0, viewModel)
        if (view != null) {
            view?.stopLoading()
            view?.updateConversation(mapToChatListViewItem(viewModel), conversationVMIndex)
            view?.showChatBadgeNumber(newMessagesCount)
        }
    }

    // used to update notifications
    fun updateSingleConversation(conversationId: String, isMuted: Boolean) {
        // Writes the mute state onto the stored conversation before the view model is rebuilt, so
        // the new row shows it.
        val conversationObject = dataManager.getConversationById(conversationId) ?: return
        conversationObject.muted = isMuted

        conversationObject.lastMessage = dataManager.lastMessageForConversation(conversationId)
        val viewModel = createViewModelForConversation(conversationObject) ?: return

        val conversationVMIndex = conversations.indexOfFirst { it.conversationId == conversationObject.id }

        // Replaces the row in place, without reordering; a conversation that is not in the list
        // changes only in the store.
        if (conversationVMIndex >= 0) {
            conversations[conversationVMIndex] = viewModel
            view?.updateConversationSameIndex(mapToChatListViewItem(viewModel))
            view?.showChatBadgeNumber(newMessagesCount)
        }
    }

    /**
     * Updates only the view's row in place; the presenter's `conversations` list keeps its earlier
     * view model for this conversation.
     */
    fun updateSingleConversationSameIndex(faObject: FAObject<*>) {
        val conversationObject = dataManager.getConversationById(faObject.parentId) ?: return
        conversationObject.lastMessage = dataManager.lastMessageForConversation(conversationObject.id)


        val viewModel = createViewModelForConversation(conversationObject) ?: return


        view?.updateConversationSameIndex(mapToChatListViewItem(viewModel))
    }

    private fun fetchSingleConversation(conversationId: String) {
        disposeBag.add(dataManager.fetchSingleConversation(organisation.id, conversationId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // If the fetched conversation has no last message, nothing is updated.
                val lastMessage = it.lastMessage ?: return@subscribe
                updateSingleConversations(lastMessage)
            }, {
                FACrashLogger.logException(it)
            }))
    }

    /**
     * The muted state is written locally and the row is redrawn only after the server call
     * succeeds; failures are only logged.
     */
    fun enableNotifications(isMuted: Boolean, conversationId: String) {
        disposeBag.add(dataManager.muteGroupsConversation(conversationId, model.userDataManager.currentOrganisation.id, isMuted)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateSingleConversation(conversationId, isMuted)
            }, {
                FACrashLogger.logException(it)
            }))
    }

    /**
     * On success, the conversation is rebuilt from the store and moved to the top of the list.
     */
    fun requestLeaveGroup(conversationId: String) {
        disposeBag.add(dataManager.leaveGroup(
            conversationId,
            model.userDataManager.currentOrganisation.id,
            currentUser
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                updateSingleConversation(conversationId)
            }, {
                FACrashLogger.logException(it)
            }))
    }

    /**
     * Like archiving, the row and badge are removed before the server answers; success needs no
     * further work, and failure is only logged.
     */
    fun requestDeleteConversation(conversationId: String) {
        val conversationVMIndex = conversations.indexOfFirst { it.conversationId == conversationId }

        if (conversationVMIndex == -1) {
            // return if it is not in the list
            return
        }
        conversations.remove(conversations[conversationVMIndex])
        view?.removeConversationViewItem(conversationId)
        view?.showChatBadgeNumber(newMessagesCount)
        disposeBag.add(dataManager.deleteConversation(
            conversationId,
            model.userDataManager.currentOrganisation.id
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
                FACrashLogger.logException(it)
            }))
    }

    /**
     * Builds a full view model just to read its title, so it returns null when the conversation is
     * unknown or no view model can be built, for example when no view is attached.
     */
    fun getChatName(chatId: String): String? {
        return dataManager.getConversationById(chatId)?.let {
            createViewModelForConversation(it)?.title
        }
    }

    /**
     * Only records the target user; `chatTabViewed` later opens the matching chat.
     */
    @Subscribe
    fun onEvent(messageForwardedEvent: ChatMessageForwardedEvent) {
        this.messageForwardedToUserId = messageForwardedEvent.userId
    }
}
