package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.ChatDataManagerDelegate
import com.dranotra.mobile.app.data.model.chat.AddOrRemoveUserRequest
import com.dranotra.mobile.app.data.model.chat.ChangeDescriptionRequest
import com.dranotra.mobile.app.data.model.chat.ChangeNameRequest
import com.dranotra.mobile.app.data.model.chat.ChatArchiveResponse
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.chat.CreateNewConversationRequest
import com.dranotra.mobile.app.data.model.chat.ForwardMessageDTO
import com.dranotra.mobile.app.data.model.chat.LastOpenedAtPayload
import com.dranotra.mobile.app.data.model.chat.LeaveConversationResponse
import com.dranotra.mobile.app.data.model.chat.MuteConversationRequest
import com.dranotra.mobile.app.data.model.chat.MuteConversationResponse
import com.dranotra.mobile.app.data.model.chat.PostMessageRequest
import com.dranotra.mobile.app.data.model.chat.PostURLRequest
import com.dranotra.mobile.app.data.model.chat.ReactionBodyRequest
import com.dranotra.mobile.app.data.model.chat.UpdatedMessageResponse
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.data.model.user.NotificationStatus
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.model.user.UserStatus
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData
import com.dranotra.mobile.app.module.chat.detail.getChatMessageDate

import io.reactivex.Observable
import io.reactivex.Single

import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The chat store of the signed-in user: the conversations, the messages loaded per conversation
 * and the users they mention, kept in memory and refreshed from the conversation endpoints. Every
 * change the user makes goes to the server first and is applied to the stored objects when it
 * succeeds, so screens holding a stored ConversationObject see the change.
 *
 * Network results are handled on the caller's subscribe thread while screens read on the main
 * thread, so the store is guarded by one lock.
 */
class ChatDataManager(private val apiService: ApiService) {

    /**
     * Every read and write of conversations, messages and users goes through this lock. Helpers
     * marked "Call with the lock held" rely on the caller taking it.
     */
    private val lock = Any()
    /**
     * A LinkedHashMap keeps the order of first insertion. Putting an existing id again keeps its
     * position, which is the order fetchConversations and getRelatedUsers promise.
     */
    private val conversations = LinkedHashMap<String, ConversationObject>()
    /**
     * The lists are not kept in time order, because pages and new messages are appended. Readers
     * that need time order sort by getChatMessageDate.
     */
    private val messages = HashMap<String, MutableList<FAObject<*>>>()
    private val users = LinkedHashMap<String, User>()
    private var archivedCount = 0
    private var chatDelegate: ChatDataManagerDelegate? = null

    companion object {
        /**
         * The screens page with the cursor "true" for "first page"; it never goes to the server.
         */
        private const val FIRST_PAGE_CURSOR = "true"
        private const val CONVERSATIONS_PAGE_SIZE = 25
        private const val MESSAGES_PAGE_SIZE = 25
        private const val SEARCH_PAGE_SIZE = 25
        private const val REACTION_USERS_PAGE_SIZE = 25

        /** Messages loaded on each side of a search hit. */
        private const val CONTEXT_LIMIT = 25

        /**
         * After the first check the files are checked again up to MAX_POLLS times, 2 seconds
         * apart. That is 31 checks over about 60 seconds plus request time.
         */
        private const val POLL_INTERVAL_SECONDS = 2L
        private const val MAX_POLLS = 30L
    }

    /**
     * The open chat screen; it is told about the messages the user sends.
     */
    fun setDelegate(delegate: ChatDataManagerDelegate?) {
        chatDelegate = delegate
    }

    // region Conversations

    /**
     * Loads a page of the active conversations and stores them with their users and last
     * messages. The response's meta carries the archived count and the next cursor.
     */
    fun refreshConversations(organisationId: String, cursor: String?): Observable<ArrayResponse<ConversationObject>> {
        // serverCursor sends null for a null, empty or "true" cursor. The last argument differs
        // from refreshArchivedConversations only in false here against true there.
        return apiService.getNewConversations(organisationId, CONVERSATIONS_PAGE_SIZE, serverCursor(cursor), false)
            .map { response -> storeConversationPage(response) }
    }

