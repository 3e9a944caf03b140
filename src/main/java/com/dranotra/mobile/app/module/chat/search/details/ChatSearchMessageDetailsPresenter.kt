/*
 * Loads one searched chat message together with the messages around it, turns them into a list of
 * chat view items with day separators, and scrolls the view to the searched message. A fetch
 * starts from created() or refresh(). The response's related users are added to
 * conversationPartners, and the messages are sorted by creation time. Each message then goes
 * through getMessagesWithResponse, which makes either a sent or received message item or a group
 * activity item. Message items carry an actions object whose callbacks open attachments, log
 * analytics, show long-press sheets and add or remove reactions or delete messages; those network
 * results replace the old item through updateMessageView. Every view call goes through the
 * nullable view, so results that arrive after detach() are dropped.
 */
package com.dranotra.mobile.app.module.chat.search.details

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.data.managers.ChatDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.MessageObject
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addHours
import com.dranotra.mobile.app.event.ChatSearchEvent
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.chat.ConversationActivityData
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.chat.detail.getChatMessageDate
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

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

import org.apache.commons.lang3.StringUtils

/**
 * The subscribeOn and observeOn schedulers are used only by fetchMessageWithContext. Tests can
 * pass their own schedulers here, but the reaction and delete calls below always use a new thread
 * and the Android main thread.
 */
