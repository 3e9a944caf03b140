/*
 * Drives one conversation screen: it loads messages from the local store and then from the server
 * page by page, turns each message object into chat view items, and pushes them to the attached
 * view. ChatDataManager supplies both the cached data and the network calls, which run on new
 * threads and are observed on the main thread. Shared state links the paths: lastMessage and
 * firstMessage, the paging cursor and its flags, the draft text and the reply target. Socket
 * events and delegate callbacks add, remove or update single items, or queue them while paused for
 * resumed() to replay. onAttachView registers for events, and onDetachView unregisters and
 * disposes pending work, so results reach the view only between the two.
 */
package com.dranotra.mobile.app.module.chat.detail

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.appstate.SocketEventType
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.common.Logger
import com.dranotra.mobile.app.common.presenter.FAPresenter
import com.dranotra.mobile.app.common.util.ImageCompressor
import com.dranotra.mobile.app.data.ChatDataManagerDelegate
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.model.chat.MessageObject
import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.Organisation
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addHours
import com.dranotra.mobile.app.event.ChatMessageForwardedEvent
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.event.UserNotificationStatusChangedEvent
import com.dranotra.mobile.app.event.UserStatusChangedEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.chat.ConversationActivityData
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.chat.ObjectToMessageFAObjectDeserializer
import com.dranotra.mobile.app.module.chat.detail.views.ChatMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatReceivedMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatSendMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.AdminAddedViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.AdminRemovedGroupMemberViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.AdminRemovedViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.ChatActivityDefaultViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.ChatDateGroupView
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.NewGroupschatCreatedViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.NewNameGroupViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.NewUserAddedViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.UnknownActionViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.UserLeftGroupViewItem
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.squareup.otto.Subscribe

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.InputStream
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date
import java.util.UUID

import kotlin.properties.Delegates

import org.apache.commons.lang3.StringUtils

/**
 * conversationId scopes every data-manager call made here. The glide RequestManager is used only
 * to fetch bitmaps when saving a photo. Because init passes this presenter to
 * dataManager.setDelegate, delegate callbacks such as didReceiveNewMessage arrive here.
 */
class ChatPresenter(context: Context, model: Model, val glide: RequestManager, internal val conversationId: String) : FAPresenter<ChatPresenter.ViewInterface>(model), ChatDataManagerDelegate {
    /**
     * Contract the presenter drives. Every call goes through getView()?., so when no view is
     * attached each call is skipped rather than failing.
     */
    interface ViewInterface : FAPresenter.ViewInterface {
        /**
         * firstPage is passed as cursor == "true", so it is true only for a list built before the
         * first server page has advanced the cursor.
         */
        fun setMessages(items: List<ChatViewItem>, firstPage: Boolean)
        fun setHeader(title: String)
        fun updateInputBar(text: String)
        /**
         * Used for single live messages built in didReceiveSingleMessage. The list holds the item,
         * preceded by a date separator when the day changed, or is empty when no item could be
         * built.
         */
        fun addMessagesToList(items: ArrayList<ChatViewItem>, sentBySelf: Boolean)
        fun openCamera()
        fun openGallery()
        fun openChatSearch(conversationId: String, conversationImg: String, conversationName: String)
        fun requestDocumentPicker()
        fun openAttachmentPicker(dialog: ActionSheetDialog)
        fun showCopyDialog(dialog: ActionSheetDialog)
        fun setRefresh(refresh: Boolean)
        fun openUserProfile(userId: String)
        fun requestSaveAttachment(attachmentViewModel: AttachmentViewModel)
        fun startDefaultLoadingDialog()
        fun stopDefaultLoadingDialog()
        fun showKeyboard(shouldShow: Boolean = true)
        fun showLoader()
        fun hideLoader()
        fun showAttachmentError()
        fun startAttachmentLoadingDialog()
        fun updateAttachmentLoadingDialog(messageRes: Int)
        fun stopAttachmentLoadingDialog()
        fun saveImageToGallery(source: Bitmap)
        fun saveVideoToGallery(stream: InputStream)
        fun copyToClipboard(message: String?)
        fun setPrivateChatToolbar(user: User)
        fun setGroupChatToolbar(users: List<User>, groupName: String?, groupImage: String?)
        fun showDeleteChatDialog(title: String?)
        fun showErrorDialog(titleRes: Int, bodyRes: Int)
        fun onGroupInfoClicked(conversationId: String)
        fun showConfirmationDialog(titleRes: Int, bodyRes: Int, action: () -> Unit)
        fun openForwarding(conversationId: String, messageId: String)
        fun showLeaveGroupDialog(title: String?)
        fun onAddNewCollegaues(conversationId: String)
        fun refreshMessageViewItem(messageId: String)
        fun didClickAttachmentImage(attachments: ArrayList<AttachmentFile>)
        fun didClickAttachmentVideo(videoUrl: String)
        fun didClickAttachmentDocument(documentUrl: String)
        fun didClickAttachmentAudio(audioUrl: String)
        fun didClickAttachmentUnknown(unknownFileUrl: String)
        fun showReplyPreview(shouldShow: Boolean = true, authorName: String? = null, messageBody: String? = null, closeAction: (() -> Unit)? = null)
        fun enableAttachmentButtons(shouldEnable: Boolean = true)
        fun exitPage()
        fun enableSwipeGestures(enabled: Boolean)
        fun setPrivateChatStatus(userStatus: UserStatus?)
        fun hasUserLeftGroup(hasLeft: Boolean, groupName: String?)
        fun openReactionSheet(conversationId: String, isGroupChat: Boolean, messageId: String, shortName: String, availableReactions: List<MessageReaction>)
        fun updateMessageView(messageId: String, messageView: ChatMessageViewItem)
        /**
         * Used only when replaying messages that were queued while the screen was paused. Unlike
         * setMessages, it receives no date separators.
         */
        fun appendMessages(viewItems: ArrayList<ChatViewItem>)
        fun showActionDialog(dialog: ActionSheetDialog)
        fun showNotificationsDisabledView(shouldShow: Boolean, userName: String? = null)
    }

    /**
     * Holds every Rx subscription made by this presenter. onDetachView clears it, which disposes
     * requests still in flight so that their results never reach a later view.
     */
    private val disposeBag = CompositeDisposable()
    /**
     * Set before a server page request and reset in both its success and error handlers. While it
     * is true, loadMoreItems and refreshConversationFromServer start nothing, and refreshMessages
     * will not reset the paging state.
     */
    internal var isLoadingMessages = false
    /**
     * The literal "true" marks "first page not loaded yet". Once a page arrives it is replaced by
     * the server's nextCursor, and refreshMessages sets it back to "true". Several checks compare
     * against "true" to decide whether the refresh spinner and the toolbar setup apply.
     */
    internal var cursor: String? = "true"
    /**
     * Becomes true when the server returns no next cursor. After that loadMoreItems does nothing,
     * and updateViewWithConversationObject may insert the leading date separator.
     */
    private var hasReceivedAllMessages = false
    /**
     * Participant ids gathered by refreshMessages. Because this is a set, repeated refreshes add
     * no duplicates, and entries are never removed.
     */
    private var conversationPartners = mutableSetOf<String>()
    /**
     * Blocks a second submit while a text send is in flight. sendMessage clears it in both
     * outcomes.
     */
    private var isSending = false
    /**
     * Draft text of the input bar. Every assignment, including the one in init and each clear, is
     * echoed to the view through updateView; with no view attached the echo does nothing.
     */
    private var message: String by Delegates.observable("") { _, _, _ ->
        updateView()
    }
    /**
     * Socket events for this conversation that arrive while isPaused is true are parked in these
     * three lists. resumed() applies each list and then empties it.
     */
    private var backgroundMessagesToAdd: MutableList<FAObject<*>> = mutableListOf()
    private var backgroundMessagesToRemove: MutableList<FAObject<*>> = mutableListOf()
    private var backgroundMessagesToUpdate: MutableList<FAObject<*>> = mutableListOf()
    /**
     * Set by the view through setPaused. It decides whether a socket event is applied at once or
     * queued.
     */
    private var isPaused: Boolean = false
    /**
     * Created on the context's main looper. didReceiveNewMessage posts through it, so the UI work
     * runs on the main thread whichever thread the delegate is called from.
     */
    lateinit var mainHandler: Handler
    private var isGroup = false
    /**
     * The app cache directory. It is handed to FileSelectionHelper.clearGalleryCache after an
     * attachment message is sent successfully.
     */
    private val cacheDir: File
    /**
     * The newest non-separator item on screen. A new message reads its author and date from it for
     * bubble grouping and the date-separator decision. Removals and updates replace it when they
     * rebuild that same message.
     */
    private var lastMessage: ChatViewItem? = null
    /**
     * The oldest non-separator item of the last full list built by
     * updateViewWithConversationObject.
     */
    private var firstMessage: ChatViewItem? = null
    /**
     * currentUser and organisation are read once at construction. organisation.id is the
     * organisation passed to most requests, while a few calls read the current organisation again
     * at call time.
     */
    private val currentUser: User
    private val organisation: Organisation
    internal val dataManager: ChatDataManager

    companion object {
        /**
         * These three constants are passed unchanged to compressVideo in getCompressedPathFile.
         */
        private const val DEFAULT_VIDEO_WIDTH = 0
        private const val DEFAULT_VIDEO_HEIGHT = 0
        private const val CHOSEN_VIDEO_BITRATE = 1_200_000
    }

    /**
     * The message being replied to. sendMessage sends its id as the parent, and
     * removeMessageReplyPreview clears it after a successful send or when the preview is closed.
     */
    private var replyToMessage: MessageViewModel? = null
    /**
     * Set by ChatMessageForwardedEvent when the event carries a user id. The next resumed() then
     * closes the page.
     */
    private var messageForwardedToUser: Boolean = false

