package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.chat.PostMessageRequest
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.FeedType
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.pulse.PulseSurveyResponse
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.ExtraCardObject
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.Likes
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.data.model.timeline.UpdateMessageRequest
import com.dranotra.mobile.app.data.model.timeline.UpdateScheduledMessageModel
import com.dranotra.mobile.app.data.model.timeline.UrlData
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter

import io.reactivex.Observable
import io.reactivex.Single

import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Timeline posts: posting (with uploaded media, polls, link previews, a schedule), editing,
 * deleting, the extra cards and pulse surveys of the feed, likes, scheduled posts and search. It
 * also remembers which timeline (network, team, channel, ...) the user has open, for the screens
 * opened from it.
 */
class TimelineDataManager(
    private val apiService: ApiService,
    private val userDataManager: UserDataManager
) {

    companion object {
        /**
         * Forty repeats three seconds apart give about two minutes of polling, with up to 41
         * requests counting the first fetch.
         */
        private const val POLL_INTERVAL_SECONDS = 3L
        private const val MAX_POLLS = 40L

        /** The screens page with the cursor "true" for "first page"; it never goes to the server. */
        private const val FIRST_PAGE_CURSOR = "true"
    }

    /**
     * Null means no timeline has been chosen; currentTimelineFilter then falls back to the default
     * timeline.
     */
    private var timelineFilter: TimelineFilter? = null

    /**
     * The timeline the user has open; until one is chosen, the default timeline of the current
     * network.
     */
    val currentTimelineFilter: TimelineFilter
        /**
         * Renamed on the JVM because the property getter would otherwise clash with
         * getCurrentTimelineFilter() below. The fallback is built on each read, so it follows the
         * current network, and its id is null while no network is set.
         */
        @JvmName("currentTimelineFilterValue") get() =
            timelineFilter ?: TimelineFilter(TimelineFilter.Type.DEFAULT, userDataManager.currentNetwork?.id, null)

    /**
     * The same value as currentTimelineFilter.
     */
    fun getCurrentTimelineFilter(): TimelineFilter = currentTimelineFilter

    fun updateTimelineFilter(filter: TimelineFilter) {
        timelineFilter = filter
    }

    /**
     * Forgets the chosen timeline, as after switching network.
     */
    fun clearTimeLineStore() {
        timelineFilter = null
    }

    // region Posting

    /**
     * Posts a message to the timeline of parentId. Channels and events have their own routes;
     * networks, teams and organisations share one. attachments holds the ids of files uploaded
     * before; publishAt schedules the post.
     */
    fun postMessage(
        organisationId: String,
        parentId: String,
        parentType: ParentType,
        msgType: String,
        message: String,
        attachments: List<String>?,
        pollQuestion: String?,
        pollOptions: List<String>?,
        publishAt: Date?,
        isImportant: Boolean?,
        canComment: Boolean,
        urlData: UrlData?
    ): Observable<SingleResponse<FAObject<Any>>> {
        val request = PostMessageRequest().apply {
            this.message = message
            this.type = msgType
            // A null list stays null, and an empty one is sent as an empty list.
            this.files = attachments?.let { ArrayList(it) }
            // An empty question or option list is sent as null, the same as no poll.
            this.pollQuestion = pollQuestion?.takeIf { it.isNotEmpty() }
            this.pollOptions = pollOptions?.takeIf { it.isNotEmpty() }?.let { ArrayList(it) }
            this.publishAt = publishAt
            this.isImportant = isImportant
            this.canComment = canComment
            this.urlData = urlData
        }
        // Only the channel and event routes take organisationId; the shared route is keyed by the
        // parent type's text and parentId alone.
        return when (parentType) {
            ParentType.Channel -> apiService.postMessageWithImageToChannel(organisationId, parentId, request)
            ParentType.Event -> apiService.postMessageWithImageToEvent(organisationId, parentId, request)
            else -> apiService.postMessageWithImage(parentType.toText(), parentId, request)
        }
    }

    /**
     * Uploads a picked photo or video from its compressed copy. index is its position among the
     * post's files, kept on the attachment so the ids can be put back in the picked order.
     */
    fun postMedia(organisationId: String, galleryObject: GalleryObject, compressedPath: String, index: Int): Observable<Attachment> {
        val file = File(compressedPath)
        // Only these two types are ever sent, so the compressed copy is expected to be MP4 or
        // JPEG.
        val mediaType = if (galleryObject.isVideo) "video/mp4" else "image/jpeg"
        return uploadFile(organisationId, file, file.name, mediaType, false, index)
    }

    /**
     * Uploads a file under fileName; isDocument marks it as a document rather than media.
     */
    fun postFile(organisationId: String, file: File, fileName: String, isDocument: Boolean, index: Int): Observable<Attachment> {
        return uploadFile(organisationId, file, fileName, "multipart/form-data", isDocument, index)
    }

    /**
     * The preview (title, image, description) of a link typed in a post.
     */
    fun fetchUrlData(organisationId: String, url: String): Single<UrlData> {
        return apiService.fetchUrlData(organisationId, url).map { it.data }
    }

    /**
     * Asks the server every few seconds whether the media of the posted message are processed.
     * Emits true once they are, or false when they still are not after about two minutes.
     */
    fun pollProcessingMessageDetail(faObject: FAObject<*>): Observable<Boolean> {
        // repeatWhen fetches again three seconds after each fetch completes, for at most MAX_POLLS
        // repeats. takeUntil stops at the first true, and takeLast(1) emits only the final value:
        // true, or the last false once the repeats run out. A failed fetch ends the stream with
        // that error and is not retried.
        return apiService.fetchMessage(faObject.objectId)
            .map { response -> response.data?.isMediaCompleted == true }
            .repeatWhen { done -> done.delay(POLL_INTERVAL_SECONDS, TimeUnit.SECONDS).take(MAX_POLLS) }
            .takeUntil { completed -> completed }
            .takeLast(1)
    }

    // endregion

    // region Editing and deleting

    /**
     * Changes the text and flags of a published post. The importance is sent only when the user
     * may mark posts as important.
     */
    fun updateMessage(
        messageId: String,
        message: String,
        canMarkAsImportant: Boolean,
        isImportant: Boolean,
        canComment: Boolean
    ): Observable<SingleResponse<FAObject<Any>>> {
        val request = UpdateMessageRequest(
            text = message,
            isImportant = if (canMarkAsImportant) isImportant else null,
            canComment = canComment
        )
        return apiService.updateMessage(messageId, request)
    }

    /**
     * Changes a scheduled post, its timeline and its time included. The flags come as "true" or
     * "false".
     */
    fun updateScheduledMessage(
        messageId: String,
        message: String,
        parentId: String,
        parentType: String,
        isImportant: String,
        canComment: String,
        publishAt: Date?,
        pollQuestion: String?,
        pollOptions: List<String>?
    ): Observable<SingleResponse<FAObject<Any>>> {
        // toBoolean is true only for "true" in any letter case; "yes", "1" or "" become false.
        val request = UpdateScheduledMessageModel(
            text = message,
            parentId = parentId,
            parentType = parentType,
            publishAt = publishAt,
            isImportant = isImportant.toBoolean(),
            canComment = canComment.toBoolean(),
            pollQuestion = pollQuestion?.takeIf { it.isNotEmpty() },
            pollOptions = pollOptions?.takeIf { it.isNotEmpty() }
        )
        return apiService.updateScheduledMessage(messageId, request)
    }

    fun deletePost(messageId: String): Observable<MessageResponse> {
        return apiService.deletePost(messageId)
    }

    // endregion

    // region Feed extras

    /**
     * The extra cards of the network's feed (birthdays, pulse surveys, courses, events, ...).
     */
    fun fetchExtraCards(networkId: String): Single<List<ExtraCardObject>> {
        return apiService.fetchExtraCards(networkId).map { it.data ?: emptyList() }
    }

    /**
     * The number of members of the timeline, or -1 for a timeline without members (no parent
     * type).
     */
    fun fetchNumberOfUsers(id: String, parentType: ParentType?): Observable<Int> {
        val users: Observable<ArrayResponse<User>> = when (parentType) {
            // Nothing is requested for a timeline without a parent type.
            null -> return Observable.just(-1)
            ParentType.Channel ->
                apiService.fetchChannelUsers(userDataManager.currentOrganisation.id, id, 0, 1)
            // Network members are served by v2, every other parent by v1.
            else -> apiService.fetchUsers(id, parentType.toText(), if (parentType == ParentType.Network) "v2" else "v1", 1, 0)
        }
        // Only the total of the pagination meta is used. A missing meta gives -1, the same as no
        // members.
        return users.map { it.meta?.pagination?.total ?: -1 }
    }

    fun submitPulseSurvey(pulseSurveyId: String, roundId: String, questionId: String, response: PulseSurveyResponse): Single<SuccessResponse> {
        return apiService.submitPulseSurvey(userDataManager.currentOrganisation.id, pulseSurveyId, roundId, questionId, response)
    }

    fun skipPulseSurvey(pulseSurveyId: String, roundId: String, questionId: String): Single<SuccessResponse> {
        return apiService.skipPulseSurvey(userDataManager.currentOrganisation.id, pulseSurveyId, roundId, questionId)
    }

    // endregion

    // region Likes, scheduled posts, search

    fun fetchMessageLikes(messageId: String): Observable<ArrayResponse<Likes>> {
        return apiService.fetchMessageLikes(messageId)
    }

    fun fetchCommentLikes(commentId: String): Observable<ArrayResponse<Likes>> {
        return apiService.fetchCommentLikes(commentId)
    }

    /**
     * The current organisation's scheduled posts, paged by offset.
     */
    fun fetchScheduledMessages(limit: Int, offset: Int): Single<PaginationResponse> {
        return apiService.fetchScheduledMessages(userDataManager.currentOrganisation.id, limit, offset)
    }

    /**
     * Searches the posts of the open timeline (currentTimelineFilter). A cursor of null or "true"
     * asks for the first page.
     */
    fun searchTimeline(query: String?, limit: Int, cursor: String?): Single<PaginationResponse> {
        val filter = currentTimelineFilter
        // A cursor of null, "" or "true" becomes null, which asks the server for the first page.
        val serverCursor = cursor?.takeUnless { it == FIRST_PAGE_CURSOR || it.isEmpty() }
        // A channel filter without an id falls through to the feed search with the Channel
        // audience.
        if (filter.type == TimelineFilter.Type.CHANNEL && filter.id != null) {
            return apiService.searchChannel(filter.id, userDataManager.currentOrganisation.id, limit, serverCursor, query)
        }
        // As in the feed: teams search by group id, the default timeline covers the whole feed of
        // the network, every other timeline its own messages.
        val filterId = filter.groupId ?: filter.id ?: userDataManager.currentNetwork.id
        // Example: DEFAULT with a network id searches that network's whole feed, while
        // NETWORK_GROUP with a group id searches that team's messages.
        val feedType = if (filter.type == null || filter.type == TimelineFilter.Type.DEFAULT) FeedType.Feed else FeedType.Messages
        // Only the default timeline, or no type, maps to null here, so it searches with the
        // Network audience.
        val audience = parentTypeOf(filter.type) ?: ParentType.Network
        return apiService.searchFeed(audience.toText(), filterId, feedType.toText(), limit, serverCursor, query)
    }

    // endregion

    // region Helpers

    /**
     * The parent type whose routes serve a timeline of this type; null for the default timeline.
     */
    private fun parentTypeOf(type: TimelineFilter.Type?): ParentType? = when (type) {
        TimelineFilter.Type.NETWORK -> ParentType.Network
        TimelineFilter.Type.NETWORK_GROUP -> ParentType.Team
        TimelineFilter.Type.ORGANISATION -> ParentType.Organisation
        TimelineFilter.Type.CHANNEL -> ParentType.Channel
        TimelineFilter.Type.EVENT -> ParentType.Event
        else -> null
    }

    private fun uploadFile(
        organisationId: String,
        file: File,
        fileName: String,
        mediaType: String,
        isDocument: Boolean,
        index: Int
    ): Observable<Attachment> {
        // The server reads the upload from the form field "file" and the flag from "is_document",
        // sent as "true" or "false".
        val filePart = MultipartBody.Part.createFormData("file", fileName, file.asRequestBody(mediaType.toMediaTypeOrNull()))
        val documentPart = MultipartBody.Part.createFormData("is_document", isDocument.toString())
        // The index is stored on the returned attachment so the caller can restore the picked
        // order.
        return apiService.postFile(organisationId, filePart, documentPart).map { response ->
            response.data.also { it.indexAttachmentArray = index }
        }
    }

    // endregion
}