class ChatSearchMessageDetailsPresenter(
    internal val conversationId: String,
    private val messageId: String,
    private val searchQuery: String,
    private val model: Model,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ChatSearchMessageDetailsMVPInterfaces.Presenter {

    // region Variables

    var view: ChatSearchMessageDetailsMVPInterfaces.View? = null
    /**
     * Holds every subscription this presenter starts. clear() in detach() cancels them all, and
     * the bag can still accept new subscriptions afterwards, so the presenter can be attached
     * again.
     */
    private val disposeBag = CompositeDisposable()
    internal val chatDataManager: ChatDataManager = model.chatDataManager
    private val userDataManager: UserDataManager = model.userDataManager
    private val analytics: OTAnalytics = model.analytics
    /**
     * Read once at construction, so a later change of the current user in userDataManager is not
     * seen here. Some methods below read userDataManager.currentUser directly instead.
     */
    private val currentUser: User = model.userDataManager.currentUser
    private val eventBus: FaBus = model.eventBus
    /**
     * Ids of users named in the response's related users. Because it is a set, refreshing the same
     * conversation adds no duplicates, and it is never emptied between fetches.
     */
    private var conversationPartners: MutableSet<String> = mutableSetOf()
    /**
     * Set after each non-empty response to the first item that is not a day separator.
     */
    var firstMessage: ChatViewItem? = null
    /**
     * Set only by the first non-empty response and never overwritten later, unlike firstMessage.
     */
    var lastMessage: ChatViewItem? = null
    // endregion

    // region Attach & Detach

    override fun attach(view: ChatSearchMessageDetailsMVPInterfaces.View) {
        // Storing the view first lets the fetch started by created() show its loading state.
        this.view = view
        // Registration is undone in detach(). If detach() is skipped, the bus keeps holding this
        // presenter.
        this.eventBus.register(this)
    }

    override fun detach() {
        this.view = null
        // Disposes in-flight fetch, reaction and delete requests so their callbacks do not run
        // after the page is gone.
        this.disposeBag.clear()
        this.eventBus.unregister(this)
    }

    override fun resumed() {

    }

    // endregion

    // region Lifecycle
    override fun created() {
        // The first load of the searched message and its context. refresh() repeats the same call.
        fetchMessageWithContext()
    }

    // endregion

    // region Actions

    override fun refresh() {
        fetchMessageWithContext()
    }


    override fun returnToConversation() {
        // Tells listeners on the bus to go back to the conversation before this page closes
        // itself; the flag value true is passed as is.
        eventBus.post(ChatSearchEvent(true))
        view?.closePage()
    }

    // endregion

    // region Chat functions

    private fun fetchMessageWithContext() {
        // Each path of the subscription below calls stopLoading, so the indicator always ends on
        // success or on error.
        view?.startLoading()
        val disposable = chatDataManager.searchMessageWithContext(
            userDataManager.currentOrganisation.id,
            conversationId,
            messageId
        )
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe(
                { response ->
                    view?.stopLoading()
                    // User ids are collected before the list is built, because a
                    // conversation-created item receives this set as its participating users.
                    conversationPartners.addAll(response.meta.related.users.map { it.id })
                    // The success path renders; the error path only shows a generic error and
                    // leaves the current list unchanged.
                    handleMessagesResponse(response.items)
                },
                { e ->
                    view?.stopLoading()
                    view?.showUnknownError()
                })
        // Added to the bag so detach() can cancel a fetch that is still in flight.
        disposeBag.add(disposable)
    }

    /**
     * Builds the full list in one pass and hands it to the view in a single updateList call. A
     * null list does nothing at all: no update and no scroll.
     */
    private fun handleMessagesResponse(messages: List<FAObject<*>>?) {
        val listViewItems = mutableListOf<ChatViewItem>()

        messages?.let { messages ->

            val sortedMessages = messages.sortedBy { it.createdAt }
            // An index loop is used because each step needs both neighbours, through
            // getPreviousAndSubsequentId, and the item before it for the day check.
            var index = 0
            while (index < sortedMessages.size) {
                val messageObject = sortedMessages[index]
                val chatMessageOriginator = messageObject.source

                // One message with no source aborts the whole build: an error is shown and nothing
                // is passed to updateList, not even the items already built.
                if (chatMessageOriginator == null) {
                    view?.showError(R.string.dialog_error_chat_restrieval)
                    return
                }

                // Neighbour author ids decide whether this bubble groups with the one above or
                // below it.
                val prevAndSubMessagessIds = getPreviousAndSubsequentId(
                    sortedMessages,
                    index
                )

                val messageViewItem = this.getMessagesWithResponse(
                    messageObject,
                    prevAndSubMessagessIds.first,
                    prevAndSubMessagessIds.second
                )

                // A null item, from an unsupported type or an incomplete activity, adds nothing,
                // not even a day separator.
                messageViewItem?.let { itemView ->
                    if (index > 0 && !DateHelper.isSameDay(
                            sortedMessages[index - 1].getChatMessageDate(),
                            messageObject.getChatMessageDate()
                        )) {
                        listViewItems.add(ChatDateGroupView(messageObject.getChatMessageDate()))
                    }
                    listViewItems.add(itemView)

                }
                index ++
            }

            // An empty result still clears the view's list, but skips the leading header,
            // first/last tracking and scrolling.
            if (listViewItems.isEmpty()) {
                view?.updateList(listViewItems)
                return
            }

            // A leading day header for the oldest message is added unless a conversation-created
            // item is in the list.
            if (listViewItems.filterIsInstance<NewGroupschatCreatedViewItem>().isEmpty()) {
                listViewItems.add(0, ChatDateGroupView(sortedMessages.first().getChatMessageDate()))
            }

            if (lastMessage == null) {
                // A separator is only ever added right before a real item, and the leading header
                // only when the list is non-empty, so a non-separator item always exists here.
                lastMessage = listViewItems.last { item -> item !is ChatDateGroupView }
            }

            firstMessage = listViewItems.first { item -> item !is ChatDateGroupView }

            view?.updateList(listViewItems)

            // Only message items carry the searched id. If the searched message is an activity or
            // was dropped, the list shows without scrolling.
            val messageViewItem = listViewItems.filterIsInstance<ChatMessageViewItem>().firstOrNull { it.id == messageId } ?: return
            // The cast makes indexOf look up the item in the ChatViewItem list. The index counts
            // separators too, so it matches the position in the adapter.
            val messageViewItemIndex = listViewItems.indexOf(messageViewItem as ChatViewItem)
            view?.scrollToPosition(messageViewItemIndex)
        }
    }
    // endregion

    // region create view item
    fun getMessagesWithResponse(
        faObject: FAObject<*>,
        previousCreatedBy: String,
        subSequentCreatedById: String
    ): ChatViewItem? {
        // Chooses the item builder by object type. The neighbour ids only matter for private
        // messages.
        return when (faObject.faObjectType) {
            FAObjectType.PrivateMessage -> {
                getDefaultMessageViewWithObject(
                    faObject,
                    previousCreatedBy,
                    subSequentCreatedById
                )
            }

            FAObjectType.ConversationActivtyMessage -> {
                createChatActivityViewModel(faObject)
            }

            else -> {
                // Any other type is logged as an exception and yields null, so the caller leaves
                // it out of the list.
                FACrashLogger.logException(Throwable("Chatpresenter: Wrong FAObjecttype"))
                null
            }
        }
    }

    /**
     * Returns the creator ids of the messages before and after index, or "" for a side that does
     * not count.
     */
    private fun getPreviousAndSubsequentId(
        sortedMessages: List<FAObject<*>>, index: Int
    ): Pair<String, String> {
        // An index out of range gives two empty ids.
        val currentMessage = sortedMessages.getOrNull(index) ?: return Pair("", "")

        // A neighbour counts only if it is a private message on the same day. Example: a previous
        // activity entry, or a message from the day before, gives "", so this bubble starts a new
        // group.
        val previousCreatedById = sortedMessages.getOrNull(index - 1)?.takeIf {
            it.faObjectType == FAObjectType.PrivateMessage && DateHelper.isSameDay(
                currentMessage.getChatMessageDate(), it.getChatMessageDate()
            )
        }?.createdBy ?: ""

        // The same rule for the next message. At the last index getOrNull returns null, which also
        // gives "".
        val nextCreatedById = sortedMessages.getOrNull(index + 1)?.takeIf {
            it.faObjectType == FAObjectType.PrivateMessage && DateHelper.isSameDay(
                currentMessage.getChatMessageDate(), it.getChatMessageDate()
            )
        }?.createdBy ?: ""

        return Pair(previousCreatedById, nextCreatedById)
    }

    /**
     * Builds a sent or received bubble and wires its callbacks to this presenter. It is also used
     * to rebuild a single bubble from reaction and delete responses.
     */
    internal fun getDefaultMessageViewWithObject(
        chatMessageResponse: FAObject<*>,
        previousCreatedById: String,
        subSequentCreatedById: String
    ): ChatMessageViewItem {
        val messageViewModel = createViewModelForMessage(
            chatMessageResponse,
            previousCreatedById,
            subSequentCreatedById
        )

        // The callbacks capture messageViewModel and the presenter's view. They act on whatever
        // view is attached when they fire, not on the one present when the item was built.
        val actions = object : ChatMessageViewItem.ChatMessageActions {

            // Tapping an inline image opens the previewer and logs a preview view, not a file
            // open.
            override fun didClickAttachmentImage(imageUrl: String) {
                val attachmentFile = AttachmentFile(
                    imageUrl,
                    imageUrl,
                    AttachmentFile.AttachmentFileType.PHOTO
                )
                view?.didClickAttachmentImage(arrayListOf(attachmentFile))

                // Only the conversation id is logged here; no file extension is sent.
                analytics.logViewChatAttachmentPreviewer(conversationId)
            }

            // A document-style image opens the same previewer, but it is logged as an opened image
            // file with its extension.
            override fun didClickDocumentImage(imageUrl: String) {
                val attachmentFile = AttachmentFile(
                    imageUrl,
                    imageUrl,
                    AttachmentFile.AttachmentFileType.PHOTO
                )
                view?.didClickAttachmentImage(arrayListOf(attachmentFile))

                // The query string is removed first, then the text after the last dot is taken.
                // Example: ".../photo.JPG?sig=1" gives "JPG". A path with no dot yields the whole
                // stripped URL.
                val fileExtension = imageUrl.substringBefore("?")
                    .substringAfterLast(".")
                analytics.logOpenChatFile(
                    OTAnalytics.AttachmentType.Image,
                    fileExtension,
                    conversationId
                )
            }

            // Like the inline image case, but the attachment is typed as GIF for the previewer.
            override fun didClickAttachmentGif(gifUrl: String) {
                val attachmentFile = AttachmentFile(
                    gifUrl,
                    gifUrl,
                    AttachmentFile.AttachmentFileType.GIF
                )
                view?.didClickAttachmentImage(arrayListOf(attachmentFile))

                analytics.logViewChatAttachmentPreviewer(conversationId)
            }

            // A document-style GIF opens as a GIF and logs a Gif file open with its extension.
            override fun didClickDocumentGif(gifUrl: String) {
                val attachmentFile = AttachmentFile(
                    gifUrl,
                    gifUrl,
                    AttachmentFile.AttachmentFileType.GIF
                )
                view?.didClickAttachmentImage(arrayListOf(attachmentFile))

                val fileExtension = gifUrl.substringBefore("?")
                    .substringAfterLast(".")
                analytics.logOpenChatFile(
                    OTAnalytics.AttachmentType.Gif,
                    fileExtension,
                    conversationId
                )
            }

            // An inline video only opens the player; no analytics event is sent.
            override fun didClickAttachmentVideo(videoUrl: String) {
                view?.didClickAttachmentVideo(videoUrl)
            }

            // A document-style video opens the same player and also logs a Video file open.
            override fun didClickDocumentVideo(videoUrl: String) {
                view?.didClickAttachmentVideo(videoUrl)

                val fileExtension = videoUrl.substringBefore("?")
                    .substringAfterLast(".")
                analytics.logOpenChatFile(
                    OTAnalytics.AttachmentType.Video,
                    fileExtension,
                    conversationId
                )
            }

            // Presentation, spreadsheet and PDF keep their own analytics type; every other
            // FileType is logged as a generic Document.
            override fun didClickAttachmentDocument(documentUrl: String, fileType: FileType) {
                view?.didClickAttachmentDocument(documentUrl)

                val fileExtension = documentUrl.substringBefore("?")
                    .substringAfterLast(".")
                val attachmentFileType = when (fileType) {
                    FileType.Presentation -> OTAnalytics.AttachmentType.Presentation
                    FileType.Spreadsheet -> OTAnalytics.AttachmentType.Spreadsheet
                    FileType.Pdf -> OTAnalytics.AttachmentType.Pdf
                    else -> OTAnalytics.AttachmentType.Document
                }
                analytics.logOpenChatFile(
                    attachmentFileType,
                    fileExtension,
                    conversationId
                )
            }

            // Opens the audio file in the view and logs an Audio file open with its extension.
            override fun didClickAttachmentAudio(audioUrl: String) {
                view?.didClickAttachmentAudio(audioUrl)

                val fileExtension = audioUrl.substringBefore("?")
                    .substringAfterLast(".")
                analytics.logOpenChatFile(
                    OTAnalytics.AttachmentType.Audio,
                    fileExtension,
                    conversationId
                )
            }

            // Files of unknown type go to the view as they are and are logged as Unknown.
            override fun didClickAttachmentUnknown(unknownFileUrl: String) {
                view?.didClickAttachmentUnknown(unknownFileUrl)

                val fileExtension = unknownFileUrl.substringBefore("?")
                    .substringAfterLast(".")
                analytics.logOpenChatFile(
                    OTAnalytics.AttachmentType.Unknown,
                    fileExtension,
                    conversationId
                )
            }

            // A long press on the text opens the copy, remove and emoji sheet.
            override fun didLongClickTextview(messageViewModel: MessageViewModel) {
                didPressLongClick(messageViewModel)
            }

            // The tapped attachment is ignored; only the message decides the options, through
            // didPressLongClickAttachments.
            override fun didLongClickAttachment(
                item: MessageViewModel,
                attachmentViewModel: AttachmentViewModel
            ) {
                didPressLongClickAttachments(item)
            }

            override fun didSelectUser() {
                // Opens the author of this bubble; for own messages that is the current user's id.
                view?.openUserProfile(messageViewModel.authorId)
            }

            // Tapping a reaction toggles it. If the user already chose it, it is removed;
            // otherwise it is added. Either way the bubble is rebuilt from the server response.
            override fun didClickEmojiReaction(messageId: String, shortName: String, isSelected: Boolean) {
                if (isSelected) {
                    removeEmojiReaction(messageId = messageId, reactionShortName = shortName)
                } else {
                    addEmojiReaction(messageId = messageId, reactionShortName = shortName)
                }
            }

            override fun didLongClickEmojiReaction(shortName: String) {
                // Opens the reaction details using the reactions captured when this bubble was
                // built, not the latest ones from the server.
                view?.openReactionSheet(
                    conversationId = conversationId,
                    isGroupChat = isGroupChat(),
                    messageId = messageViewModel.id,
                    reactionShortName = shortName,
                    reactions = messageViewModel.reactions
                )
            }

            override fun didClickReply(item: MessageViewModel) {
                // do nothing
            }
        }

        // Building an item for an unseen message marks the whole conversation as read. This
        // happens once for each unseen message in the loop.
        if (!chatMessageResponse.seen) {
            chatDataManager.setConversationRead(conversationId)
        }

        // The direction comes from whether the current user wrote the message; received bubbles
        // show author details.
        return when (messageViewModel.isReceived) {
            true -> ChatReceivedMessageViewItem(model, actions, messageViewModel)
            false -> ChatSendMessageViewItem(model, actions, messageViewModel)
        }
    }

    /**
     * Turns a private message into the data a bubble shows: text, attachments, reply preview,
     * author details, grouping flags and the search highlight.
     */
    private fun createViewModelForMessage(
        chatMessageResponse: FAObject<*>,
        previousCreatedById: String,
        subSequentCreatedById: String
    ): MessageViewModel {
        // Unchecked casts: the source must be a MessageObject, and a parent message, if present,
        // must have one too.
        val chatMessage = chatMessageResponse.source as MessageObject
        val parentMessage = chatMessageResponse.parentMessage?.source as MessageObject?

        val imageAttachments = ArrayList<AttachmentViewModel>()
        val documentAttachments = ArrayList<AttachmentViewModel>()
        // The reply name is left null when there is no parent, or when the current user wrote the
        // parent. It is also null if chatDataManager does not know the parent's author.
        val parentUserReplyName =
            if (chatMessageResponse.parentMessage != null && userDataManager.currentUser.id != chatMessageResponse.parentMessage?.createdBy) {
                chatDataManager.getUser(chatMessageResponse.parentMessage?.createdBy)?.fullName
            } else {
                null
            }
        val parentDeleted = chatMessageResponse.parentMessage?.deletedAt != null

        // Images, videos and GIFs share one list. Each is inserted at index 0, so the list ends up
        // in reverse of the response order.
        chatMessageResponse.imageVideoAndGifAttachments.forEach { imageAttachment ->
            val attachment = AttachmentViewModel().apply {
                fileUrl = imageAttachment.path
                // The thumbnail depends on the type: images and GIFs use their own path, videos
                // use thumbPath, and other types leave thumbUrl unset.
                fileType = FileType.fromString(imageAttachment.file_type)
                when (fileType) {
                    FileType.Image -> thumbUrl = imageAttachment.path
                    FileType.Video -> thumbUrl = imageAttachment.thumbPath
                    FileType.Gif -> thumbUrl = imageAttachment.path
                    else -> null
                }
                uploading = false
                // Without metadata a 255 by 255 size is assumed, so the cell still has a size
                // before the media loads.
                if (imageAttachment.metaData != null) {
                    height = imageAttachment.metaData.height
                    width = imageAttachment.metaData.width
                } else {
                    height = 255
                    width = 255
                }
            }
            imageAttachments.add(0, attachment)
        }

        // File attachments are also inserted at index 0, which reverses their order.
        chatMessageResponse.fileAttachments.forEach { fileAttachment ->
            val attachment = AttachmentViewModel().apply {
                fileUrl = fileAttachment.path
                fileName = fileAttachment.filename
                fileType = FileType.fromString(fileAttachment.file_type)
                // Bytes become text with one decimal, HALF_EVEN. Example: 1572864 bytes is more
                // than 1048576, so it shows "1.5 MB". Exactly 1048576 is not more than that, so it
                // shows "1024.0 KB". A null size leaves fileSize null.
                fileSize = fileAttachment.file_size?.toDouble()?.let { fileSize ->
                    if (fileSize > 1024 * 1024 * 1024) { //GB
                        "${
                            BigDecimal(fileSize / (1024 * 1024 * 1024)).setScale(
                                1,
                                RoundingMode.HALF_EVEN
                            )
                        } GB"
                    } else if (fileSize > 1024 * 1024) { //MB
                        "${
                            BigDecimal(fileSize / (1024 * 1024)).setScale(
                                1,
                                RoundingMode.HALF_EVEN
                            )
                        } MB"
                    } else { //KB
                        "${BigDecimal(fileSize / 1024).setScale(1, RoundingMode.HALF_EVEN)} KB"
                    }
                }
                uploading = false
            }
            documentAttachments.add(0, attachment)
        }

        // Compared with the currentUser read at construction.
        val isCurrentUser = currentUser.id == chatMessageResponse.createdBy
        val messageDate = chatMessageResponse.getChatMessageDate()
        val authorFullname: String
        val authorInitials: String
        val profileImageUrl: String?

        if (isCurrentUser) {
            profileImageUrl = userDataManager.currentUser.profileImageUrl
            authorFullname = ""
            authorInitials = ""

        } else {
            // Unknown authors are still rendered, with no image and empty name and initials.
            val author = chatDataManager.getUser(chatMessageResponse.createdBy)
            if (author != null) {
                profileImageUrl = author.profileImageUrl
                authorFullname = author.fullName
                authorInitials = author.initials
            } else {
                profileImageUrl = null
                authorFullname = ""
                authorInitials = ""
            }
        }

        // An empty neighbour id never equals a real createdBy, so a neighbour that does not count
        // leaves the flag false.
        val isPreviousSameAuthor = previousCreatedById == chatMessageResponse.createdBy
        val isSubsequentSameAuthor = subSequentCreatedById == chatMessageResponse.createdBy

        // isDeleted comes from deletedAt. The replaced bubble after a delete depends on the server
        // returning that timestamp.
        return MessageViewModel(
            profileImage = profileImageUrl,
            message = chatMessage.text,
            date = messageDate,
            isReceived = !isCurrentUser,
            attachmentViewModels = imageAttachments,
            documentViewModels = documentAttachments,
            id = chatMessage.id,
            isSameAsPreviousUser = isPreviousSameAuthor,
            isSameAsSubsequentUser = isSubsequentSameAuthor,
            replyToUserName = parentUserReplyName,
            replyToMessage = parentMessage?.text,
            authorId = chatMessageResponse.createdBy,
            fullName = authorFullname,
            initials = authorInitials,
            isReplyExpanded = false,
            isDeleted = chatMessageResponse.deletedAt != null,
            replyToDeleted = parentDeleted,
            isForwarded = chatMessageResponse.isForwarded,
            reactions = chatMessageResponse.reactions,
            searchQuery = if (chatMessage.id == messageId) {
                searchQuery
            } else {
                null
            }
        )
    }

    /**
     * Turns a group activity record into its item. It returns null when the source is not activity
     * data, or when the fields needed for the activity type are missing.
     */
    private fun createChatActivityViewModel(chatMessageResponse: FAObject<*>): ChatActivityDefaultViewItem? {
        // A safe cast, so a wrong source type yields null instead of throwing. A return null
        // inside this block returns from the whole function.
        return (chatMessageResponse.source as? ConversationActivityRawData)?.let { data ->
            val relatedUsers =
                chatDataManager.relatedUsers
            val activityData =
                ConversationActivityData(data, relatedUsers)
            val actor = activityData.actorUser
            val userEffected = activityData.user
            val newName = activityData.newName

            // Each known type first checks the users it needs. The ADMINADDED and ADMINREMOVED
            // branches also require an actor, although their data does not use it.
            val newItem = when (activityData.type) {
                ConversationActivityRawData.ActivityType.USERADDED -> {
                    if (actor == null || userEffected == null) {
                        return null
                    }

                    val itemData = NewUserAddedViewItem.NewGroupmemberUserAddedData(
                        activityData.id,
                        actor,
                        userEffected,
                        currentUser
                    )
                    NewUserAddedViewItem(itemData)
                }

                ConversationActivityRawData.ActivityType.USERLEFT -> {
                    if (userEffected == null) {
                        return null
                    }
                    val itemData = UserLeftGroupViewItem.UserLeftGroupData(
                        activityData.id,
                        userEffected,
                        currentUser
                    )
                    UserLeftGroupViewItem(itemData)
                }

                ConversationActivityRawData.ActivityType.CHANGEDNAME -> {
                    if (actor == null || newName == null) {
                        return null
                    }

                    val itemData =
                        NewNameGroupViewItem.NewNameGroupData(
                            activityData.id,
                            actor,
                            currentUser,
                            newName
                        )
                    NewNameGroupViewItem(itemData)
                }

                ConversationActivityRawData.ActivityType.USERREMOVED -> {
                    if (actor == null || userEffected == null) {
                        return null
                    }
                    val itemData = AdminRemovedGroupMemberViewItem.AdminRemovedGroupMemberData(
                        activityData.id,
                        actor,
                        userEffected,
                        currentUser
                    )

                    AdminRemovedGroupMemberViewItem(itemData)
                }

                ConversationActivityRawData.ActivityType.ADMINADDED -> {
                    if (actor == null || userEffected == null) {
                        return null
                    }

                    val itemData = AdminAddedViewItem.AdminAddedGroupMemberData(
                        activityData.id,
                        userEffected,
                        currentUser
                    )

                    AdminAddedViewItem(itemData)
                }

                ConversationActivityRawData.ActivityType.ADMINREMOVED -> {
                    if (actor == null || userEffected == null) {
                        return null
                    }

                    val itemData = AdminRemovedViewItem.AdminRemovedGroupMemberData(
                        activityData.id,
                        userEffected,
                        currentUser
                    )

                    AdminRemovedViewItem(itemData)
                }

                ConversationActivityRawData.ActivityType.CONVERSATIONCREATED -> {
                    if (actor == null) {
                        return null
                    }
                    // The title is built from the related users other than the current user, with
                    // the current user added to the end of that list.
                    val conversation =
                        chatDataManager.getConversationById(conversationId = conversationId)
                    val users =
                        chatDataManager.getRelatedUsersExclude(currentUser)
                    users.add(currentUser)

                    // When the conversation is not found, an empty group name is used.
                    val itemData = NewGroupschatCreatedViewItem.NewGroupschatCreatedData(
                        id = activityData.id,
                        groupName = conversation?.getTitle(users)
                            ?: "",//TODO maybe display no name?
                        adminUser = actor,
                        isStillInGroup = isUserStillInGroup(),
                        participatingUsers = conversationPartners,
                        users = users,
                        currentUser = currentUser,
                        createdAt = data.createdAt,
                        actions = object :
                            NewGroupschatCreatedViewItem.NewGroupschatCreatedActions {
                            override fun openProfile(userId: String) {
                                view?.openUserProfile(userId)
                            }

                            // Adding users is not offered from search results, so this callback
                            // does nothing.
                            override fun addNewUsers() {
                            }

                        }
                    )
                    // This item type also stops handleMessagesResponse from adding its leading day
                    // header.
                    NewGroupschatCreatedViewItem(itemData, false)
                }

                else -> {
                    // Known types not handled above still render as a generic entry instead of
                    // being dropped.
                    UnknownActionViewItem()
                }
            }

            // The date is set after building, so each activity item gets its date from the same
            // getChatMessageDate used for the day separators.
            newItem.date = chatMessageResponse.getChatMessageDate()
            if (!chatMessageResponse.seen) {
                chatDataManager.setConversationRead(conversationId)
            }
            newItem
        }
    }

    /**
     * Shows the long-press sheet for a text bubble. The parameter model shadows the presenter's
     * model field, which is why the emoji list is read through this.model.
     */
    fun didPressLongClick(model: MessageViewModel) {
        val view = this.view
        // Nothing is shown without a view, for blank text or for a deleted message.
        if (view == null
            || StringUtils.isBlank(model.message)
            || model.isDeleted
        ) {
            return
        }

        val sheetDialog = ActionSheetDialog()
        val actionMap = mutableMapOf<Int, Pair<Int, Int?>>().apply {
            // Copy is always offered. Remove is added only when the current user wrote the
            // message, it is at most two hours old, and the chat is either one to one or still
            // joined. Example: sent at 10:00, so Remove shows at 11:59 but not at 12:01.
            this[R.string.copy_text] = Pair(R.drawable.ic_copy_outline, null)
            if (model.authorId == userDataManager.currentUser.id
                && Date() <= addHours(model.date, 2) &&
                (!isGroupChat() || isUserStillInGroup())
            ) {
                this[R.string.remove] =
                    Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
            }
        }

        val actions = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    // Keys are the string resource ids used as map keys above. Any other key is
                    // ignored.
                    R.string.copy_text -> {
                        copyText(model.message)
                    }
                    R.string.remove -> {
                        removeMessage(model.id)
                    }
                }
            }
        }

        sheetDialog.setUpDialog(
            titleRes = R.string.chat_detail_longpress_alert_title,
            optionsWithLogoAndColor = actionMap,
            listener = actions,
            emojis = this.model.userDataManager.availableEmojiReactions,
            emojiListener = object : ActionSheetDialog.EmojiActions {
                // Picking a reaction the user has already chosen does nothing; the sheet never
                // removes reactions.
                override fun onEmojiSelected(emojiReaction: EmojiReaction) {
                    val userReaction =
                        model.reactions.firstOrNull { it.shortName == emojiReaction.shortName }

                    if (userReaction?.isSelectedByUser == true) {
                        return
                    }

                    addEmojiReaction(
                        model.id,
                        reactionShortName = emojiReaction.shortName
                    )
                }
            }
        )

        // The local view captured at the start is used, so the sheet goes to the view that was
        // present at the press.
        view.showSheetDialog(sheetDialog)
    }

    /**
     * An attachment long press shows a sheet only when Remove is allowed, using the same two-hour
     * and membership rule. Otherwise no sheet appears at all, emoji choices included.
     */
    fun didPressLongClickAttachments(model: MessageViewModel) {
        if (model.authorId != userDataManager.currentUser.id
            || Date() > addHours(model.date, 2)
            || isGroupChat() && !isUserStillInGroup()
        ) {
            return
        }

        val sheetDialog = ActionSheetDialog()
        val actionMap = mutableMapOf<Int, Pair<Int, Int?>>().apply {
            this[R.string.remove] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
        }

        val actions = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.remove -> {
                        removeMessage(model.id)
                    }
                }
            }
        }

        sheetDialog.setUpDialog(
            titleRes = R.string.chat_detail_longpress_alert_title,
            optionsWithLogoAndColor = actionMap,
            listener = actions,
            emojis = this.model.userDataManager.availableEmojiReactions,
            emojiListener = object : ActionSheetDialog.EmojiActions {
                // The same emoji rule as for text: a reaction already chosen is skipped.
                override fun onEmojiSelected(emojiReaction: EmojiReaction) {
                    val userReaction =
                        model.reactions.firstOrNull { it.shortName == emojiReaction.shortName }

                    if (userReaction?.isSelectedByUser == true) {
                        return
                    }

                    addEmojiReaction(
                        model.id,
                        reactionShortName = emojiReaction.shortName
                    )
                }
            }
        )

        view?.showSheetDialog(sheetDialog)
    }

    /**
     * Deletes only after the user confirms. The confirm callback starts the request, with a
     * loading dialog shown on subscribe and hidden after success or error.
     */
    fun removeMessage(messageId: String) {
        view?.showConfirmationDialog(
            R.string.chat_message_remove_diloag_title,
            R.string.chat_message_remove_diloag_body
        ) {
            val observable = chatDataManager
                .deleteMessage(
                    conversationId,
                    organisationId = userDataManager.currentOrganisation.id,
                    messageId = messageId
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { view?.startDefaultLoadingDialog() }
                .doAfterTerminate { view?.stopDefaultLoadingDialog() }

            // The deleted message's bubble is rebuilt from the response and replaced in place; the
            // list is not refetched.
            val disposable = observable.subscribe({ response ->

                val messageView =
                    getDefaultMessageViewWithObject(
                        response.message,
                        response.previousCreatedById,
                        response.nextCreatedById
                    )

                view?.updateMessageView(
                    messageId = response.message.objectId,
                    viewItem = messageView
                )

                // Replies to the removed message are updated locally. Each returned reply is
                // rebuilt so its quoted parent shows the new state.
                val replies = chatDataManager.removeMessageRepliesLocally(
                    conversationId = conversationId,
                    parentId = response.message.objectId
                )

                replies.forEach { message ->
                    view?.updateMessageView(
                        messageId = message.message.objectId,
                        viewItem = this.getDefaultMessageViewWithObject(
                            message.message,
                            message.previousCreatedById,
                            message.nextCreatedById
                        )
                    )
                }
            }, { e ->
                view?.showErrorDialog(
                    R.string.error_title_text,
                    R.string.chat_detail_delete_message_error
                )
            })

            // Added only after confirmation, so detach() cancels a delete that is still running.
            disposeBag.add(disposable)

        }
    }

    fun copyText(message: String?) {
        // Without a view nothing is copied.
        this.view?.copyToClipboard(message) ?: return
    }

    /**
     * False when the conversation is not found locally.
     */
    fun isGroupChat(): Boolean {
        return chatDataManager.getConversationById(conversationId = conversationId)
            ?.isGroup == true
    }

    /**
     * True only for a group whose hasLeft is exactly false; a missing conversation or a null
     * hasLeft gives false.
     */
    fun isUserStillInGroup(): Boolean {
        return chatDataManager.getConversationById(conversationId = conversationId)
            ?.let { conversation -> conversation.isGroup && conversation.hasLeft == false } ?: false
    }

    /**
     * Adds the reaction on the server and replaces the bubble with one built from the returned
     * message and neighbour ids.
     */
    fun addEmojiReaction(messageId: String, reactionShortName: String) {

        val observable = chatDataManager.addMessageReaction(
            organisationId = userDataManager.currentOrganisation.id,
            conversationId = conversationId,
            shortName = reactionShortName,
            messageId = messageId
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

        // Failures are only logged; the bubble keeps its previous reactions, with no message to
        // the user.
        val disposable = observable.subscribe({ response ->
                val messageViewItem = getDefaultMessageViewWithObject(
                    response.message,
                    response.previousCreatedById,
                    response.nextCreatedById
                )

                view?.updateMessageView(messageId = response.message.objectId, viewItem = messageViewItem)
            },
            { e ->
                FACrashLogger.logException(e)
            })
        disposeBag.add(disposable)
    }

    /**
     * The reverse of addEmojiReaction, with the same rebuild on success and only logging on
     * failure.
     */
    fun removeEmojiReaction(messageId: String, reactionShortName: String) {
        val observable = chatDataManager.removeMessageReaction(
            organisationId = userDataManager.currentOrganisation.id,
            conversationId = conversationId,
            shortName = reactionShortName,
            messageId = messageId
        )
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())

        val disposable = observable.subscribe({ response ->
                val messageViewItem = getDefaultMessageViewWithObject(
                    response.message,
                    response.previousCreatedById,
                    response.nextCreatedById
                )

                view?.updateMessageView(messageId = response.message.objectId, viewItem = messageViewItem)
            },
            { e ->
                FACrashLogger.logException(e)
            })
        disposeBag.add(disposable)
    }

    // endregion
}