    /**
     * Archived conversations go into the same map as active ones, so fetchConversations returns
     * both.
     */
    fun refreshArchivedConversations(organisationId: String, cursor: String?): Observable<ArrayResponse<ConversationObject>> {
        return apiService.getNewConversations(organisationId, CONVERSATIONS_PAGE_SIZE, serverCursor(cursor), true)
            .map { response -> storeConversationPage(response) }
    }

    /**
     * Every stored conversation, archived or not, in the order they were first stored.
     */
    fun fetchConversations(): List<ConversationObject> = synchronized(lock) { conversations.values.toList() }

    fun fetchSingleConversation(organisationId: String, conversationId: String): Observable<ConversationObject> {
        return apiService.fetchSingleConversation(organisationId, conversationId).map { response ->
            response.meta?.related?.users?.let { storeUsers(it) }
            storeConversation(response.data)
        }
    }

    fun getConversationById(conversationId: String?): ConversationObject? {
        if (conversationId == null) return null
        return synchronized(lock) { conversations[conversationId] }
    }

    fun getArchivedConversationCount(): Int = archivedCount

    /**
     * Overwrites the count. Later archive, unarchive and delete calls adjust it from this value.
     */
    fun setArchivedConversationCount(count: Int) {
        archivedCount = count
    }

    fun setConversationArchived(conversationId: String?, isArchived: Boolean) {
        // Unlike changeArchivedState, this leaves archivedCount as it is, and it does nothing for
        // a conversation that is not stored.
        getConversationById(conversationId)?.isArchived = isArchived
    }

    /**
     * The newest stored message of the conversation, or the last message the server sent with
     * it when none is stored.
     */
    fun lastMessageForConversation(conversationId: String): FAObject<*>? {
        return synchronized(lock) {
            // An empty stored list makes maxWithOrNull return null, so it also falls back to
            // lastMessage.
            messages[conversationId]?.maxWithOrNull(compareBy { it.getChatMessageDate() })
                ?: conversations[conversationId]?.lastMessage
        }
    }

    fun archiveConversation(conversationId: String, organisationId: String): Observable<ChatArchiveResponse> {
        return apiService.archiveConversation(organisationId, conversationId).map { response ->
            changeArchivedState(conversationId, true)
            response
        }
    }

    fun unarchiveConversation(conversationId: String, organisationId: String): Observable<ChatArchiveResponse> {
        return apiService.unarchiveConversation(organisationId, conversationId).map { response ->
            changeArchivedState(conversationId, false)
            response
        }
    }

    /**
     * isMuted is the new state: true mutes the conversation, false unmutes it.
     */
    fun muteGroupsConversation(conversationId: String, organisationId: String, isMuted: Boolean): Observable<MuteConversationResponse> {
        // The stored flag changes only after the server accepted the request; on failure it stays
        // as it was.
        return apiService.muteConversation(organisationId, conversationId, MuteConversationRequest(isMuted = isMuted))
            .map { response ->
                getConversationById(conversationId)?.muted = isMuted
                response
            }
    }

    /**
     * The user leaves a group; the conversation stays stored, marked as left.
     */
    fun leaveGroup(conversationId: String, organisationId: String, user: User): Observable<LeaveConversationResponse> {
        return apiService.leaveConversation(organisationId, conversationId).map { response ->
            getConversationById(conversationId)?.hasLeft = true
            response
        }
    }

    /**
     * Removes the conversation and its messages from the store once the server deleted it.
     */
    fun deleteConversation(conversationId: String, organisationId: String): Single<SuccessResponse> {
        return apiService.deleteConversation(organisationId, conversationId).map { response ->
            synchronized(lock) {
                val removed = conversations.remove(conversationId)
                // The count drops only when the removed conversation was archived, and it never
                // goes below zero.
                if (removed != null && removed.isArchived && archivedCount > 0) {
                    archivedCount -= 1
                }
                // The messages go too, so none stay behind for an id that is no longer stored.
                messages.remove(conversationId)
            }
            response
        }
    }

    /**
     * Opens the private conversation with the user; the server returns the existing one when
     * there is one.
     */
    fun createConversationForUser(organisationId: String, user: User): Observable<ConversationObject> {
        // This runs when the method is called, not on subscribe. The user is stored even when the
        // request fails or is never subscribed.
        storeUsers(listOf(user))
        val request = CreateNewConversationRequest(type = ConversationObject.TYPE_PRIVATE, participant_ids = listOf(user.id), name = null)
        return apiService.createConversation(organisationId, request).map { response ->
            response.meta?.related?.users?.let { storeUsers(it) }
            storeConversation(response.data)
        }
    }