    /**
     * Order matters here: dataManager must be assigned before setDelegate and before the draft
     * lookup. The draft is restored from the text that saveMessageTemp stored on the conversation,
     * or set to "" when the conversation is unknown.
     */
    init {
        cacheDir = context.cacheDir
        mainHandler = Handler(context.mainLooper)
        dataManager = getModel().getChatDataManager()
        dataManager.setDelegate(this)
        currentUser = getModel().getUserDataManager().getCurrentUser()
        organisation = getModel().getUserDataManager().getCurrentOrganisation()
        message = dataManager.getConversationById(conversationId)?.unsentChatMessage ?: ""
    }

    fun isPaused(): Boolean = this.isPaused
    fun setPaused(isPaused: Boolean) { this.isPaused = isPaused }

    fun isGroup(): Boolean = this.isGroup

    /**
     * Walks every participant id and keeps the last one, in set iteration order, that is not the
     * current user. In a two-person chat that is the single partner. The result is null when no
     * other id is known or the store has no such user.
     */
    fun getSingleConversationPartner(): User? {
        var user: User? = null
        for (s in this.conversationPartners) {
            if (s != this.currentUser.id) {
                user = this.dataManager.getUser(s)
            }
        }
        return user
    }

    fun getMessageForwardedToUser(): Boolean = messageForwardedToUser
    fun setMessageForwardedToUser(messageForwardedToUser: Boolean) { this.messageForwardedToUser = messageForwardedToUser }

    override fun onAttachView() {
        super.onAttachView()
        getModel().getEventBus().register(this)
    }

    /**
     * For a private chat, this undoes the public-channel subscription that chatOpened made for the
     * partner. It then stops event delivery, disposes pending requests and drops the queued new
     * messages.
     */
    override fun onDetachView() {
        val conversation = model.getChatDataManager().getConversationById(conversationId)
        if (conversation != null && !conversation.isGroup) {
            val userSocketId = conversation.participantIds.firstOrNull {it != model.getUserDataManager().getCurrentUser().id}
            if (userSocketId != null) {
                model.getSocketClient().unsubscribeFromPublicChannel(userSocketId)
            }
        }
        getModel().getEventBus().unregister(this)
        disposeBag.clear()
        backgroundMessagesToAdd.clear()
        super.onDetachView()
    }

    /**
     * Stores the draft on the cached conversation object so that the next presenter for this id
     * restores it in init. Does nothing when the conversation is not cached.
     */
    internal fun saveMessageTemp(text: String) {
        this.dataManager.getConversationById(this.conversationId)?.unsentChatMessage = text
    }

    fun updateView() {
        getView()?.updateInputBar(this.message)
    }

    private fun shouldEnableButton(): Boolean {
        return this.message.isNotEmpty()
    }

    /**
     * Replays the events queued while paused in a fixed order: new messages first, then removals,
     * then updates. Only a non-empty add queue also marks the conversation read. A pending forward
     * closes the page last.
     */
    fun resumed() {
        updateView()
        if (backgroundMessagesToAdd.isNotEmpty()) {
            markConversationAsRead()
            updateViewWithNewConversationObject(backgroundMessagesToAdd)
            backgroundMessagesToAdd.clear()
        }
        if (backgroundMessagesToRemove.isNotEmpty()) {
            updateViewWithRemovedMessages(backgroundMessagesToRemove)
            backgroundMessagesToRemove.clear()
        }
        if (backgroundMessagesToUpdate.isNotEmpty()) {
            updateViewWithUpdatedMessages(backgroundMessagesToUpdate)
            backgroundMessagesToUpdate.clear()
        }
        if (messageForwardedToUser) {
            getView()?.exitPage()
        }
    }

    /**
     * The conversation type for analytics is Group only when the cached conversation says so; a
     * missing conversation counts as Private.
     */
    fun chatOpened() {
        val conversation = model.getChatDataManager().getConversationById(this.conversationId)
        val isGroup = conversation?.isGroup ?: false
        getModel().getAnalytics().logViewChatConversation(this.conversationId, if (isGroup)
            OTAnalytics.ConversationType.Group
        else
            OTAnalytics.ConversationType.Private)

        // Subscribe to the conversation partner's public channel after a short delay
        Handler(Looper.getMainLooper()).postDelayed(
            {
                // The delayed block uses the local isGroup and conversation captured when
                // chatOpened ran, not the isGroup field, and it does nothing for groups.
                if (!isGroup) {
                    // The partner is the first participant id that is not the current user's.
                    val socketForUserId = conversation?.participantIds?.firstOrNull {it != model.getUserDataManager().getCurrentUser().id}
                    if (socketForUserId != null) {
                        model.getSocketClient().subscribeToPublicChannel(socketForUserId)
                    }
                }
            }, 1000)

    }

    /**
     * Fire-and-forget: both the result and any error are ignored. It is added to disposeBag, so it
     * is dropped if the view detaches first.
     */
    private fun markConversationAsRead() {
        disposeBag.add (model.getChatDataManager().markConversationAsRead(this.conversationId, this.organisation.id, this.currentUser.id)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe (
                {
                }, {
                }
        ))
    }

    /**
     * Renders the cached messages at once, then, when withServer is true, starts a fresh
     * first-page fetch. With withServer = false only the cache is redrawn and the paging state is
     * untouched. Without a view, or without a cached conversation, nothing happens.
     */
    internal fun refreshMessages(withServer: Boolean = true) {
        val view = getView() ?: return
        val currentUser = model.getUserDataManager().getCurrentUser()

        view.let {
            val conversation = this.dataManager.getConversationById(this.conversationId)
            if (conversation != null) {
                view.hasUserLeftGroup(conversation.hasLeft ?: false, dataManager.getConversationById(conversationId)?.name)

                // The draft is cleared for a group the user has left, but only on a server
                // refresh.
                if (withServer && conversation.isGroup && conversation.hasLeft == true) {
                    message = ""
                }

                // This is the only place the isGroup field is set, so it is false until the first
                // refresh finds the conversation.
                this.isGroup = conversation.isGroup
                this.conversationPartners.addAll(conversation.participantIds)
                val objects = this.dataManager.retrieveAllMessagesForConversation(this.conversationId)
                markConversationAsRead()

                // Drawing from the cache first gives the view content while the server page is
                // still loading.
                this.updateViewWithConversationObject(objects)
                if (withServer) {
                    // If a page request is already running, this return leaves the whole method,
                    // so the running request's cursor and flags are not reset under it.
                    if (isLoadingMessages) {
                        return
                    }
                    hasReceivedAllMessages = false
                    cursor = "true"
                    this.refreshConversationFromServer()
                }
            }
        }
    }

    /**
     * Loads the next page using the current cursor. Once hasReceivedAllMessages is true,
     * refreshConversationFromServer ignores the call.
     */
    fun loadMoreItems() {
        if (!this.isLoadingMessages) {
            this.refreshConversationFromServer()
        }
    }

