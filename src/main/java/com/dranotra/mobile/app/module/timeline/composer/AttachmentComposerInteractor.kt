/*
 * Turns composer requests into calls on the user and timeline data managers, adding the current
 * organisation's id where the data-manager call takes one. Mention search and the mark-important
 * check branch on the filter's type. Posting and editing pass their arguments straight through.
 * The class keeps no state of its own, so the current organisation, user and network are read from
 * the user manager each time a method runs.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.UrlData
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date

class AttachmentComposerInteractor(
    val userDataManager: UserDataManager,
    val timelineDataManager: TimelineDataManager
) : AttachmentComposerVIPInterfaces.Interactor {

    /**
     * Chooses a user search by filter type, and the channel and event searches also take the
     * current organisation id. Any other type returns null instead of a stream, so callers must
     * handle a null result.
     */
    override fun fetchMentions(timelineFilter: TimelineFilter, searchQuery: String?): Observable<ArrayResponse<User>>? {
        return when(timelineFilter.type) {
            TimelineFilter.Type.NETWORK ->
                userDataManager.getFilteredUsersNetwork(timelineFilter.idForFilter, searchQuery)
            TimelineFilter.Type.CHANNEL ->
                userDataManager.getFilteredUsersChannel(
                    userDataManager.currentOrganisation.id,
                    timelineFilter.idForFilter, searchQuery)
            TimelineFilter.Type.NETWORK_GROUP ->
                userDataManager.getFilteredUsersTeam(timelineFilter.idForFilter, searchQuery)
            TimelineFilter.Type.EVENT ->
                userDataManager.getFilteredUsersEvent(
                    userDataManager.currentOrganisation.id,
                    timelineFilter.idForFilter, searchQuery)
            else -> null
        }
    }

    /**
     * Link preview data is looked up within the current organisation.
     */
    override fun fetchURLData(url: String): Single<UrlData> {
        return timelineDataManager.fetchUrlData(userDataManager.currentOrganisation.id, url)
    }

    override fun postMessage(
        parentId: String,
        parentType: ParentType,
        messageType: String,
        message: String,
        attachments: List<String>?,
        pollQuestion: String?,
        pollOptions: List<String>?,
        publishAt: Date?,
        isImportant: Boolean?,
        canComment: Boolean,
        urlData: UrlData?
    ): Observable<SingleResponse<FAObject<Any>>> {
        // Passes every composer field through unchanged, with the current organisation id in
        // front. Optional attachment, poll, schedule and url fields are passed on as null when
        // they are absent.
        return timelineDataManager.postMessage(
            userDataManager.currentOrganisation.id,
            parentId, parentType, messageType, message, attachments, pollQuestion,
            pollOptions, publishAt, isImportant, canComment, urlData)
    }

    override fun updateMessage(
        messageId: String,
        message: String,
        canMarkAsImportant: Boolean,
        isImportant: Boolean,
        canComment: Boolean
    ): Observable<SingleResponse<FAObject<Any>>> =
        timelineDataManager.updateMessage(messageId, message, canMarkAsImportant, isImportant, canComment)

    override fun updateScheduledMessage(
        messageId: String,
        message: String,
        parentId: String,
        parentType: ParentType,
        isImportant: Boolean,
        canComment: Boolean,
        publishAt: Date?,
        pollQuestion: String?,
        pollOptions: List<String>?
    ): Observable<SingleResponse<FAObject<Any>>> {
        // Unlike the post call, this sends the two flags as Boolean.toString text ("true" or
        // "false") and the parent type as its text field. No organisation id is sent.
        return timelineDataManager.updateScheduledMessage(messageId, message, parentId, parentType.text, isImportant.toString(), canComment.toString(), publishAt, pollQuestion, pollOptions)
    }

    override fun getFilterName(timelineFilter: TimelineFilter): String {
        return timelineFilter.getFilterName(userDataManager)
    }

    /**
     * Network and group filters need the network to be found by id and to allow marking, and an
     * unknown id gives false through the == true check. Channels allow it when the current user
     * may mark messages important or moderates that channel. All other types give false.
     */
    override fun canMarkAsImportant(timelineFilter: TimelineFilter): Boolean {
        return when (timelineFilter.type) {
            TimelineFilter.Type.NETWORK, TimelineFilter.Type.NETWORK_GROUP ->
                userDataManager.getNetworkById(timelineFilter.idForFilter)?.canMarkAsImportant() == true
            TimelineFilter.Type.CHANNEL ->
                userDataManager.currentUser.canMarkAsImportant() ||
                    userDataManager.isChannelModerator(timelineFilter.idForFilter)
            else -> false
        }
    }

    override fun setIsWelcome(value: Boolean) {
        userDataManager.currentNetwork.setIsWelcomed(true)
    }

    override fun getCurrentOrganisationId(): String = userDataManager.currentOrganisation.id
}