    /**
     * A null name leaves the group unnamed; its title then lists the members.
     */
    fun createGroupConversation(organisationId: String, users: List<User>, name: String?): Observable<ConversationObject> {
        // Stored when the method is called, whatever the outcome of the request.
        storeUsers(users)
        val request = CreateNewConversationRequest(type = ConversationObject.TYPE_GROUP, participant_ids = users.map { it.id }, name = name)
        return apiService.createConversation(organisationId, request).map { response ->
            response.meta?.related?.users?.let { storeUsers(it) }
            storeConversation(response.data)
        }
    }

    fun changeName(conversationId: String, organisationId: String, name: String): Observable<ConversationObject> {
        return apiService.changeNameConversation(organisationId, conversationId, ChangeNameRequest(name = name))
            .map { response ->
                updateStoredConversation(conversationId, response) { it.name = response.name }
            }
    }

    fun changeDescription(conversationId: String, organisationId: String, description: String): Observable<ConversationObject> {
        return apiService.changeDescriptionConversation(organisationId, conversationId, ChangeDescriptionRequest(description = description))
            .map { response ->
                updateStoredConversation(conversationId, response) { it.groupDescription = response.groupDescription }
            }
    }

    /**
     * Uploads the picture as the group's image; the stored conversation takes the new image url.
     */
    fun uploadGroupChatPhoto(organisationId: String, conversationId: String, file: File): Observable<ConversationObject> {
        // The part is always labelled image/jpeg, whatever the file holds.
        val filePart = MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/jpeg".toMediaTypeOrNull()))
        val documentPart = MultipartBody.Part.createFormData("is_document", "false")
        return apiService.updateGroupPhoto(organisationId, conversationId, filePart, documentPart).map { response ->
            val conversation = response.data
            updateStoredConversation(conversationId, conversation) { it.groupImage = conversation.groupImage }
        }
    }

    fun addUsersToGroup(conversationId: String, organisationId: String, userIds: List<String>): Observable<ConversationObject> {
        return changeParticipants(conversationId, organisationId, AddOrRemoveUserRequest(add = userIds, remove = emptyList()))
    }

    fun removeUserFromConversation(conversationId: String, organisationId: String, user: User): Observable<ConversationObject> {
        return changeParticipants(conversationId, organisationId, AddOrRemoveUserRequest(add = emptyList(), remove = listOf(user.id)))
    }

    fun addAdminFromConversation(conversationId: String, organisationId: String, userIds: List<String>): Observable<ConversationObject> {
        return changeAdmins(conversationId, organisationId, AddOrRemoveUserRequest(add = userIds, remove = emptyList()))
    }

    fun removeAdminFromConversation(conversationId: String, organisationId: String, userIds: List<String>): Observable<ConversationObject> {
        return changeAdmins(conversationId, organisationId, AddOrRemoveUserRequest(add = emptyList(), remove = userIds))
    }

    /**
     * Tells the server the user opened the conversation now, then marks its stored messages as
     * seen.
     */
    fun markConversationAsRead(conversationId: String, organisationId: String, userId: String): Single<SuccessResponse> {
        // Date() is read when this method is called, not when the request is subscribed.
        return apiService.markAsOpened(organisationId, conversationId, LastOpenedAtPayload(lastOpenedAt = Date()))
            .map { response ->
                markSeen(conversationId) { it.createdBy != userId }
                response
            }
    }

    /**
     * Marks the stored messages of the conversation as seen, locally only.
     */
    fun setConversationRead(conversationId: String) {
        // Unlike markConversationAsRead, this also marks the user's own messages.
        markSeen(conversationId) { true }
    }