    /**
     * Fetches one page at the current cursor and rebuilds the whole list from the returned items.
     * It does nothing when no view is attached, when a request is in flight, or when every page
     * has been received.
     */
    private fun refreshConversationFromServer() {
        val view = getView() ?: return

        if (!this.isLoadingMessages) {
            if (!hasReceivedAllMessages) {
                isLoadingMessages = true
                // The pull-to-refresh spinner is shown for the first page only; later pages load
                // without it.
                if (cursor == "true") { view.setRefresh(true) }

                disposeBag.add (dataManager.refreshMessagesForConversation(this.organisation.id, this.conversationId, this.cursor).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { messages ->
                                markConversationAsRead()
                                // Errors while building view items are logged and swallowed, so
                                // the cursor still advances and isLoadingMessages is still reset
                                // below.
                                try {
                                    this.updateViewWithConversationObject(messages.items)
                                } catch (e: Exception) {
                                    FACrashLogger.logException(e)
                                }
                                this.updateView()

                                // Runs once per first-page load: it stops the spinner and sets up
                                // the notifications banner and the toolbar from the freshly stored
                                // conversation.
                                if (cursor == "true") {
                                    view.setRefresh(false)
                                    this.setupNotificationsDisabledView()
                                    setupToolbar()
                                }
                                // The cursor advances only after the first-page check above, so
                                // that check sees "true" for the first page alone.
                                cursor = messages.meta.pagination.nextCursor
                                // Example: a nextCursor of "abc" leaves paging open, while null or
                                // "" ends it and stops loadMoreItems.
                                hasReceivedAllMessages = messages.meta.pagination.nextCursor == null || messages.meta.pagination.nextCursor!!.isEmpty()
                                isLoadingMessages = false
                            },
                            {
                                // The cursor is left unchanged on error, so the next loadMoreItems
                                // retries the same page.
                                FACrashLogger.logException(it)
                                if (cursor == "true") {
                                    view.setRefresh(false)
                                }
                                isLoadingMessages = false
                            },
                        ))
            }
        }
    }

    /**
     * For each removed message, this deletes it from the local store and redraws it from the
     * returned deleted object. It also redraws every reply the store updated for it, and moves
     * lastMessage to the new view if that message was the newest. The return in the inline forEach
     * leaves the whole method, so the first object without a source stops the rest. An
     * IllegalArgumentException from the store shows an error dialog, and the loop goes on with the
     * next entry.
     */
    private fun updateViewWithRemovedMessages (messages: List<FAObject<*>>?) {
        messages?.forEach {
            if (it.source != null) {
                try {
                    val removedObject = this.dataManager.removeMessageLocally(this.conversationId, it.objectId)
                    val deletedMessageView = getDefaultMessageViewWithObject(removedObject.message, removedObject.previousCreatedById, removedObject.nextCreatedById)
                    getView()?.updateMessageView(it.objectId, deletedMessageView)

                    val replies = this.dataManager.removeMessageRepliesLocally(this.conversationId, it.objectId)
                    replies.forEach { replyObject ->
                        getView()?.updateMessageView(replyObject.message.objectId, getDefaultMessageViewWithObject(replyObject.message, replyObject.previousCreatedById, replyObject.nextCreatedById))
                    }

                    val last = lastMessage
                    if (last != null && last is ChatMessageViewItem && last.item.id == it.objectId) {
                        lastMessage = deletedMessageView
                    }

                } catch (ex: IllegalArgumentException) {
                    getView()?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_delete_message_error)
                }
            } else {
                return
            }
        }
    }

    /**
     * Same flow as removal, but each object is written back through updateMessageLocally and only
     * that message is redrawn. The cast matches the store's FAObject<Any> parameter.
     */
    private fun updateViewWithUpdatedMessages (messages: List<FAObject<*>>?) {
        messages?.forEach {
            if (it.source != null) {
                try {
                    val updatedObject = this.dataManager.updateMessageLocally(this.conversationId, it as FAObject<Any>)
                    val updatedMessageView = getDefaultMessageViewWithObject(updatedObject.message, updatedObject.previousCreatedById, updatedObject.nextCreatedById)
                    getView()?.updateMessageView(it.objectId, updatedMessageView)

                    val last = lastMessage
                    if (last != null && last is ChatMessageViewItem && last.item.id == it.objectId) {
                        lastMessage = updatedMessageView
                    }
                } catch (ex: IllegalArgumentException) {
                    getView()?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_delete_message_error)
                }
            } else {
                return
            }
        }
    }

    /**
     * Appends the messages that were queued while paused. Each one takes its previous author from
     * lastMessage as it was before this batch, and gets "" as its subsequent id. lastMessage is
     * set once, after the loop, to the last non-separator item. A message without a source ends
     * the method before the view is touched.
     */
    private fun updateViewWithNewConversationObject (messages: List<FAObject<*>>?) {
        val items = arrayListOf<ChatViewItem>()
        if (messages == null) return
        messages.forEachIndexed { _, it ->
            if (it.source != null) {
                var previousUser = ""
                if (lastMessage != null) {
                    when (lastMessage) {
                        is ChatMessageViewItem -> {
                            // Marks the previous newest message as followed by the same author, so
                            // that its bubble can group with the new one.
                            previousUser = (lastMessage as ChatMessageViewItem).item.authorId
                            (lastMessage as ChatMessageViewItem).item.isSameAsSubsequentUser = previousUser == it.createdBy
                        }
                    }
                }
                val message = getMessagesWithResponse(it, previousUser, "")
                if (message != null) {
                    items.add(message)
                }
            } else {
                return
            }
        }
        markConversationAsRead()
        getView()?.appendMessages(items)
        // Date separators are skipped, so lastMessage always points at a real message or activity
        // item.
        val filteredList = items.lastOrNull{ it !is ChatDateGroupView }
        if (filteredList != null) {
            this.lastMessage = filteredList
        }
    }

    /**
     * Builds the full list for setMessages. It sorts by message date, computes each message's
     * same-day neighbour authors, and inserts a ChatDateGroupView wherever the day changes from
     * the previous object. Example: messages Mon 10:00, Mon 11:00 and Tue 09:00 give [m1, m2,
     * separator(Tue), m3]. Once all pages are in and no group-created item exists, separator(Mon)
     * is added at the front as well.
     */
    private fun updateViewWithConversationObject(messages: List<FAObject<*>>?) {
        val items = arrayListOf<ChatViewItem>()
        if (messages == null) return
        val sortedList = messages.sortedBy { it.getChatMessageDate() }
        sortedList.forEachIndexed { index, it ->
            if (it.source != null) {
                val previousAndSubsequentId = sortedList.getPreviousAndSubsequentId(index)
                val message = getMessagesWithResponse(it, previousAndSubsequentId.first, previousAndSubsequentId.second)
                if (message != null) {
                    // The day is compared with the previous object in sortedList, even when that
                    // object produced no view item.
                    if (index > 0 && !DateHelper.isSameDay(sortedList[index - 1].getChatMessageDate(), it.getChatMessageDate())) {
                        items.add(ChatDateGroupView(it.getChatMessageDate()))
                    }
                    items.add(message)
                }
            } else {
                // An object without a source aborts the whole build: an error dialog is shown and
                // setMessages is not called.
                getView()?.showErrorDialog(R.string.dialog_error_chat_restrieval)
                return
            }
        }
        // A group-created item takes the place of the leading separator, so none is added when one
        // is present.
        val hasNewGroupViewItem = items.any {it is NewGroupschatCreatedViewItem}
        if (!hasNewGroupViewItem && hasReceivedAllMessages && sortedList.isNotEmpty()) {
            // An empty list gets no leading separator, since there is no first date to show.
            items.add(0, ChatDateGroupView(sortedList.first().getChatMessageDate()))
        }
        // lastMessage is set only when it is still unset, so loading older pages never moves it
        // away from the newest live message.
        if (lastMessage == null) {
            // Both stay null while no message is built yet, as in a new conversation.
            this.lastMessage = items.lastOrNull{it !is ChatDateGroupView}
        }
        // Unlike lastMessage, firstMessage is recomputed on every full build.
        this.firstMessage = items.firstOrNull{it !is ChatDateGroupView}
        getView()?.setMessages(items, cursor == "true")
    }

    fun getLastMessage(): ChatViewItem? = lastMessage
    fun setLastMessage(lastMessage: ChatViewItem?) { this.lastMessage = lastMessage }

    fun getFirstMessage(): ChatViewItem? = firstMessage
    fun setFirstMessage(firstMessage: ChatViewItem?) { this.firstMessage = firstMessage }

    /**
     * Chooses the builder by object type. Any other type is logged and returns null, and every
     * caller skips null items.
     */
    fun getMessagesWithResponse(faObject: FAObject<*>, previousCreatedBy: String, subSequentCreatedById: String): ChatViewItem? {
        return when (faObject.faObjectType) {
            FAObjectType.PrivateMessage -> {
                getDefaultMessageViewWithObject(faObject, previousCreatedBy, subSequentCreatedById)
            }
            FAObjectType.ConversationActivtyMessage -> {
                createChatActivityViewModel(faObject)
            }
            else -> {
                FACrashLogger.logException(Throwable("Chatpresenter: Wrong FAObjecttype"))
                return null
            }
        }
    }

    /**
     * Returns the authors of the neighbouring objects at index - 1 and index + 1. A neighbour
     * counts only when it is a PrivateMessage on the same day; otherwise, or when it does not
     * exist, "" is used. An index outside the list returns ("", ""). Example: for index 0 the
     * previous slot is missing, so the first value is "".
     */
    private fun List<FAObject<*>>.getPreviousAndSubsequentId(index: Int): Pair<String, String> {
        this.getOrNull(index) ?: return Pair("", "")
        var previousCreatedById = this.getOrNull(index - 1)?.let {
            if (it.faObjectType == FAObjectType.PrivateMessage && DateHelper.isSameDay(it.getChatMessageDate(), this[index].getChatMessageDate())) { it.createdBy } else { "" }
        } ?: ""
        val nextCreatedById = this.getOrNull(index + 1)?.let {
            if (it.faObjectType == FAObjectType.PrivateMessage && DateHelper.isSameDay(it.getChatMessageDate(), this[index].getChatMessageDate())) { it.createdBy } else { "" }
        } ?: ""
        return Pair(previousCreatedById, nextCreatedById)
    }

    /**
     * Turns a group activity into its view item. The source must be ConversationActivityRawData,
     * and its users are resolved against the related users. Each known activity type needs
     * specific users, and if one is missing the activity returns null and is dropped from the
     * list. An unrecognised type becomes UnknownActionViewItem.
     */
    private fun createChatActivityViewModel(messageFAObject: FAObject<*>): ChatActivityDefaultViewItem? {
        val activity = (messageFAObject.source as? ConversationActivityRawData)  ?: return null
        val activityResponse = ConversationActivityData(activity, this.dataManager.getRelatedUsers())

        val actorUser =  activityResponse.actorUser
        val createdUser =  activityResponse.user
        val newName =  activityResponse.newName
        val item: ChatActivityDefaultViewItem

        when (activityResponse.type) {
            ConversationActivityRawData.ActivityType.CONVERSATIONCREATED -> {
                if (actorUser == null) {
                    return null
                }
                val conversation = this.dataManager.getConversationById(this.conversationId)
                // The title and member list for the group-created item use the other related users
                // plus the current user.
                val otherCollegues = this.dataManager.getRelatedUsersExclude(currentUser)
                otherCollegues.add(currentUser)

                // The callbacks let the item open the add-colleagues screen or a member's profile
                // through the view.
                item = NewGroupschatCreatedViewItem(NewGroupschatCreatedViewItem.NewGroupschatCreatedData(
                        activityResponse.id,
                        conversation?.getTitle(otherCollegues) ?: "",
                        actorUser,
                        this.isUserStillInGroup(),
                        this.conversationPartners,
                        otherCollegues,
                        this.currentUser,
                        activity.createdAt,
                        object : NewGroupschatCreatedViewItem.NewGroupschatCreatedActions {
                                override fun addNewUsers() {
                                    this@ChatPresenter.addNewCollegaues()
                                }

                                override fun openProfile(userId: String) {
                                    getView()?.openUserProfile(userId)
                                }
                        }))
            }
            ConversationActivityRawData.ActivityType.CHANGEDNAME -> {
                if (actorUser == null || newName == null) {
                    return null
                }
                item = NewNameGroupViewItem(NewNameGroupViewItem.NewNameGroupData(activityResponse.id, actorUser, this.currentUser, newName))
            }
            ConversationActivityRawData.ActivityType.ADMINADDED -> {
                if (actorUser == null || createdUser == null) {
                    return null
                }
                item = AdminAddedViewItem(AdminAddedViewItem.AdminAddedGroupMemberData(activityResponse.id, createdUser, this.currentUser))
            }
            ConversationActivityRawData.ActivityType.ADMINREMOVED -> {
                if (actorUser == null || createdUser == null) {
                    return null
                }
                item = AdminRemovedViewItem(AdminRemovedViewItem.AdminRemovedGroupMemberData(activityResponse.id, createdUser, this.currentUser))
            }
            ConversationActivityRawData.ActivityType.USERADDED -> {
                if (actorUser == null || createdUser == null) {
                    return null
                }
                item = NewUserAddedViewItem(NewUserAddedViewItem.NewGroupmemberUserAddedData(activityResponse.id, actorUser, createdUser, this.currentUser))
            }
            ConversationActivityRawData.ActivityType.USERLEFT -> {
                if (createdUser == null) {
                    return null
                }
                item = UserLeftGroupViewItem(UserLeftGroupViewItem.UserLeftGroupData(activityResponse.id, createdUser, this.currentUser))
            }
            ConversationActivityRawData.ActivityType.USERREMOVED -> {
                if (actorUser == null || createdUser == null) {
                    return null
                }
                item = AdminRemovedGroupMemberViewItem(AdminRemovedGroupMemberViewItem.AdminRemovedGroupMemberData(activityResponse.id, actorUser, createdUser, this.currentUser))
            }
            else -> {
                item = UnknownActionViewItem()
            }
        }
        // The date set here is what didReceiveSingleMessage reads for the date-separator decision.
        item.date = messageFAObject.getChatMessageDate()

        // Rendering an unseen activity marks the whole conversation read in the store.
        if (!messageFAObject.seen) {
            this.model.getChatDataManager().setConversationRead(this.conversationId)
        }

        return item
    }

    private fun addNewCollegaues() {
        getView()?.onAddNewCollegaues(conversationId)
    }

    /**
     * Builds the MessageViewModel and wraps it in a received or sent item, together with a
     * callback object. The callbacks forward taps to the view, and the document-style ones also
     * log analytics with the file extension. Inside the callbacks, message is this local
     * MessageViewModel, not the draft-text property.
     */
    internal fun getDefaultMessageViewWithObject(fAMessage: FAObject<*>, previousCreatedById: String, nextCreatedById: String): ChatMessageViewItem {

        val message = this.createViewModelForMessage(fAMessage, previousCreatedById, nextCreatedById)
        val chatMessageViewItemActions = object : ChatMessageViewItem.ChatMessageActions {
            // The attachment variant logs a previewer view. The document variant below logs a file
            // open with the Image type and the file extension instead.
            override fun didClickAttachmentImage(imageUrl: String) {
                val attachmentFile = AttachmentFile(imageUrl, imageUrl, AttachmentFile.AttachmentFileType.PHOTO)
                val attachments = arrayListOf(attachmentFile)
                getView()?.didClickAttachmentImage(attachments)
                model.getAnalytics().logViewChatAttachmentPreviewer(conversationId)
            }

            override fun didClickDocumentImage(imageUrl: String) {
                val attachmentFile = AttachmentFile(imageUrl, imageUrl, AttachmentFile.AttachmentFileType.PHOTO)
                val attachments = arrayListOf(attachmentFile)
                getView()?.didClickAttachmentImage(attachments)
                // The extension is whatever follows the last dot before any query string; for
                // example, "files/photo.jpg?token=x" gives "jpg".
                val fileType = imageUrl.substringBefore("?").substringAfterLast(".")
                model.getAnalytics().logOpenChatFile(OTAnalytics.AttachmentType.Image, fileType, conversationId)
            }

            override fun didClickAttachmentGif(gifUrl: String) {
                val attachmentFile = AttachmentFile(gifUrl, gifUrl, AttachmentFile.AttachmentFileType.GIF)
                val attachments = arrayListOf(attachmentFile)
                getView()?.didClickAttachmentImage(attachments)
                model.getAnalytics().logViewChatAttachmentPreviewer(conversationId)
            }

            override fun didClickDocumentGif(gifUrl: String) {
                val attachmentFile = AttachmentFile(gifUrl, gifUrl, AttachmentFile.AttachmentFileType.GIF)
                val attachments = arrayListOf(attachmentFile)
                getView()?.didClickAttachmentImage(attachments)
                val fileType = gifUrl.substringBefore("?").substringAfterLast(".")
                model.getAnalytics().logOpenChatFile(OTAnalytics.AttachmentType.Gif, fileType, conversationId)
            }

            // A plain video attachment tap is only forwarded; nothing is logged.
            override fun didClickAttachmentVideo(videoUrl: String) {
                getView()?.didClickAttachmentVideo(videoUrl)
            }

            override fun didClickDocumentVideo(videoUrl: String) {
                getView()?.didClickAttachmentVideo(videoUrl)
                val fileType = videoUrl.substringBefore("?").substringAfterLast(".")
                model.getAnalytics().logOpenChatFile(OTAnalytics.AttachmentType.Video, fileType, conversationId)
            }

            override fun didClickAttachmentDocument(documentUrl: String, fileType: FileType) {
                getView()?.didClickAttachmentDocument(documentUrl)

                val extension = documentUrl.substringBefore("?").substringAfterLast(".")
                // Any file type other than Presentation, Spreadsheet or Pdf is logged as Document.
                val type = when (fileType) {
                    FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
                    FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
                    FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
                    else -> OTAnalytics.AttachmentType.Document
                }
                model.getAnalytics().logOpenChatFile(type, extension, conversationId)
            }

            override fun didClickAttachmentAudio(audioUrl: String) {
                getView()?.didClickAttachmentAudio(audioUrl)
                val fileType = audioUrl.substringBefore("?").substringAfterLast(".")
                model.getAnalytics().logOpenChatFile(OTAnalytics.AttachmentType.Audio, fileType, conversationId)
            }

            override fun didClickAttachmentUnknown(unknownFileUrl: String) {
                getView()?.didClickAttachmentUnknown(unknownFileUrl)
                val fileType = unknownFileUrl.substringBefore("?").substringAfterLast(".")
                model.getAnalytics().logOpenChatFile(OTAnalytics.AttachmentType.Unknown, fileType, conversationId)
            }

            override fun didLongClickTextview(model: MessageViewModel) {
                didPressLongClick(model)
            }

            override fun didLongClickAttachment(item: MessageViewModel, attachmentViewModel: AttachmentViewModel) {
                didPressLongClickAttachments(item, attachmentViewModel)
            }

            override fun didSelectUser() {
                getView()?.openUserProfile(message.authorId)
            }

            // Toggles the quoted-reply expansion on the shared model and asks the view to redraw
            // only that message.
            override fun didClickReply(item: MessageViewModel) {
                item.isReplyExpanded = !item.isReplyExpanded
                getView()?.refreshMessageViewItem(item.id)
            }

            // isSelected means the user already has this reaction, so the tap removes it;
            // otherwise the tap adds it.
            override fun didClickEmojiReaction(messageId: String, shortName: String, isSelected: Boolean) {
                if (isSelected) {
                    this@ChatPresenter.removeEmojiReaction(messageId, shortName)
                } else {
                    this@ChatPresenter.addEmojiReaction(messageId, shortName)
                }
            }

            // Opens the reaction sheet with the reactions this message had when its view was
            // built.
            override fun didLongClickEmojiReaction(shortName: String) {
                getView()?.openReactionSheet(this@ChatPresenter.conversationId, isGroup(), message.id, shortName, message.reactions)
            }
        }

        // Rendering an unseen message marks the conversation read in the store.
        if (!fAMessage.seen) {
            getModel().getChatDataManager().setConversationRead(this@ChatPresenter.conversationId)
        }

        // Messages whose author is not the current user are received; the rest are sent by the
        // current user.
        return if (message.isReceived) {
            ChatReceivedMessageViewItem(this.model, chatMessageViewItemActions, message)
        } else {
            ChatSendMessageViewItem(this.model, chatMessageViewItemActions, message)
        }
    }

    /**
     * Maps one message object to the model the bubbles render. The precondition is that its source
     * is a MessageObject: the cast throws otherwise, so only PrivateMessage objects reach this
     * method. The parent message, if any, supplies the quoted text, its author's name and its
     * deleted flag.
     */
    private fun createViewModelForMessage(it: FAObject<*>, previousCreatedById: String, nextCreatedById: String): MessageViewModel {
        val fullMessage = it.source as MessageObject
        val previousMessage = it.parentMessage?.source as MessageObject?
        val attachments = arrayListOf<AttachmentViewModel>()
        val fileAttachments = arrayListOf<AttachmentViewModel>()
        // The quoted author's name is left null when there is no parent, or when the parent was
        // written by the current user.
        val parentAuthorName = if (it.parentMessage != null && this.getModel().getUserDataManager().getCurrentUser().id != it.parentMessage?.createdBy) {
            this.dataManager.getUser(it.parentMessage?.createdBy)?.fullName
        } else {
            null
        }

        val isRepliedMessageDeleted = it.parentMessage?.deletedAt != null

        // Each attachment is inserted at index 0, so the list ends up in reverse input order; for
        // example, [a, b, c] becomes [c, b, a]. File attachments below follow the same rule.
        it.getImageVideoAndGifAttachments().forEach { attachment ->
            val attachmentViewModel = AttachmentViewModel()
            attachmentViewModel.fileUrl = attachment.path
            attachmentViewModel.fileType = FileType.fromString(attachment.file_type)
            // Videos use their separate thumbnail path, while images and GIFs use the file itself
            // as the thumbnail. Other types get no thumbnail.
            when (attachmentViewModel.fileType) {
                FileType.Image -> {
                    attachmentViewModel.thumbUrl = attachment.path
                }
                FileType.Video -> {
                    attachmentViewModel.thumbUrl = attachment.thumbPath
                }
                FileType.Gif -> {
                    attachmentViewModel.thumbUrl = attachment.path
                }
                else -> { }
            }
            attachmentViewModel.isUploading = false

            // The size comes from the metadata when present; otherwise this fixed fallback size is
            // used.
            if (attachment.metaData != null) {
                attachmentViewModel.height = attachment.metaData.height
                attachmentViewModel.width = attachment.metaData.width
            } else {
                attachmentViewModel.height = 0xff
                attachmentViewModel.width = 0xff
            }
            attachments.add(0, attachmentViewModel)
        }

        it.getFileAttachments().forEach { fileAttachment ->
            val attachmentViewModel = AttachmentViewModel()
            attachmentViewModel.fileUrl = fileAttachment.path
            attachmentViewModel.fileName = fileAttachment.filename
            attachmentViewModel.fileType = FileType.fromString(fileAttachment.file_type)
            // Uses strict thresholds and rounds to one decimal with HALF_EVEN. Examples: 1572864
            // bytes gives "1.5 MB"; exactly 1048576 bytes is not above the MB threshold and gives
            // "1024.0 KB"; 500 bytes gives "0.5 KB". A null size leaves fileSize null.
            attachmentViewModel.fileSize = fileAttachment.file_size?.let { fileSize ->
                val fileSizeDouble = fileSize.toDouble()
                when {
                    fileSizeDouble > 1024.0 * 1024.0 * 1024.0 -> {
                        BigDecimal(fileSizeDouble / (1024.0 * 1024.0 * 1024.0)).setScale(1, RoundingMode.HALF_EVEN).toString() + " GB"
                    }
                    fileSizeDouble > 1024.0 * 1024.0 -> {
                        BigDecimal(fileSizeDouble / (1024.0 * 1024.0)).setScale(1, RoundingMode.HALF_EVEN).toString() + " MB"
                    }
                    else -> {
                        BigDecimal(fileSizeDouble / 1024.0).setScale(1, RoundingMode.HALF_EVEN).toString() + " KB"
                    }
                }
            }
            attachmentViewModel.isUploading = false
            fileAttachments.add(0, attachmentViewModel)
        }

        val fullMessageCreatedBy = it.createdBy
        val isReceived = this.currentUser.id != fullMessageCreatedBy
        val date = it.getChatMessageDate()
        val fullName: String
        val profileImageUrl: String?
        val initials: String
        // For the current user's own messages, only the profile image is filled. The name and
        // initials stay empty because sent bubbles do not label the author.
        if (!isReceived) {
            val user = this.getModel().getUserDataManager().getCurrentUser()
            profileImageUrl = user.profileImageUrl
            fullName = ""
            initials = ""
        } else {
            // The author is looked up in the store. An unknown author gives a null image and empty
            // name and initials rather than an error.
            val user = dataManager.getUser(fullMessageCreatedBy)
            profileImageUrl = user?.profileImageUrl
            fullName = user?.fullName ?: ""
            initials = user?.initials ?: ""
        }

        // Each flag is true when the neighbour id from getPreviousAndSubsequentId equals this
        // message's author, which lets consecutive same-day bubbles from one person group
        // together.
        val isSameAsPreviousUser = previousCreatedById == it.createdBy
        val isSameAsSubsequentUser = nextCreatedById == it.createdBy
        val id = fullMessage.id
        val isDeleted = it.deletedAt != null
        return MessageViewModel(
            profileImageUrl,
            fullMessage.text,
            date,
            isReceived,
            attachments,
            fileAttachments,
            id,
            isSameAsPreviousUser,
            isSameAsSubsequentUser,
            parentAuthorName,
            previousMessage?.text,
            isRepliedMessageDeleted,
            fullName,
            fullMessageCreatedBy,
            initials,
            false,
            isDeleted = isDeleted,
            isForwarded = it.isForwarded,
            reactions = it.reactions)
    }

    /**
     * A delegate callback from the data manager. It is posted to the main thread and always
     * handled as a normal message, never as a group activity.
     */
    override fun didReceiveNewMessage(message: FAObject<*>, isSentBySelf: Boolean) {
        val presenter = this
        this.mainHandler.post {
            presenter.didReceiveSingleMessage(message, false, isSentBySelf)
        }
    }

    /**
     * Appends one live item. It reads the previous author and date from lastMessage, marks the
     * previous item as followed by the same author when that applies, builds the new item, and
     * prefixes a separator when there is no previous date or the day changed. Example: previous
     * message yesterday at 23:50, new one today at 00:05, gives [separator(today), item].
     */
    private fun didReceiveSingleMessage(message: FAObject<*>, isGroupActivity: Boolean, isSentBySelf: Boolean = false) {
        var previousUser = ""
        var lastMessageDate: Date? = null
        if (lastMessage != null) {
            when (lastMessage) {
                is ChatMessageViewItem -> {
                    previousUser = (lastMessage as ChatMessageViewItem).item.authorId
                    (lastMessage as ChatMessageViewItem).item.isSameAsSubsequentUser = previousUser == message.createdBy
                    lastMessageDate = (lastMessage as ChatMessageViewItem).item.date
                }
                is ChatActivityDefaultViewItem -> {
                    // An activity item supplies only a date, so a message after it gets no
                    // previous author for grouping.
                    lastMessageDate = (lastMessage as ChatActivityDefaultViewItem).date
                }
            }
        }

        val conversation = this.dataManager.getConversationById(this.conversationId)
        val otherUsers = this.dataManager.getRelatedUsers()
        var viewItem: ChatViewItem? = null
        val messageDate: Date?
        if (isGroupActivity) {
            viewItem = createChatActivityViewModel(message)
            messageDate = (viewItem as? ChatActivityDefaultViewItem)?.date
        } else {
            viewItem = getDefaultMessageViewWithObject(message, previousUser, "")
            // This cast holds because getDefaultMessageViewWithObject always returns a
            // ChatMessageViewItem.
            messageDate = (viewItem as ChatMessageViewItem).item.date
        }

        // A rename activity also refreshes the header title from the stored conversation.
        if (viewItem is NewNameGroupViewItem) {
            getView()?.setHeader(conversation?.getTitle(otherUsers) ?: "")
        }
        val items = arrayListOf<ChatViewItem>()
        // When the activity could not be built, the view still receives an empty list and the
        // membership refresh below.
        if (viewItem != null && messageDate != null) {
            if (lastMessageDate == null || !DateHelper.isSameDay(lastMessageDate, messageDate)) {
                items.add(ChatDateGroupView(messageDate))
            }
            items.add(viewItem)
        }

        getView()?.addMessagesToList(items, isSentBySelf)
        getView()?.hasUserLeftGroup(conversation?.hasLeft ?: false, dataManager.getConversationById(conversationId)?.name)

        if (conversation != null && conversation.isGroup && conversation.hasLeft == true) {
            this.message = ""
        }

        this.updateView()
        // This is assigned even when viewItem is null. In that case the next message finds no
        // previous author or date and gets a separator.
        this.lastMessage = viewItem
    }

    // MARK: User actionable functions
    fun didPressAdd() {
        // The map keys are the string resources of the labels, and each key is also the action
        // dispatched on selection.
        val actionSheetDialog = ActionSheetDialog()
        val actionItems = mutableMapOf<Int, Int>()
        actionItems[R.string.image_picker_alert_camera_button] = R.drawable.ic_action_sheet_camera_outline
        actionItems[R.string.image_picker_alert_photo_and_video_button] = R.drawable.ic_action_sheet_gallery_outline
        actionItems[R.string.image_picker_alert_document_button] = R.drawable.ic_action_sheet_document_outline
        actionSheetDialog.setUpDialog(listener = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.image_picker_alert_camera_button -> {
                        getView()?.openCamera()
                    }
                    R.string.image_picker_alert_photo_and_video_button -> {
                        getView()?.openGallery()
                    }
                    R.string.image_picker_alert_document_button -> {
                        getView()?.requestDocumentPicker()
                    }
                }
            }
        }, optionsWithLogo = actionItems)
        getView()?.openAttachmentPicker(actionSheetDialog)
    }

    /**
     * The text is copied before the draft is cleared, so the input bar empties at once while the
     * copy is sent. Empty drafts and taps during a send are ignored.
     */
    internal fun didPressSubmit() {
        if (!this.isSending && this.message.isNotEmpty()) {
            this.isSending = true
            val message = this.message
            this.message = ""
            this.updateView()
            this.sendMessage(message)
        }
    }

    /**
     * Every edit rewrites the draft, and through the observable delegate it is echoed back to the
     * input bar.
     */
    internal fun didChangeMessage(message: CharSequence) {
        this.message = message.toString()
    }

    // MARK: Attachment management
    fun sendGifs(gifs: List<AttachmentFile>) {
        // Pairs each GIF's URL and file name with its position in the selection. Entries without a
        // URL are skipped. The name is the file name, or "giphy" when absent, plus ".gif". indexOf
        // returns the first equal element, so equal entries share an index.
        class GifUploadModel(val gifUrl: String, val gifName: String, val index: Int)

        getView()?.startAttachmentLoadingDialog()

        val gifUploadModels = mutableListOf<GifUploadModel>()
        gifs.forEach {
            val gifUrl = it.fileURL
            val gifName = it.fileName
            if (gifUrl != null) {
                val newGifName =  String.format("%s.gif", gifName ?: "giphy")
                val index = gifs.indexOf(it)
                gifUploadModels.add(GifUploadModel(gifUrl, newGifName, index))
            }
        }
        // Each upload logs its own error and closes the loading dialog.
        val observables = gifUploadModels.map { dataManager.postGif(model.getUserDataManager().getCurrentOrganisation().id, it.gifUrl, it.gifName, it.index).doOnError {
            getView()?.stopAttachmentLoadingDialog()
            FACrashLogger.logException(it)
        } }

        val sources = mutableListOf<Observable<Attachment>>()
        sources.addAll(observables)
        // flatMap merges the uploads in whatever order they finish, and toList gathers them into
        // one list. Sorting by index then restores the selection order before a single message
        // carries every attachment id.
        disposeBag.add(
                Observable.fromIterable(sources)
                        .flatMap { it }
                        .toList()
                        .map { attachments  ->
                            attachments.sortBy { it.index }
                            sendAttachments(attachments.map {it.id})
                        }
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                }, {
                    getView()?.stopAttachmentLoadingDialog()
                }))
    }

    /**
     * Compression is blocking file work, so it runs on a plain background thread. Uploading then
     * follows the same merge, sort and send pattern as sendGifs, using postMedia. Example: for a
     * selection of [photoA, videoB], if B finishes uploading first, the sort by index still sends
     * A then B.
     */
    fun sendImageAndVideoAttachments(files: List<AttachmentFile>) {
        class FileUploadModel(val compressedPath: String, val index: Int)

        getView()?.startAttachmentLoadingDialog()
        val presenter = this
        // The upload chain is built and added to disposeBag on this thread, after every file has
        // been compressed.
        Thread {
            val fileUploadModels = mutableListOf<FileUploadModel>()
            files.forEach {
                val fileURL = it.fileURL

                if (fileURL != null) {
                    val isVideo = it.fileType == AttachmentFile.AttachmentFileType.VIDEO
                    val compressedImageVideoPath = presenter.getCompressedPathFile(fileURL, isVideo)
                    val index = files.indexOf(it)
                    fileUploadModels.add(FileUploadModel(compressedImageVideoPath, index))
                }
            }
            val observables = fileUploadModels.map { presenter.dataManager.postMedia(presenter.model.getUserDataManager().getCurrentOrganisation().id, it.compressedPath, it.index).doOnError {
                presenter.getView()?.stopAttachmentLoadingDialog()
                FACrashLogger.logException(it)
            } }
            val sources = mutableListOf<Observable<Attachment>>()
            sources.addAll(observables)
            presenter.disposeBag.add(
                        Observable.fromIterable(sources)
                            .flatMap { it }
                        .toList()
                        .map { attachments  ->
                            presenter.getView()?.updateAttachmentLoadingDialog(R.string.sending_dialog_message)
                            val sortedAttachments = attachments.sortedBy { it.index }
                            presenter.sendAttachments(sortedAttachments.map {it.id})
                        }
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                }, {
                    presenter.getView()?.stopAttachmentLoadingDialog()
                }))
        }.start()
    }

    /**
     * Each call creates its own directory, named with a random UUID under
     * UploadService.fDirLogData, so that parallel compressions never share an output location.
     * Videos go through the Silicompressor instance and images through ImageCompressor, and the
     * method returns their output path. If the directory cannot be created, the original path is
     * returned and the file is uploaded uncompressed.
     */
    private fun getCompressedPathFile(filePath: String, isVideo: Boolean): String {
        val file = File(UploadService.fDirLogData + File.separator + UUID.randomUUID())
        return (if (file.mkdirs() || file.isDirectory) {
                    // Covers the case where mkdirs failed because the directory
                    // already exists, rather than for some other reason.
                    if (isVideo) {
                        return getModel().getSiliCompressor().compressVideo(filePath,
                                file.path, DEFAULT_VIDEO_WIDTH, DEFAULT_VIDEO_HEIGHT, CHOSEN_VIDEO_BITRATE)
                    } else {
                        return ImageCompressor.compressImage(filePath, file.path)
                    }
                } else {
                    filePath
                })
    }

    /**
     * Documents are uploaded as they are, with no compression, and then sent as a one-attachment
     * message.
     */
    fun sendDocumentAttachment(file: File, fileName: String) {
        getView()?.startAttachmentLoadingDialog()
        disposeBag.add(dataManager.postDocument(model.getUserDataManager().getCurrentOrganisation().id, file, fileName).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.sendAttachments(mutableListOf(it.id))
                }, {
                    getView()?.hideLoader()
                    getView()?.stopAttachmentLoadingDialog()
                    getView()?.showAttachmentError()
                    FACrashLogger.logException(it)
                    Logger.w("ChatPresenter", it)
                    // Refreshes the input bar only if a view is still attached.
                    getView()?.let { updateView() }
                }))
    }

    /**
     * Sends the text, with the reply target's id when one is set. Success clears isSending and the
     * reply preview; on failure the error is shown and the reply preview stays in place.
     */
    private fun sendMessage(message: String) {
        val post = this.dataManager.sendMessage(organisation.id, this.conversationId, message, this.replyToMessage?.id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    this.isSending = false
                    this.updateView()
                    this.removeMessageReplyPreview()
                },
                {
                    getView()?.showAttachmentError()
                    FACrashLogger.logException(it)
                    Logger.w("ChatPresenter", it)
                    this.isSending = false
                })
        disposeBag.add(post)
    }

    /**
     * Posts a message that carries only attachment ids; no reply parent is passed on this path.
     * Success also clears the gallery cache in cacheDir.
     */
    private fun sendAttachments(attachmentsIds: List<String>) {
        getView()?.updateAttachmentLoadingDialog(R.string.sending_dialog_message)

        val post = dataManager.sendMessage(organisation.id, this.conversationId, attachmentsIds).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    getView()?.stopAttachmentLoadingDialog()
                    getView()?.hideLoader()
                    updateView()
                    FileSelectionHelper.clearGalleryCache(cacheDir)
                },
                {
                    getView()?.stopAttachmentLoadingDialog()
                    getView()?.hideLoader()
                    getView()?.showAttachmentError()
                    FACrashLogger.logException(it)
                    Logger.w("ChatPresenter", it)
                })
        disposeBag.add(post)
    }

    /**
     * Waits on the data manager's processing check. Only a true emission triggers sendAttachments;
     * a false one leaves the dialog showing the processing message.
     */
    internal fun pollProcessing(attachmentIds: List<String>) {
        getView()?.updateAttachmentLoadingDialog(R.string.processing_dialog_message)
        val post = dataManager.pollProcessingAttachments(attachmentIds).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ isProcessed ->
                    if (isProcessed) {
                        this.sendAttachments(attachmentIds)
                    }
                },
                {
                    getView()?.stopAttachmentLoadingDialog()
                    getView()?.showAttachmentError()
                    FACrashLogger.logException(it)
                })
        disposeBag.add(post)
    }

    /**
     * Offers actions only for non-blank, non-deleted text. Copy and forward are always offered.
     * Reply appears for private chats or while the user is still in the group. Remove appears for
     * one's own message within two hours of its date, under the same membership rule; for example,
     * a message sent at 10:00 can be removed until 12:00. Here model is the tapped
     * MessageViewModel, while this.model is the presenter's Model.
     */
    fun didPressLongClick(model: MessageViewModel) {
        val view = getView()
        if (!StringUtils.isBlank(model.message) && !model.isDeleted && view != null) {
            val actionSheetDialog = ActionSheetDialog()
            val actionItems = mutableMapOf<Int, Pair<Int, Int?>>()
            actionItems[R.string.copy_text] = Pair(R.drawable.ic_copy_outline, null)
            if (!isGroupChat() || isUserStillInGroup()) {
                actionItems[R.string.reply_text] = Pair(R.drawable.ic_reply_outline, null)
            }
            actionItems[R.string.forward_text] = Pair(R.drawable.ic_forward_outline, null)
            // The check compares the current time with the message date plus two hours.
            if (model.authorId == this.model.getUserDataManager().getCurrentUser().id && Date() <= model.date.addHours(2) && (!isGroupChat() || isUserStillInGroup())) {
                actionItems[R.string.remove] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
            }
            actionSheetDialog.setUpDialog(R.string.chat_detail_longpress_alert_title, listener = object : ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    when (key) {
                        R.string.copy_text                              -> { copyText(model.message) }
                        R.string.reply_text                             -> { replyToMessage(model, false) }
                        R.string.forward_text                           -> { forwardMessage(model.id) }
                        R.string.remove                                 -> { removeMessage(model.id) }
                    }
                }
            }, optionsWithLogoAndColor = actionItems, emojis = this@ChatPresenter.getModel().getUserDataManager().getAvailableEmojiReactions(),
                    emojiListener = object : ActionSheetDialog.EmojiActions {
                        override fun onEmojiSelected(emojiReaction: EmojiReaction) {
                            addEmojiReaction(model.id, emojiReaction.shortName)
                        }
                    })
            view.showCopyDialog(actionSheetDialog)
        }
    }

    /**
     * Attachment long-press offers save only for images and videos, never copy or reply, and
     * applies the same two-hour removal rule as text. Unlike text, there is no blank or deleted
     * check.
     */
    fun didPressLongClickAttachments(model: MessageViewModel, attachmentViewModel: AttachmentViewModel) {
        val actionSheetDialog = ActionSheetDialog()
        val actionItems = mutableMapOf<Int, Pair<Int, Int?>>()
        if (attachmentViewModel.fileType == FileType.Image || attachmentViewModel.fileType == FileType.Video) {
            actionItems[R.string.save] = Pair(R.drawable.ic_action_sheet_download, null)
        }
        actionItems[R.string.forward_text] = Pair(R.drawable.ic_forward_outline, null)
        if (model.authorId == this.model.getUserDataManager().getCurrentUser().id && Date() <= model.date.addHours(2) && (!isGroupChat() || isUserStillInGroup())) {
            actionItems[R.string.remove] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
        }
        actionSheetDialog.setUpDialog(R.string.chat_detail_longpress_alert_title, listener = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.forward_text -> { forwardMessage(model.id) }
                    R.string.remove       -> { removeMessage(model.id) }
                    R.string.save         -> { getView()?.requestSaveAttachment(attachmentViewModel) }
                }
            }
        }, optionsWithLogoAndColor = actionItems, emojis = this@ChatPresenter.getModel().getUserDataManager().getAvailableEmojiReactions(),
                emojiListener = object : ActionSheetDialog.EmojiActions {
                    override fun onEmojiSelected(emojiReaction: EmojiReaction) {
                        addEmojiReaction(model.id, emojiReaction.shortName)
                    }
                })
        getView()?.showCopyDialog(actionSheetDialog)
    }

    fun copyText(message: String?) {
        val view = getView() ?: return
        view.copyToClipboard(message)
    }

    /**
     * Attachments are disabled while replying because only the text send path passes the reply
     * target's id. The analytics event records whether the reply came from a swipe or the action
     * sheet.
     */
    fun replyToMessage(messageViewModel: MessageViewModel, fromSwipeGesture: Boolean) {
        this.replyToMessage = messageViewModel
        getView()?.enableAttachmentButtons(false)
        getView()?.showKeyboard()
        getView()?.showReplyPreview(authorName = messageViewModel.fullName, messageBody = messageViewModel.message, closeAction = {
            removeMessageReplyPreview()
        })
        getModel().getAnalytics().logStartedReplying(if (fromSwipeGesture) OTAnalytics.ReplyActionType.Swipe else OTAnalytics.ReplyActionType.ActionSheet)
    }

    /**
     * This is the single reset path for reply state. It is called after a successful send and when
     * the preview's close action fires.
     */
    fun removeMessageReplyPreview() {
        this.replyToMessage = null
        getView()?.showReplyPreview(shouldShow = false)
        getView()?.enableAttachmentButtons()
    }

    fun removeConceptText() {
        message = ""
    }

    /**
     * Images are saved through Glide and videos through a download. Any other file type is
     * ignored.
     */
    fun saveMediaAttachment(attachmentViewModel: AttachmentViewModel) {
        if (attachmentViewModel.fileType == FileType.Image) {
            this.savePhoto(attachmentViewModel.fileUrl)
        } else if (attachmentViewModel.fileType == FileType.Video) {
            this.saveVideo(attachmentViewModel.fileUrl)
        }
    }

    /**
     * submit() starts the load without a view target. A ready bitmap goes to saveImageToGallery
     * and the loading dialog is left open here, while a null bitmap or a failure closes it.
     * Returning false keeps Glide's normal handling.
     */
    private fun savePhoto(currentImageURL: String) {
        getView()?.startDefaultLoadingDialog()

        this.glide.asBitmap().load(currentImageURL).listener(object: RequestListener<Bitmap> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                getView()?.stopDefaultLoadingDialog()
                return false
            }
            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                if (resource != null) {
                    getView()?.saveImageToGallery(resource); return false
                }
                getView()?.stopDefaultLoadingDialog()
                return false
            }
        }).submit()
    }

    /**
     * A null URL is ignored before any dialog is opened. A response without a body does nothing,
     * and a failed download closes the loading dialog.
     */
    private fun saveVideo(currentVideoURL: String?) {
        if (currentVideoURL == null) return
        getView()?.startDefaultLoadingDialog()

        this.disposeBag.add(this.model.getDownloadFilesDataManager().downloadFile(currentVideoURL).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.body()?.byteStream()?.let { stream ->
                        getView()?.saveVideoToGallery(stream)
                    }
                }, {
                    getView()?.stopDefaultLoadingDialog()
                }))
    }

    fun forwardMessage(messageId: String) {
        val view = getView() ?: return
        view.openForwarding(this.conversationId, messageId)
    }

    /**
     * The delete request runs only after the user confirms. A loading dialog covers it from
     * subscription until it terminates. Success changes nothing in the list here, and failure
     * shows an error dialog.
     */
    fun removeMessage(messageId: String) {
        getView()?.showConfirmationDialog(R.string.chat_message_remove_diloag_title, R.string.chat_message_remove_diloag_body) {
            disposeBag.add(getModel().getChatDataManager().deleteMessage(this.conversationId, this.organisation.id, messageId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {getView()?.startDefaultLoadingDialog()}
                    .doAfterTerminate { getView()?.stopDefaultLoadingDialog() }
                    .subscribe({ _ ->

                    }, {
                        getView()?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_delete_message_error)
                    })
            )
        }
    }

    /**
     * On success, the store returns the message with its neighbours and that one bubble is
     * redrawn. Errors are ignored. removeEmojiReaction below mirrors this.
     */
    fun addEmojiReaction(messageId: String, reactionShortName: String) {
        disposeBag.add(this.dataManager.addMessageReaction(this.organisation.id, this.conversationId, messageId, reactionShortName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.getView()?.updateMessageView(it.message.objectId, this.getDefaultMessageViewWithObject(it.message, it.previousCreatedById, it.nextCreatedById))
                }, {

                }))
    }

    fun removeEmojiReaction(messageId: String, reactionShortName: String) {
        disposeBag.add(this.dataManager.removeMessageReaction(this.organisation.id, this.conversationId, messageId, reactionShortName)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    this.getView()?.updateMessageView(it.message.objectId, this.getDefaultMessageViewWithObject(it.message, it.previousCreatedById, it.nextCreatedById))
                }, {

                }))
    }

    /**
     * Unlike the isGroup field, which refreshMessages sets, this reads the cached conversation on
     * every call. It returns false when the conversation is unknown.
     */
    fun isGroupChat(): Boolean {
        val conversation = this.dataManager.getConversationById(this.conversationId)
        return conversation != null && conversation.isGroup
    }

    /**
     * True only for a cached group whose hasLeft is exactly false; a null hasLeft counts as not in
     * the group.
     */
    fun isUserStillInGroup(): Boolean {
        val conversation = this.dataManager.getConversationById(this.conversationId)
        return (conversation != null && conversation.isGroup && conversation.hasLeft == false)
    }

    // Socket
    @Subscribe
    fun onEvent(event: SocketEvent) {
        // Handles only events whose parentId is this conversation. New messages are stored
        // together with their related users before rendering, so author lookups succeed. Removals
        // and updates change the store and redraw the affected bubbles. When paused, each kind is
        // queued for resumed() instead.
        if (event.type == SocketEventType.PRIVATE_MESSAGE_CREATED.toString() || event.type == SocketEventType.GROUP_MESSAGE_CREATED.toString()) {
            val conversationResponse = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
            if (conversationResponse != null && conversationResponse.data.parentId != null && conversationResponse.data.parentId != "" && conversationResponse.data.parentId == this.conversationId) {
                this.dataManager.storeMessagesForConversation(conversationResponse.data.parentId!!, listOf(conversationResponse.data))
                val users = conversationResponse.meta?.related?.users
                if (users != null) {
                    this.dataManager.storeUsers(users)
                }
                if (!isPaused) {
                    markConversationAsRead()
                    // Any object type other than PrivateMessage is treated as a group activity.
                    this.didReceiveSingleMessage(conversationResponse.data,  conversationResponse.data.faObjectType != FAObjectType.PrivateMessage)
                } else {
                    backgroundMessagesToAdd.add(conversationResponse.data)
                }
            }
        } else if (event.type == SocketEventType.PRIVATE_MESSAGE_REMOVED.toString()) {
            val conversationResponse = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
            if (conversationResponse != null && conversationResponse.data.parentId != null && conversationResponse.data.parentId != "" && conversationResponse.data.parentId == this.conversationId) {
                if (!isPaused) {
                    try {
                        // Same store-then-redraw steps as updateViewWithRemovedMessages, except
                        // that lastMessage is not adjusted on this path.
                        val removedObject = this.dataManager.removeMessageLocally(this.conversationId, conversationResponse.data.objectId)
                        getView()?.updateMessageView(conversationResponse.data.objectId, getDefaultMessageViewWithObject(removedObject.message, removedObject.previousCreatedById, removedObject.nextCreatedById))

                        val replies = this.dataManager.removeMessageRepliesLocally(this.conversationId, conversationResponse.data.objectId)
                        replies.forEach {
                            getView()?.updateMessageView(it.message.objectId, getDefaultMessageViewWithObject(it.message, it.previousCreatedById, it.nextCreatedById))
                        }
                    } catch (ex: IllegalArgumentException) {
                        getView()?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_delete_message_error)
                    }
                } else {
                    backgroundMessagesToRemove.add(conversationResponse.data)
                }
            }
        } else if (event.type == SocketEventType.PRIVATE_MESSAGE_UPDATED.toString()) {
            val conversationResponse = ObjectToMessageFAObjectDeserializer.jsonToConversationMeta(event.data)
            if (conversationResponse != null && conversationResponse.data.parentId != null && conversationResponse.data.parentId != "" && conversationResponse.data.parentId == this.conversationId) {
                if (!isPaused) {
                    try {
                        val updatedObject = this.dataManager.updateMessageLocally(this.conversationId, conversationResponse.data)
                        getView()?.updateMessageView(conversationResponse.data.objectId, getDefaultMessageViewWithObject(updatedObject.message, updatedObject.previousCreatedById, updatedObject.nextCreatedById))
                    } catch (ex: IllegalArgumentException) {
                        getView()?.showErrorDialog(R.string.error_title_text, R.string.chat_detail_update_message_error)
                    }
                } else {
                    backgroundMessagesToUpdate.add(conversationResponse.data)
                }
            }
        }
    }

    /**
     * In a private chat, a partner's status change is stored and shown in the toolbar. The current
     * user's own status is written to their membership. Status changes of others in a group are
     * ignored. The notification handler below follows the same split.
     */
    @Subscribe
    fun onEvent(event: UserStatusChangedEvent) {
        if (event.userId != getModel().getUserDataManager().getCurrentUser().id && !isGroup) {
            getModel().getChatDataManager().updateUserStatus(event.userId, event.userStatus)
            getView()?.setPrivateChatStatus(event.userStatus)
        } else if (event.userId == getModel().getUserDataManager().getCurrentUser().id) {
            getModel().getUserDataManager().getCurrentUser().membership?.status = event.userStatus
        }
    }

    @Subscribe
    fun onEvent(event: UserNotificationStatusChangedEvent) {
        if (event.userId != getModel().getUserDataManager().getCurrentUser().id && !isGroup) {
            getModel().getChatDataManager().updateUserNotificationStatus(event.userId, event.notificationStatus)
            setupNotificationsDisabledView()
        } else if (event.userId == getModel().getUserDataManager().getCurrentUser().id) {
            getModel().getUserDataManager().getCurrentUser().membership?.notificationStatus = event.notificationStatus
        }
    }

    /**
     * Groups always hide the banner. In a private chat, the banner is shown only when the first
     * other participant has a notification status whose notificationsEnabled is false. This
     * requires at least one other participating user.
     */
    fun setupNotificationsDisabledView() {
        val conversation = this.dataManager.getConversationById(this.conversationId)
        if (conversation != null) {
            var otherUsers = this.dataManager.getRelatedUsers()
            otherUsers = conversation.participatingUsers(otherUsers).filter { it.id != currentUser.id }

            if (conversation.isGroup) {
                getView()?.showNotificationsDisabledView(shouldShow = false)
                return
            }

            val user = otherUsers[0]
            getView()?.let {
                it.showNotificationsDisabledView(user.membership?.notificationStatus != null && user.membership?.notificationStatus?.notificationsEnabled == false, user.fullName)
            }
        }
    }

    /**
     * A private chat shows the first other participating user, so that list must not be empty.
     */
    fun setupToolbar() {
        val conversation = this.dataManager.getConversationById(this.conversationId)
        if (conversation != null) {
            var otherUsers = this.dataManager.getRelatedUsers()
            otherUsers = conversation.participatingUsers(otherUsers).filter { it.id != currentUser.id}
            if (conversation.isGroup) {
                getView()?.setGroupChatToolbar(otherUsers, conversation.name, conversation.groupImage)
            } else {
                getView()?.setPrivateChatToolbar(otherUsers[0])
            }
        }
    }

    /**
     * Does nothing for an unknown conversation, or unless hasLeft is exactly false. Groups open
     * group info, and private chats open the partner's profile.
     */
    fun titlePressed() {
        val conversation = this.dataManager.getConversationById(this.conversationId)
        if (conversation != null && conversation.hasLeft == false) {
            if (conversation.isGroup) {
                getView()?.onGroupInfoClicked(this.conversationId)
            } else {
                this.getSingleConversationPartner()?.let { user ->
                    getView()?.openUserProfile(user.id)
                }
            }
        }
    }

    /**
     * mutableMapOf keeps insertion order, so the sheet lists the options in the order they are
     * added. Example: an active, muted, unarchived private chat gives info, unmute, search,
     * archive and delete. After leaving, only archive or unarchive and delete remain. Leave group
     * depends on the isGroup field rather than the stored flag.
     */
    fun moreButtonPressed() {
        val conversation = this.dataManager.getConversationById(this.conversationId) ?: return

        val actionDialog = ActionSheetDialog()
        val actionItems = mutableMapOf<Int, Pair<Int, Int?>>()

        if (conversation.hasLeft == false) {
            if (conversation.isGroup) {
                actionItems[R.string.chat_quick_action_info_group_button] = Pair(R.drawable.ic_info_outline, null)
            } else {
                actionItems[R.string.chat_quick_action_info_button] = Pair(R.drawable.ic_info_outline, null)
            }

            if (conversation.isMuted == true) {
                actionItems[R.string.chat_quick_action_unmute_button] = Pair(R.drawable.ic_enable_notifications_outline, null)
            } else {
                actionItems[R.string.chat_quick_action_mute_button] = Pair(R.drawable.ic_disable_notifications_outline, null)
            }

            actionItems[R.string.chat_quick_action_search_button] = Pair(R.drawable.ic_chat_quick_action_search_button, null)

            if (!conversation.isArchived) {
                actionItems[R.string.chat_quick_action_archive_button] = Pair(R.drawable.ic_archive_outline, null)
            } else {
                actionItems[R.string.chat_quick_action_unarchive_button] = Pair(R.drawable.ic_unarchive_outline, null)
            }

            if (isGroup) {
                actionItems[R.string.chat_quick_action_leave_group_button] = Pair(R.drawable.ic_remove_outline, R.color.fa_text_color_red)
            }
        } else {
            if (!conversation.isArchived) {
                actionItems[R.string.chat_quick_action_archive_button] = Pair(R.drawable.ic_archive_outline, null)
            } else {
                actionItems[R.string.chat_quick_action_unarchive_button] = Pair(R.drawable.ic_unarchive_outline, null)
            }
        }
        actionItems[R.string.chat_quick_action_delete_chat_button] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)

        actionDialog.setUpDialog(title = conversation.name, listener = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.chat_quick_action_search_button -> {
                        this@ChatPresenter.searchChat()
                    }
                    R.string.chat_quick_action_info_button -> {
                        val conversationPartner = this@ChatPresenter.getSingleConversationPartner()
                        if (conversationPartner != null) {
                            getView()?.openUserProfile(conversationPartner.id)
                        }
                    }
                    R.string.chat_quick_action_info_group_button -> {
                        getView()?.onGroupInfoClicked(this@ChatPresenter.conversationId)
                    }
                    R.string.chat_quick_action_archive_button -> {
                        this@ChatPresenter.archiveChat()
                    }
                    R.string.chat_quick_action_unarchive_button -> {
                        this@ChatPresenter.unarchiveChat()
                    }
                    R.string.chat_quick_action_mute_button -> {
                        // The mute entry passes true and the unmute entry passes false as the
                        // isMuted argument.
                        this@ChatPresenter.enableNotifications(true)
                    }
                    R.string.chat_quick_action_unmute_button -> {
                        this@ChatPresenter.enableNotifications(false)
                    }
                    R.string.chat_quick_action_delete_chat_button -> {
                        getView()?.showDeleteChatDialog(conversation.name)
                    }
                    R.string.chat_quick_action_leave_group_button -> {
                        getView()?.showLeaveGroupDialog(conversation.name)
                    }
                }
            }
        }, optionsWithLogoAndColor = actionItems)

        this.getView()?.showActionDialog(actionDialog)
    }

    /**
     * For groups the search header uses the group image and name; for private chats it uses the
     * first other participant's image and name.
     */
    private fun searchChat() {
        val conversation = this.dataManager.getConversationById(this.conversationId)
        if (conversation != null) {
            val otherUsers = this.dataManager.getRelatedUsers()
            var conversationImage = ""
            var conversationName = ""
            val conversationUsers = conversation.participatingUsers(otherUsers).filter { it.id != currentUser.id}

            if (conversation.isGroup) {
                conversationImage = conversation.groupImage ?: ""
                conversationName = conversation.name ?: ""
            } else {
                conversationImage = conversationUsers[0].profileImageUrl
                conversationName = conversationUsers[0].fullName
            }
            getView()?.openChatSearch(this.conversationId, conversationImage, conversationName)
        }
    }
    /**
     * Archiving or unarchiving closes the page on success and only logs on failure.
     */
    private fun archiveChat() {
        disposeBag.add(this.dataManager.archiveConversation(this.conversationId, organisation.id).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    getView()?.exitPage()
                }, {
                    FACrashLogger.logException(it)
                }))
    }

    private fun unarchiveChat() {
        disposeBag.add(this.dataManager.unarchiveConversation(this.conversationId, organisation.id).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    getView()?.exitPage()
                }, {
                    FACrashLogger.logException(it)
                }))
    }

    private fun enableNotifications(isMuted: Boolean) {
        disposeBag.add(this.dataManager.muteGroupsConversation(this.conversationId, this.model.getUserDataManager().getCurrentOrganisation().id, isMuted).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {

                }, {
                    FACrashLogger.logException(it)
                }))
    }

    /**
     * On success the view shows the left-group state and the draft is cleared; a failure is only
     * logged.
     */
    fun requestLeaveGroup() {
        disposeBag.add(this.dataManager.leaveGroup(this.conversationId, this.model.getUserDataManager().getCurrentOrganisation().id, this.currentUser).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    getView()?.hasUserLeftGroup(true, dataManager.getConversationById(conversationId)?.name)
                    this.message = ""
                }, {
                    FACrashLogger.logException(it)
                }))
    }

    fun requestDeleteChat() {
        disposeBag.add(dataManager.deleteConversation(this.conversationId, this.model.getUserDataManager().getCurrentOrganisation().id).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( {
                    getView()?.exitPage()
                }, {
                    FACrashLogger.logException(it)
                }))
    }

    fun isGiphyEnabled(): Boolean {
        return this.model.getUserDataManager().getCurrentOrganisation().hasGIFsEnabled()
    }

    /**
     * Any forward event that names a user sets the flag, whichever conversation it came from. The
     * page then closes on the next resumed().
     */
    @Subscribe
    fun onEvent(messageForwardedEvent: ChatMessageForwardedEvent) {
        if (messageForwardedEvent.userId != null) {
            this.messageForwardedToUser = true
        }
    }

}
