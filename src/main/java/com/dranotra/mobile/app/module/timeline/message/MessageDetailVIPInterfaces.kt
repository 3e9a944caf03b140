/*
 * Splits the detail screen into three roles: a passive View, a Presenter that gets the View's
 * events and lifecycle calls, and an Interactor whose server calls return RxJava streams.
 * Presenter methods return nothing, so their results come back as calls on the View. The Presenter
 * gets its View through attachView and lets it go through detachView. Edits, deletion and likes of
 * comments go to the Interactor by comment id.
 */
package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.common.ArrayResponse
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.common.SingleResponse
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.Comment
import com.dranotra.mobile.app.data.model.timeline.CommentResponse
import com.dranotra.mobile.app.data.model.timeline.TranslationModel
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.linkedin.android.spyglass.mentions.MentionsEditable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File

/**
 * Contract of a message's detail screen: the message card on top, its comments below (paged),
 * and an input bar to comment with mentions, a photo or a GIF, and to edit or delete comments.
 */
class MessageDetailVIPInterfaces {

    interface View {
        /** Lets the user type a comment, or closes the bar when comments are off. */
        fun enableInputBar(enable: Boolean = true)
        fun enableGifSupport()
        fun addTimelinePost(viewItem: ViewItem)
        fun updateTimelinePost(viewItem: ViewItem)

        /**
         * Initial loading and the list loader are both given a LoadingCard item, so the View can
         * add that row and later remove the same one.
         */
        fun startInitialLoading(loadingCard: LoadingCard)
        fun stopInitialLoading(loadingCard: LoadingCard)
        fun showListLoader(loadingCard: LoadingCard)
        fun hideListLoader(loadingCard: LoadingCard)
        fun showInitialCommentLoadError()
        fun showLoadingDialog(messageStringRes: Int)
        fun hideLoadingDialog()

        fun updateComments(views: List<ViewItem>)
        fun appendComments(views: List<ViewItem>)
        fun appendComment(view: ViewItem)
        fun updateComment(commentId: String, viewItem: ViewItem)
        fun showDeleteCommentDialog(commentId: String)

        /** Puts a comment into the input bar to be edited, with its mentions. */
        fun showEditComment(commentId: String, commentMessage: String, users: List<User>)
        fun showCommentActionDialog(dialog: ActionSheetDialog)
        fun showCommentLikes(commentId: String)
        fun clearInput()

        fun updateMentionViewItem(mentionViewItems: List<MentionViewItem>)
        fun showMentionsViewItem(shouldShow: Boolean)
        fun insertMention(userMentionModel: UserMentionModel)

        fun openAttachmentPreview(attachmentFile: AttachmentFile)
        /**
         * isGif defaults to false, so a caller showing a photo may leave it out.
         */
        fun showImagePreview(attachment: AttachmentFile, isGif: Boolean = false)
        /**
         * The two flags say which pick buttons to enable again once the preview is gone.
         */
        fun hideImagePreview(enableGalleryBtn: Boolean, enableGifBtn: Boolean)

        fun showUser(userId: String)
        fun copyTextToClipBoard(message: String)
        fun shakeDevice()

        /** Leaves the screen, as after the message was deleted. */
        fun exit()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun resumed()
        fun refresh()
        fun loadMoreComments()

        /** Posts the comment, or saves it when a comment is being edited. */
        fun sendComment(mentionsEditable: MentionsEditable)
        fun queryMentions(filter: String?)
        fun didSelectMedia(attachment: AttachmentFile)
        /**
         * GifSelectionHandler calls this with an AttachmentFile of type GIF whose file and thumb
         * URLs are the same remote GIF link.
         */
        fun didSelectGif(attachment: AttachmentFile)
        fun didClosePreview()
        fun didClickPreview()
        fun didClickDeleteComment(commentId: String)
        fun didCloseKeyboard()

        /** The composer returned the edited message. */
        fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData)
        fun didClickDeleteButton(card: TimelineCardViewItem)
    }

    interface Interactor {
        fun loadComments(messageId: String, cursor: String?): Observable<CommentResponse>
        /**
         * The Observable itself is nullable, so a caller must check it for null before
         * subscribing.
         */
        fun fetchMentions(timelineFilter: TimelineFilter, searchQuery: String?): Observable<ArrayResponse<User>>?
        fun deletePost(messageId: String): Observable<MessageResponse>
        /**
         * attachmentId is nullable, so a comment can be posted with text only.
         */
        fun postComment(messageId: String, message: String, attachmentId: String?): Observable<SingleResponse<Comment>>
        fun deleteComment(commentId: String): Observable<SuccessResponse>
        /**
         * Only the text of a comment can change here, since there is no attachment parameter.
         */
        fun updateComment(commentId: String, message: String): Observable<SuccessResponse>
        fun uploadAttachment(file: File): Observable<Attachment>
        /**
         * A GIF goes up as its remote URL and name rather than as a File like uploadAttachment,
         * matching the URL and title that GifSelectionHandler puts into the AttachmentFile.
         */
        fun uploadGif(url: String, name: String?): Observable<Attachment>
        /**
         * Unlike the other calls, this is a Single that yields a Comment rather than a response
         * wrapper.
         */
        fun toggleCommentLike(commentId: String): Single<Comment>
        fun translateMessage(translationModel: TranslationModel): Observable<String>
    }
}