    /**
     * Applies a group activity that arrived through the socket (a rename, a member or admin added,
     * removed or gone) to the stored conversation, so lists show it without a reload.
     */
    fun handleConversationChangesInMemory(rawData: ConversationActivityRawData, conversationId: String?, currentUserId: String) {
        // An activity for a conversation that is not stored is ignored.
        val conversation = getConversationById(conversationId) ?: return
        val userId = rawData.meta?.userId
        synchronized(lock) {
            when (rawData.type) {
                ConversationActivityRawData.ActivityType.CHANGEDNAME -> {
                    rawData.meta?.newName?.let { conversation.name = it }
                }
                ConversationActivityRawData.ActivityType.USERADDED -> {
                    // A new list is assigned instead of changing the old one in place. Code
                    // holding the old list sees no change, and an id already present is not added
                    // twice.
                    if (userId != null && !conversation.participantIds.contains(userId)) {
                        conversation.participantIds = ArrayList(conversation.participantIds).apply { add(userId) }
                    }
                    // A null userId never equals currentUserId, so hasLeft changes only for a
                    // known user.
                    if (userId == currentUserId) {
                        conversation.hasLeft = false
                    }
                }
                ConversationActivityRawData.ActivityType.USERLEFT,
                ConversationActivityRawData.ActivityType.USERREMOVED -> {
                    if (userId != null) {
                        // remove drops the first occurrence only. A user who leaves or is removed
                        // also loses admin status.
                        conversation.participantIds = ArrayList(conversation.participantIds).apply { remove(userId) }
                        conversation.adminIds = ArrayList(conversation.adminIds).apply { remove(userId) }
                    }
                    if (userId == currentUserId) {
                        conversation.hasLeft = true
                    }
                }
                ConversationActivityRawData.ActivityType.ADMINADDED -> {
                    if (userId != null && !conversation.adminIds.contains(userId)) {
                        conversation.adminIds = ArrayList(conversation.adminIds).apply { add(userId) }
                    }
                }
                ConversationActivityRawData.ActivityType.ADMINREMOVED -> {
                    if (userId != null) {
                        conversation.adminIds = ArrayList(conversation.adminIds).apply { remove(userId) }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Empties the store, as after switching organisation or before reloading every conversation.
     */
    fun clearChatStore() {
        // archivedCount is reset together with the maps so the count cannot outlive the
        // conversations it counted.
        synchronized(lock) {
            conversations.clear()
            messages.clear()
            users.clear()
            archivedCount = 0
        }
    }

    // endregion

    // region Messages

    /**
     * Loads a page of the conversation's messages, newest first, and stores them with their
     * users. The first page (cursor null or "true") replaces the stored messages; later pages add
     * older ones.
     */
    fun refreshMessagesForConversation(organisationId: String, conversationId: String, cursor: String?): Observable<ArrayResponse<FAObject<*>>> {
        // Computed once so the same value decides both the request and whether to replace the
        // stored list.
        val serverCursor = serverCursor(cursor)
        return apiService.getMessagesForConversation(organisationId, conversationId, MESSAGES_PAGE_SIZE, serverCursor)
            .map { response ->
                response.meta?.related?.users?.let { storeUsers(it) }
                val page: List<FAObject<*>> = response.items ?: emptyList()
                synchronized(lock) {
                    if (serverCursor == null) {
                        // The first page drops everything stored before it, including messages
                        // kept from a search context or a send.
                        messages[conversationId] = page.toMutableList()
                    } else {
                        // Later pages merge by objectId, so a message already stored is replaced
                        // in place.
                        upsertMessages(conversationId, page)
                    }
                }
                response
            }
    }

    fun retrieveAllMessagesForConversation(conversationId: String): List<FAObject<*>> {
        return synchronized(lock) { messages[conversationId]?.toList() ?: emptyList() }
    }

    /**
     * Adds the messages to the conversation, replacing stored ones with the same id.
     */
    fun storeMessagesForConversation(conversationId: String?, messages: List<FAObject<*>>) {
        // A null conversation id stores nothing.
        if (conversationId == null) return
        synchronized(lock) { upsertMessages(conversationId, messages) }
    }

    /**
     * Sends a text message, as a reply when replyToMessageId is set. The sent message is stored
     * and handed to the delegate.
     */
    fun sendMessage(organisationId: String, conversationId: String, message: String, replyToMessageId: String?): Observable<FAObject<*>> {
        val request = PostMessageRequest().apply {
            this.message = message
            this.parentMessageId = replyToMessageId
        }
        return postMessage(organisationId, conversationId, request)
    }

    /**
     * Sends one message holding the uploaded attachments, in the order given.
     */
    fun sendMessage(organisationId: String, conversationId: String, attachmentIds: List<String>): Observable<FAObject<*>> {
        val request = PostMessageRequest().apply {
            // A copy, so later changes to the caller's list do not reach the request.
            this.files = ArrayList(attachmentIds)
        }
        return postMessage(organisationId, conversationId, request)
    }

    /**
     * Has the server fetch the GIF from its url. The attachment carries index, the position in
     * the user's selection.
     */
    fun postGif(organisationId: String, gifUrl: String, gifName: String, index: Int): Observable<Attachment> {
        // isDocument is sent as the string "false", as uploadFile sends it for media.
        return apiService.postUrl(organisationId, PostURLRequest(gifUrl, gifName, isDocument = "false"))
            .map { response -> response.data.also { setIndex(it, index) } }
    }

    /**
     * Uploads a (compressed) photo or video as a chat attachment.
     */
    fun postMedia(organisationId: String, filePath: String, index: Int): Observable<Attachment> {
        val file = File(filePath)
        return uploadFile(organisationId, file, file.name, false, index)
    }

    fun postDocument(organisationId: String, file: File, fileName: String): Observable<Attachment> {
        // Documents always get index 0.
        return uploadFile(organisationId, file, fileName, true, 0)
    }

    /**
     * Asks the server every few seconds whether all the uploaded files are processed. Emits true
     * once they are, or false when they are still processing after about a minute.
     */
    fun pollProcessingAttachments(attachmentIds: List<String>): Observable<Boolean> {
        // concatMap asks for one file at a time, in order. all emits false at the first
        // unprocessed file, and true at once for an empty list. takeUntil ends on the first true,
        // and takeLast(1) emits only the last result: true, or false after the final check. An
        // error from getFile ends the stream with that error and is not retried.
        return Observable.fromIterable(attachmentIds)
            .concatMap { id -> apiService.getFile(id) }
            .all { response -> isProcessed(response.data) }
            .toObservable()
            .repeatWhen { done -> done.delay(POLL_INTERVAL_SECONDS, TimeUnit.SECONDS).take(MAX_POLLS) }
            .takeUntil { processed -> processed }
            .takeLast(1)
    }

    /**
     * Deletes one of the user's messages; the result is the stored message, now marked deleted,
     * with the authors of its neighbours. Fails with IllegalArgumentException when the message is
     * not stored.
     */
    fun deleteMessage(conversationId: String, organisationId: String, messageId: String): Single<UpdatedMessageResponse> {
        // When removeMessageLocally throws here, the server has already deleted the message.
        return apiService.deleteMessage(organisationId, conversationId, messageId)
            .map { removeMessageLocally(conversationId, messageId) }
    }

    /**
     * Marks the stored message as deleted.
     *
     * @throws IllegalArgumentException when the message is not stored for the conversation
     */
    fun removeMessageLocally(conversationId: String, messageId: String): UpdatedMessageResponse {
        return synchronized(lock) {
            val message = findMessage(conversationId, messageId)
                ?: throw IllegalArgumentException("Message $messageId is not stored for conversation $conversationId")
            // The first deletion time is kept, so a repeated call does not move it.
            if (message.deletedAt == null) {
                message.deletedAt = Date()
            }
            updatedResponse(conversationId, message)
        }
    }

    /**
     * Marks the quoted message of every stored reply to parentId as deleted and returns those
     * replies.
     */
    fun removeMessageRepliesLocally(conversationId: String, parentId: String): List<UpdatedMessageResponse> {
        return synchronized(lock) {
            // A conversation with no stored messages gives an empty result.
            val replies = messages[conversationId].orEmpty().filter { it.parentMessage?.objectId == parentId }
            replies.map { reply ->
                reply.parentMessage?.let { quoted ->
                    if (quoted.deletedAt == null) {
                        quoted.deletedAt = Date()
                    }
                }
                updatedResponse(conversationId, reply)
            }
        }
    }

    /**
     * Replaces the stored message with the same id by this one.
     *
     * @throws IllegalArgumentException when the message is not stored for the conversation
     */
    fun updateMessageLocally(conversationId: String, message: FAObject<*>): UpdatedMessageResponse {
        return synchronized(lock) {
            val list = messages[conversationId]
            val index = list?.indexOfFirst { it.objectId == message.objectId } ?: -1
            // A missing list and a missing id both end in the same exception.
            if (list == null || index < 0) {
                throw IllegalArgumentException("Message ${message.objectId} is not stored for conversation $conversationId")
            }
            // The replacement keeps the message's position in the stored list.
            list[index] = message
            updatedResponse(conversationId, message)
        }
    }

    fun addMessageReaction(organisationId: String, conversationId: String, messageId: String, shortName: String): Single<UpdatedMessageResponse> {
        return apiService.addMessageReaction(organisationId, conversationId, messageId, ReactionBodyRequest(shortName = shortName))
            .map { response -> storeUpdatedMessage(conversationId, response.data) }
    }

    fun removeMessageReaction(organisationId: String, conversationId: String, messageId: String, shortName: String): Single<UpdatedMessageResponse> {
        return apiService.deleteMessageReaction(organisationId, conversationId, messageId, shortName)
            .map { response -> storeUpdatedMessage(conversationId, response.data) }
    }

    /**
     * The users who reacted with shortName; a null cursor asks for the first page.
     */
    fun fetchReactionsUsers(organisationId: String, conversationId: String, messageId: String, shortName: String, cursor: String?): Single<GenericPaginationResponse<User>> {
        // A "true" or empty cursor is also sent as null, meaning the first page.
        return apiService.fetchReactionsUsers(organisationId, conversationId, messageId, shortName, REACTION_USERS_PAGE_SIZE, serverCursor(cursor))
    }

    /**
     * Forwards a message of the conversation to the participants, into their private chats.
     */
    fun forwardMessage(organisationId: String, conversationId: String, participantIds: List<String>, messageId: String): Single<SuccessResponse> {
        return apiService.forwardMessage(organisationId, conversationId, ForwardMessageDTO(messageId = messageId, participantIds = participantIds))
    }

    /**
     * A page of the conversation's messages matching the query; the users are in the meta.
     */
    fun searchConversation(organisationId: String, conversationId: String, cursor: String?, query: String?): Observable<ArrayResponse<FAObject<*>>> {
        return apiService.fetchMessagesInConversation(organisationId, conversationId, serverCursor(cursor), SEARCH_PAGE_SIZE, query)
    }

    /**
     * The message with the messages around it. They and their users are stored, so the message
     * can be replied to, reacted on and deleted from the search result.
     */
    fun searchMessageWithContext(organisationId: String, conversationId: String, messageId: String): Observable<ArrayResponse<FAObject<*>>> {
        // Both limits are CONTEXT_LIMIT, so up to 25 messages are asked for on each side of the
        // hit.
        return apiService.fetchMessageInConversationWithContext(organisationId, conversationId, messageId, CONTEXT_LIMIT, CONTEXT_LIMIT)
            .map { response ->
                response.meta?.related?.users?.let { storeUsers(it) }
                // Merged into the stored list, not put in place of it. Messages loaded earlier
                // stay stored.
                storeMessagesForConversation(conversationId, response.items ?: emptyList())
                response
            }
    }

    // endregion

    // region Users

    /**
     * Keeps the users so messages and conversations can show them; a stored user is replaced by
     * the newer object.
     */
    fun storeUsers(users: List<User>) {
        synchronized(lock) {
            // A user already stored is replaced by the newer object but keeps its place in the
            // order.
            users.forEach { this.users[it.id] = it }
        }
    }

    fun getUser(userId: String?): User? {
        if (userId == null) return null
        return synchronized(lock) { users[userId] }
    }

    /**
     * Every stored user, the current user included, in the order they were first stored.
     */
    fun getRelatedUsers(): List<User> = synchronized(lock) { users.values.toList() }

    /**
     * The same list as getRelatedUsers(), as a property.
     */
    val relatedUsers: List<User>
        /**
         * Without JvmName the getter would compile to getRelatedUsers(), clashing on the JVM with
         * the function above.
         */
        @JvmName("relatedUsersList") get() = getRelatedUsers()

    /**
     * The stored users except the given one, in a new list the caller may change.
     */
    fun getRelatedUsersExclude(user: User): MutableList<User> {
        // Users are compared by id, not by identity.
        return synchronized(lock) { users.values.filter { it.id != user.id }.toMutableList() }
    }

    fun updateUserStatus(userId: String, userStatus: UserStatus?) {
        // Nothing happens when the user is not stored or has no membership.
        getUser(userId)?.membership?.status = userStatus
    }

    fun updateUserNotificationStatus(userId: String, notificationStatus: NotificationStatus?) {
        getUser(userId)?.membership?.notificationStatus = notificationStatus
    }

    // endregion

    // region Access requests

    /**
     * The organisation's invite link, which the QR code encodes.
     */
    fun fetchAccessRequestLink(organisationId: String): Single<String> {
        return apiService.fetchAccessRequestLink(organisationId).map { it.data }
    }

    // endregion

    // region Helpers

    private fun serverCursor(cursor: String?): String? =
        cursor?.takeUnless { it == FIRST_PAGE_CURSOR || it.isEmpty() }

    private fun storeConversationPage(response: ArrayResponse<ConversationObject>): ArrayResponse<ConversationObject> {
        response.meta?.related?.users?.let { storeUsers(it) }
        response.items?.forEach { storeConversation(it) }
        return response
    }

    /**
     * Stores a conversation from the server in place of the stored one, keeping the unsent draft
     * the user typed, and stores its last message.
     */
    private fun storeConversation(conversation: ConversationObject): ConversationObject {
        synchronized(lock) {
            conversations[conversation.id]?.let { stored ->
                if (stored !== conversation) {
                    // The server object replaces the stored one, so the draft is carried over. A
                    // conversation stored again as the same instance already has it.
                    conversation.unsentChatMessage = stored.unsentChatMessage
                }
            }
            // Re-putting an existing id keeps its position in the map.
            conversations[conversation.id] = conversation
            // The last message is merged into the stored messages, so lastMessageForConversation
            // can return it.
            conversation.lastMessage?.let { upsertMessages(conversation.id, listOf(it)) }
        }
        return conversation
    }

    /**
     * Applies the change to the stored conversation, so the screens holding it see it; a
     * conversation not stored yet is stored as the server sent it.
     */
    private fun updateStoredConversation(
        conversationId: String,
        fromServer: ConversationObject,
        change: (ConversationObject) -> Unit
    ): ConversationObject {
        // When nothing is stored, the server object is stored as is and change is not applied.
        val stored = getConversationById(conversationId) ?: return storeConversation(fromServer)
        synchronized(lock) { change(stored) }
        return stored
    }

    private fun changeParticipants(conversationId: String, organisationId: String, request: AddOrRemoveUserRequest): Observable<ConversationObject> {
        return apiService.addOrRemoveParticipants(organisationId, conversationId, request).map { response ->
            updateStoredConversation(conversationId, response) { it.participantIds = ArrayList(response.participantIds) }
        }
    }

    private fun changeAdmins(conversationId: String, organisationId: String, request: AddOrRemoveUserRequest): Observable<ConversationObject> {
        return apiService.addOrRemoveAdmins(organisationId, conversationId, request).map { response ->
            updateStoredConversation(conversationId, response) { it.adminIds = ArrayList(response.adminIds) }
        }
    }

    private fun changeArchivedState(conversationId: String, archived: Boolean) {
        synchronized(lock) {
            val conversation = conversations[conversationId] ?: return
            if (conversation.isArchived != archived) {
                // The count moves only when the state flips; archiving twice adds one. It never
                // goes below zero.
                archivedCount = if (archived) archivedCount + 1 else maxOf(0, archivedCount - 1)
            }
            conversation.isArchived = archived
        }
    }

    private fun markSeen(conversationId: String, filter: (FAObject<*>) -> Boolean) {
        synchronized(lock) {
            messages[conversationId]?.filter(filter)?.forEach { it.seen = true }
            // lastMessage need not be one of the stored list's objects, so it is marked on its
            // own.
            conversations[conversationId]?.lastMessage?.let { if (filter(it)) it.seen = true }
        }
    }

    private fun postMessage(organisationId: String, conversationId: String, request: PostMessageRequest): Observable<FAObject<*>> {
        return apiService.postMessageToConversation(organisationId, conversationId, request).map { response ->
            val message: FAObject<*> = response.data
            // The message is stored before the delegate hears of it, so the delegate can already
            // find it in the store.
            storeMessagesForConversation(conversationId, listOf(message))
            chatDelegate?.didReceiveNewMessage(message, true)
            message
        }
    }

    private fun uploadFile(organisationId: String, file: File, fileName: String, isDocument: Boolean, index: Int): Observable<Attachment> {
        // Media and documents are labelled multipart/form-data, unlike the group photo.
        val filePart = MultipartBody.Part.createFormData("file", fileName, file.asRequestBody("multipart/form-data".toMediaTypeOrNull()))
        // Sent as the text "true" or "false".
        val documentPart = MultipartBody.Part.createFormData("is_document", isDocument.toString())
        return apiService.postFile(organisationId, filePart, documentPart)
            .map { response -> response.data.also { setIndex(it, index) } }
    }

    private fun setIndex(attachment: Attachment, index: Int) {
        attachment.indexAttachmentArray = index
    }

    /**
     * A file is processed once it has its url; a video also needs its thumbnail.
     */
    private fun isProcessed(attachment: Attachment?): Boolean {
        // A null attachment or a missing or empty path counts as still processing.
        if (attachment == null || attachment.path.isNullOrEmpty()) return false
        // Any file_type containing "video", such as "video/mp4", also needs a thumbPath.
        val isVideo = attachment.file_type?.contains("video") == true
        return !isVideo || !attachment.thumbPath.isNullOrEmpty()
    }

    /**
     * Stores a message the server changed (a reaction) and returns it with its neighbours; a
     * message that is not stored is returned without neighbours.
     */
    private fun storeUpdatedMessage(conversationId: String, message: FAObject<*>): UpdatedMessageResponse {
        return try {
            updateMessageLocally(conversationId, message)
        } catch (e: IllegalArgumentException) {
            // The empty authors match what updatedResponse gives for a message with no same-day
            // neighbour.
            UpdatedMessageResponse(message = message, previousCreatedById = "", nextCreatedById = "")
        }
    }

    /** Call with the lock held. */
    private fun upsertMessages(conversationId: String, newMessages: List<FAObject<*>>) {
        // Each message is looked up by objectId, so merging n messages into m stored ones costs
        // about n times m comparisons.
        val list = messages.getOrPut(conversationId) { mutableListOf() }
        newMessages.forEach { message ->
            val index = list.indexOfFirst { it.objectId == message.objectId }
            if (index >= 0) {
                list[index] = message
            } else {
                list.add(message)
            }
        }
    }

    /** Call with the lock held. */
    private fun findMessage(conversationId: String, messageId: String): FAObject<*>? =
        messages[conversationId]?.firstOrNull { it.objectId == messageId }

    /**
     * The message with the authors of the stored messages just before and after it in time. A
     * neighbour counts only when it is a chat message of the same day, as the chat groups
     * bubbles; otherwise its author is "". Call with the lock held.
     */
    private fun updatedResponse(conversationId: String, message: FAObject<*>): UpdatedMessageResponse {
        // Sorted copy of the stored list. For A (Mon 9:00, u1), B (Mon 9:05, u2) and C (Tue, u1),
        // B gives "u1" before and "" after, because C is on another day.
        val sorted = messages[conversationId].orEmpty().sortedBy { it.getChatMessageDate() }
        val index = sorted.indexOfFirst { it.objectId == message.objectId }
        val messageDate = message.getChatMessageDate()
        fun authorOf(neighbour: FAObject<*>?): String =
            if (neighbour != null && neighbour.faObjectType == FAObjectType.PrivateMessage &&
                DateHelper.isSameDay(neighbour.getChatMessageDate(), messageDate)
            ) {
                neighbour.createdBy ?: ""
            } else {
                ""
            }
        val previous = if (index > 0) sorted[index - 1] else null
        // A message that is not stored gives index -1, so both neighbours are null. getOrNull
        // gives null past the last message.
        val next = if (index >= 0) sorted.getOrNull(index + 1) else null
        return UpdatedMessageResponse(
            message = message,
            previousCreatedById = authorOf(previous),
            nextCreatedById = authorOf(next)
        )
    }

    // endregion
}
