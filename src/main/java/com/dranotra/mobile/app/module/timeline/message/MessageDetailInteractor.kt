/*
 * Wraps the network calls behind the message-detail screen: paging comments, searching users to
 * mention, posting, editing and deleting comments or the post, uploading files or GIF links as
 * attachments, liking comments and translating text. Each method hands back the Observable or
 * Single from ApiService or UserDataManager, some mapped to unwrap the response's data field.
 * loadComments is the only method that touches shared state, appending each fetched page to the
 * comments list as its stream emits. The upload methods send the current organisation id from
 * userDataManager.
 */
package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.chat.PostMessageRequest
import com.dranotra.mobile.app.data.model.chat.PostURLRequest
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.Comment
import com.dranotra.mobile.app.data.model.timeline.CommentResponse
import com.dranotra.mobile.app.data.model.timeline.TranslationModel
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter

import io.reactivex.Observable
import io.reactivex.Single

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class MessageDetailInteractor(

    val networkClient: ApiService,
    val userDataManager: UserDataManager
) : MessageDetailVIPInterfaces.Interactor {

    // Every comment loaded so far
    private val comments = arrayListOf<Comment>()

    override fun loadComments(messageId: String, cursor: String?): Observable<CommentResponse> {
        // The append runs inside map, so it happens only when the stream is subscribed and emits;
        // the response then passes through unchanged to the caller.
        return this.networkClient.fetchMessageComments(messageId, cursor).map {
            comments.run {
                addAll(it.messages)
            }
            it
        }
    }

    override fun fetchMentions(timelineFilter: TimelineFilter, searchQuery: String?): Observable<ArrayResponse<User>>? {


        // Only NETWORK, NETWORK_GROUP and CHANNEL produce a stream; any other filter type returns
        // null, so callers must handle a null result. The channel lookup also needs the current
        // organisation id.
        return when (timelineFilter.type) {
            TimelineFilter.Type.NETWORK -> {
                userDataManager.getFilteredUsersNetwork(timelineFilter.idForFilter, searchQuery)
            }
            TimelineFilter.Type.NETWORK_GROUP -> {
                userDataManager.getFilteredUsersTeam(timelineFilter.idForFilter, searchQuery)
            }
            TimelineFilter.Type.CHANNEL -> {
                userDataManager.getFilteredUsersChannel(userDataManager.currentOrganisation.id, timelineFilter.idForFilter, searchQuery)
            }
            else -> {
                null
            }
        }


    }

    override fun deletePost(messageId: String): Observable<MessageResponse> =
        this.networkClient.deletePost(messageId)

    override fun postComment(
        messageId: String,
        message: String,
        attachmentId: String?
    ): Observable<SingleResponse<Comment>> =
        this.networkClient.postComment(
            messageId,
            PostMessageRequest().apply {
                this.message = message
                // With no attachment id, files stays null; otherwise it becomes a one-element list
                // holding that id.
                this.files = attachmentId?.let {
                    arrayListOf(it)
                }
            }
        )

    override fun deleteComment(commentId: String): Observable<SuccessResponse> =
        this.networkClient.deleteComment(commentId)

    override fun updateComment(commentId: String, message: String): Observable<SuccessResponse> =
        this.networkClient.editComment(commentId, message)

    override fun uploadAttachment(file: File): Observable<Attachment> {
        val requestFile = file.asRequestBody("multipart/form-data".toMediaTypeOrNull());
        val filePart = MultipartBody.Part.createFormData("file", file.name, requestFile)
        // The is_document flag travels as a separate form field set to the string "false", next to
        // the file part named "file".
        val isDocument = MultipartBody.Part.createFormData("is_document", "false")

        // map unwraps the response so subscribers receive the Attachment itself.
        return networkClient.postFile(this@MessageDetailInteractor.userDataManager.currentOrganisation.id, filePart, isDocument).map {
            it.data
        }
    }

    override fun uploadGif(url: String, name: String?): Observable<Attachment> {
        // The file name gets a .gif suffix: name "cat" gives "cat.gif", and a null name gives
        // "giphy.gif".
        return networkClient.postUrl(this@MessageDetailInteractor.userDataManager.currentOrganisation.id, PostURLRequest(url,String.format("%s.gif", name ?:"giphy"), isDocument =  "false")).map {
            it.data
        }
    }

    override fun toggleCommentLike(commentId: String): Single<Comment> {
      return  networkClient.toggleCommentLike(commentId)
    }

    override fun translateMessage(
        translationModel: TranslationModel
    ): Observable<String> {
        return networkClient.translateMessage(translationModel).map {
            // Only the first translated string is kept; an empty data list makes map throw, and
            // RxJava delivers that to subscribers as an error.
            it.data[0]
        }
    }

}
