/*
 * Drives the message detail screen: it shows one timeline post at the top, pages that post's
 * comments in below it, and handles new, edited and deleted comments, attachments, mentions, likes
 * and translations. Each server call goes through the interactor as an Rx Single, is added to
 * disposeBag and posts its result back to the nullable view, so calls made after detachView are
 * dropped. The commentViewModels cache is the single local record of loaded comments, and edit,
 * delete, like and the action sheet all find comments in it by id. The cursor, hasMoreItems and
 * isFetching fields hold the paging state, and currentCommentId and currentAttachment decide which
 * path sendComment takes. attachView must come before created, or the first card and loader
 * updates go nowhere.
 */
package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ImageCompressor
import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.UploadService
import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.timeline.Comment
import com.dranotra.mobile.app.data.model.timeline.CommentResponse
import com.dranotra.mobile.app.data.model.timeline.DataType
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.TranslationModel
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus
import com.dranotra.mobile.app.data.model.user.EnabledComponents
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.cells.MentionViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.MessageCardActionsImpl
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.NewMemberMessage
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.linkedin.android.spyglass.mentions.MentionsEditable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import java.util.UUID

/**
 * subscribeOn and observeOn default to a new background thread and the Android main thread. Every
 * interactor call uses them except deletePost and the translation request, which name those
 * schedulers directly.
 */
class MessageDetailPresenter(
        private val messageViewModel: TimelineViewModel,
        messageView: TimelineMessage.View,
        private val model: Model,
        val timelineDataManager: TimelineDataManager,
        val networkClient: ApiService,
        val userDataManager: UserDataManager,
        val analytics: OTAnalytics,
        val eventBus: FaBus,
        val interactor: MessageDetailInteractor,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : MessageDetailVIPInterfaces.Presenter, TimelineMessage.Presenter {

    /**
     * Both card callbacks are part of TimelineMessage.Presenter, and this screen accepts them and
     * ignores them.
     */
    override fun messageImportantChange(card: MessageCard, important: Boolean) {}
    override fun markAsReadRequested(card: MessageCard) {}
    /**
     * Every use goes through ?., so any response that arrives after detachView updates nothing.
     */
    var view: MessageDetailVIPInterfaces.View? = null

    /**
     * CompositeDisposable.clear in detachView disposes pending requests but leaves the bag usable,
     * so the presenter can be attached again and add new subscriptions.
     */
    private val disposeBag = CompositeDisposable()
    /**
     * Shared by every card built here and given this presenter, so poll, high-five, delete and
     * comment-toggle events from the card come back to the overrides below.
     */
    private val messageCardActions = MessageCardActionsImpl(messageView, networkClient, this, userDataManager, eventBus)

    /**
     * Every comment model in load order. Both handleCommentResponse and postComment add to it, so
     * later lookups by commentId in edit, delete and the action sheet find the comment.
     */
    private val commentViewModels = arrayListOf<CommentModel>()
    /**
     * Passed to interactor.loadComments as the page cursor. It starts as this literal, refresh
     * sets it back to the same literal, and each loaded page replaces it with that page's
     * nextCursor, which may be null.
     */
    private var cursor: String? = "true"
    private var hasMoreItems=true
    /**
     * Together with hasMoreItems this is the guard at the top of loadComments, so only one page
     * request runs at a time.
     */
    private var isFetching = false

    private var currentAttachment: AttachmentFile? = null
    /**
     * While set, sendComment edits this comment instead of posting a new one. The edit action in
     * the action sheet sets it, and a successful edit or didCloseKeyboard clears it.
     */
    private var currentCommentId: String? = null
    /**
     * The same instance serves as the initial spinner and as the list-footer loader, so the view
     * can add and remove it by identity.
     */
    private val loadingCard = LoadingCard()

    //Lifecycle
    override fun attachView(view: MessageDetailVIPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
        // Disposes in-flight requests, so their success handlers never touch the cache or the view
        // after detach.
        disposeBag.clear()
    }

    override fun created() {
        // The input bar is enabled only if the message allows comments, and GIF support also needs
        // the organisation-scope flag.
        if (messageViewModel.canComment) {
            view?.enableInputBar()
            if (userDataManager.currentOrganisationScope().hasGIFsEnabled()) view?.enableGifSupport()
        }

        // The post card is loaded first so it is in place before comment rows arrive, and the card
        // load itself makes no request.
        loadTimelineCard()
        loadComments()
        analytics.logViewMessageDetails(messageViewModel.messageId)
    }

    override fun resumed() {
        analytics.logViewMessageDetails(messageViewModel.messageId)
    }

    /**
     * The paging state is put back to its starting values before the reload, otherwise
     * loadComments would return at its guard after the last page or during a fetch. The cache is
     * emptied because the first page replaces the whole list.
     */
    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        isFetching = false
        commentViewModels.clear()
        // refresh=true replaces the card already on screen instead of adding a second one.
        loadTimelineCard(true)
        loadComments()
    }

    //Comments
    override fun loadMoreComments() {
        // Loads the next page with initialLoad=false, so rows are appended and the footer loader
        // is used instead of the full-screen one.
        loadComments(false)
    }

    private fun loadTimelineCard(refresh: Boolean = false) {
        // Returns without touching the view when the message is neither a welcome message nor
        // timeline data, because createMessageViewItem gives null then.
        val messageViewItem = createMessageViewItem(messageViewModel) ?: return
        if (refresh) view?.updateTimelinePost(messageViewItem)
        else view?.addTimelinePost(messageViewItem)
    }

    /**
     * Requests one page at the current cursor. On success it renders the rows and moves the cursor
     * on. On failure it leaves the cursor alone, so the next call asks for the same page again.
     */
    private fun loadComments(initialLoad: Boolean = true) {

        // Already loading or no more items to load
        if (!hasMoreItems || isFetching) return
        // Set before the request starts so that a second call made while this one is pending
        // returns at the guard.
        isFetching = true

        if (initialLoad) view?.startInitialLoading(loadingCard)

        val disposable = interactor
                .loadComments(messageViewModel.messageId, cursor)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        {
                            isFetching = false
                            // The loader removed matches the one shown: the initial spinner for a
                            // first load, the footer loader for later pages.
                            if (initialLoad) view?.stopInitialLoading(loadingCard) else view?.hideListLoader(loadingCard)

                            handleCommentResponse(it, initialLoad)
                            // The cursor is updated after the rows are handled. For example,
                            // nextCursor "abc" gives cursor "abc", hasMoreItems true and the
                            // footer loader shown again. A null or empty nextCursor sets
                            // hasMoreItems false, and later loadMoreComments calls stop at the
                            // guard.
                            cursor = it.meta.pagination?.nextCursor
                            hasMoreItems = !it.meta.pagination?.nextCursor.isNullOrEmpty()
                            if (hasMoreItems) view?.showListLoader(loadingCard)
                        },
                        {
                            // Resetting isFetching lets a retry pass the guard. hasMoreItems and
                            // cursor are left unchanged.
                            isFetching = false
                            it.printStackTrace()
                            FACrashLogger.logException(it)
                            // Only a failed first load shows an error state. A failed later page
                            // just removes the footer loader.
                            if (initialLoad) {
                                view?.stopInitialLoading(loadingCard)
                                view?.showInitialCommentLoadError()
                            } else {
                                view?.hideListLoader(loadingCard)
                            }
                        }
                )
        disposeBag.add(disposable)
    }


    /**
     * Turns the composer text into the wire format, then sends it as an edit, an upload plus post,
     * or a plain post.
     */
    override fun sendComment(mentionsEditable: MentionsEditable) {

        // Replace all mentions with formatted string
        val mentions = mentionsEditable.mentionSpans
        // Each span is swapped in place for "@(id)" text, and this changes the editable the caller
        // passed in. Positions are read fresh for each span, so earlier swaps that change the
        // length do not throw later ones off. For example, "Hi Ann" with "Ann" a span for id 42
        // becomes "Hi @(42)".
        mentions.forEach { mentionSpan ->
            val start = mentionsEditable.getSpanStart(mentionSpan)
            val end = mentionsEditable.getSpanEnd(mentionSpan)
            mentionsEditable.removeSpan(mentionSpan)
            mentionsEditable.delete(start, end)
            mentionsEditable.insert(start, "@(${mentionSpan.mention.suggestibleId})")
        }
        val message = mentionsEditable.toString()

        // Each mention is cast to UserMentionModel, so a mention of any other type throws here.
        val relatedUsers = mentions.map {
            val mentionModel = it.mention as UserMentionModel
            User(
                    mentionModel.id,
                    mentionModel.firstName,
                    mentionModel.lastName,
                    mentionModel.email
            )
        }

        // Priority order: an edit in progress wins, then a pending attachment, then a plain post.
        // When editing, any attachment is ignored.
        currentCommentId?.let { editComment(it, message, relatedUsers) } ?:
        currentAttachment?.let { postCommentWithMedia(message, relatedUsers) } ?:
        postComment(message, relatedUsers)
    }

    /**
     * Uploads the pending attachment first and then posts the comment with the returned id.
     * postComment then shows its own sending dialog over this upload dialog.
     */
    private fun postCommentWithMedia(message: String, mentionedUsers: List<User>) {
        view?.showLoadingDialog(R.string.is_uploading)
        currentAttachment?.let { attachment ->
            val attachmentSingle = if (attachment.fileType == AttachmentFile.AttachmentFileType.GIF) {
                // GIFs are uploaded by URL and name and need fileURL to be non-null. Other files
                // are compressed to a new path and uploaded as a file.
                interactor.uploadGif(attachment.fileURL!!, attachment.fileName)
            } else {
                val attachmentFile = File(getCompressedImagePath(attachment.originalFileURL))
                interactor.uploadAttachment(attachmentFile)
            }
            val disposable = attachmentSingle
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({
                        postComment(message, mentionedUsers, it.id)
                    }, {
                        // On a failed upload the attachment and input are kept, so sending again
                        // retries the whole upload.
                        FACrashLogger.logException(it)
                        view?.hideLoadingDialog()
                    })
            disposeBag.add(disposable)
        }
    }

    /**
     * attachmentId stays null for text-only comments.
     */
    private fun postComment(message: String, mentionedUsers: List<User>, attachmentId: String? = null) {
        view?.showLoadingDialog(R.string.sending_dialog_message)
        val disposable = interactor
                .postComment(messageViewModel.messageId, message, attachmentId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    // The attachment is cleared only on success, so a failed post keeps it for a
                    // resend.
                    currentAttachment = null
                    // The count is raised locally instead of refetched, for example from 4 to 5,
                    // and updateCommentCount also redraws the post card with the new number.
                    updateCommentCount(messageViewModel.comments + 1)
                    messageViewModel.addRelatedUsers(mentionedUsers)
                    // The current user is added as author before createCommentViewModel runs,
                    // because that method must find the author among the message's related users.
                    messageViewModel.addRelatedUsers(mutableListOf(userDataManager.getCurrentUser()))
                    val commentViewModel = createCommentViewModel(it.data)
                    commentViewModels.add(commentViewModel)
                    val commentViewItem = createCommentViewItem(commentViewModel)
                    view?.appendComment(commentViewItem)
                    view?.clearInput()
                    view?.hideLoadingDialog()
                }, {
                    FACrashLogger.logException(it)
                    view?.hideLoadingDialog()
                })
        disposeBag.add(disposable)
    }

    /**
     * Only the text goes to the server. The mentioned users are written to the cached model
     * locally so the rebuilt row can resolve the new mentions.
     */
    private fun editComment(commentId: String, message: String, mentionedUsers: List<User>) {
        view?.showLoadingDialog(R.string.msg_text_loading)

        val disposable = interactor
                .updateComment(commentId, message)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        {
                            // first throws if the id is missing. The id comes from the action
                            // sheet, which reads it from this same cache.
                            val commentViewModel = commentViewModels.first { it.commentId == commentId }
                            commentViewModel.updatedAt = Date()
                            commentViewModel.commentMessage = message
                            // After an edit the text is the author's own new wording, so
                            // translation is turned off for this comment.
                            commentViewModel.canTranslateMessage = false
                            commentViewModel.relatedUsers = mentionedUsers
                            view?.updateComment(commentViewModel.commentId, createCommentViewItem(commentViewModel))
                            // Leaving edit mode here makes the next send a new post. The input bar
                            // goes back to the message's own permission, because the edit action
                            // had forced it on.
                            currentCommentId = null
                            view?.clearInput()
                            view?.hideLoadingDialog()
                            view?.enableInputBar(messageViewModel.canComment)
                        },
                        {
                            FACrashLogger.logException(it)
                            view?.hideLoadingDialog()
                        }
                )
        disposeBag.addAll(disposable)
    }

    override fun queryMentions(filter: String?) {
        // Null and empty filters are both sent as null, which asks for unfiltered suggestions.
        val searchQuery = if (filter.isNullOrEmpty()) null else filter
        // fetchMentions may return null, and then nothing is subscribed or added to the bag.
        val disposable = interactor.fetchMentions(messageViewModel.timelineFilter, searchQuery)
                ?.subscribeOn(subscribeOn)
                ?.observeOn(observeOn)
                ?.subscribe(
                        {
                            // Missing name, image or email fields become empty strings, so a
                            // suggestion with no names shows a single space as its label.
                            val suggestions = it.items.map { user ->
                                UserMentionModel(
                                        user.id,
                                        user.firstName ?: "",
                                        user.lastName ?: "",
                                        user.profileImageUrl ?: "",
                                        user.email ?: ""
                                )
                            }
                            handleMentionsResponse(suggestions, searchQuery)
                        },
                        {
                            FACrashLogger.logException(it)
                            // A failed lookup is treated like no results and closes the suggestion
                            // list.
                            handleMentionsResponse(null)
                        }
                )
        disposable?.let { disposeBag.add(it) }
    }

    override fun pollSubmissionSuccessful(card: MessageCard) {
        view?.updateTimelinePost(card)
    }

    override fun highFiveSubmissionSuccessful(card: MessageCard) {
        view?.updateTimelinePost(card)
    }

    /**
     * The card's comment toggle switches the input bar directly, without waiting for any reload.
     */
    override fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean) {
        view?.enableInputBar(canComment)
    }

    override fun didClickDeleteButton(card: TimelineCardViewItem) {
        // Deletes the whole post. On success the shared view model is marked deleted and the
        // screen closes. On failure the error is only logged and the screen stays.
        val deletePostSingle = interactor
                .deletePost(messageViewModel.messageId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())

        val disposable = deletePostSingle
                .subscribe({
                    messageViewModel.isDeleted = true
                    view?.exit()
                }, {
                    FACrashLogger.logException(it)
                })

        this.disposeBag.add(disposable)
    }

    override fun didSelectMedia(attachment: AttachmentFile) {
        // The attachment is only held here and is sent with the next sendComment.
        currentAttachment = attachment
        view?.showImagePreview(attachment)
    }

    override fun didSelectGif(attachment: AttachmentFile) {
        currentAttachment = attachment
        view?.showImagePreview(attachment, true)
        view?.showImagePreview(attachment, true)
    }

    override fun didClosePreview() {
        // Dropping the attachment means the next send posts text only.
        currentAttachment = null
        view?.hideImagePreview(true, true)
    }

    override fun didClickPreview() {
        currentAttachment?.let { view?.openAttachmentPreview(it) }
    }

    //region View Item Creation
    private fun createMessageViewItem(viewModel: TimelineViewModel): ViewItem? =
            if (viewModel.messageType == MessageType.WelcomeMessage) {
                NewMemberMessage(viewModel, model, messageCardActions)
            } else if (viewModel.type == DataType.Timeline) {
                MessageCard(viewModel, model, messageCardActions, false, false, null)
            } else null

    /**
     * Builds a fresh immutable row from the model each time it is called. The actions capture
     * commentModel, so each handler changes the model first and then redraws by calling this
     * again.
     */
    private fun createCommentViewItem(commentModel: CommentModel): ViewItem {
        val actions = object : CommentViewItem.CommentActions {
            override fun didClickProfileImage() {
                view?.showUser(commentModel.createdBy.id)
            }

            override fun didClickMention(userId: String) {
                view?.showUser(userId)
            }

            // Returns true even when no sheet is shown, so a long click is always consumed.
            override fun didLongClick(): Boolean {
                val sheet = createCommentSheetDialog(commentModel.commentId)
                sheet?.let { view?.showCommentActionDialog(it) }
                return true
            }

            override fun didClickAttachment() {
                view?.openAttachmentPreview(
                        AttachmentFile(
                                fileURL = commentModel.attachmentURL,
                                fileType =
                                if (commentModel.isGif) AttachmentFile.AttachmentFileType.GIF
                                else AttachmentFile.AttachmentFileType.PHOTO
                        )
                )
                analytics.logOpenCommentAttachmentPreviewer(commentModel.commentId)
            }

            override fun didClickLike() {
                // The like is shown at once and the request follows. On failure the second
                // handleLikeClicked call reverses it: likesCount 3, not liked, becomes 4 and
                // liked, then goes back to 3 and not liked.
                view?.shakeDevice()
                handleLikeClicked(commentModel)
                val disposable = interactor
                        .toggleCommentLike(commentModel.commentId)
                        .subscribeOn(subscribeOn)
                        .observeOn(observeOn)
                        .subscribe({

                        }, {
                            FACrashLogger.logException(it)
                            handleLikeClicked(commentModel)
                        })
                disposeBag.add(disposable)
            }

            override fun didClickLikeCount() {
                view?.showCommentLikes(commentModel.commentId)
            }

            // translationStatus names what the label offers: SHOW_TRANSLATION means the original
            // is on screen, and SHOW_ORIGINAL means the translation is. Taps during LOADING are
            // ignored.
            override fun didClickTranslationLabel(textWithMentions: String) {
                //Ignore if loading translation
                if (commentModel.translationStatus == TranslationStatus.LOADING) {
                    return
                }
                //Change to original
                if (commentModel.translationStatus == TranslationStatus.SHOW_ORIGINAL) {
                    // Going back to the original needs no request, because originalMessage is kept
                    // apart from the displayed commentMessage.
                    commentModel.commentMessage = commentModel.originalMessage
                    commentModel.translationStatus = TranslationStatus.SHOW_TRANSLATION
                    view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
                    return
                }

                //Use the cached translation
                val translation = commentModel.translatedMessage
                if (translation != null) {
                    commentModel.commentMessage = translation
                    commentModel.translationStatus = TranslationStatus.SHOW_ORIGINAL
                    view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
                    return
                }

                val translationLocale = commentModel.translationLocale
                // With no translation locale the tap does nothing and the status is left as it
                // was.
                if (translationLocale != null) {
                    //Loading
                    commentModel.translationStatus = TranslationStatus.LOADING
                    view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))

                    // Translates the mention-resolved text from the view rather than the stored
                    // commentMessage with its "@(id)" markup.
                    val single = interactor.translateMessage(TranslationModel(mutableListOf(textWithMentions), translationLocale))
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())

                    val disposable = single.subscribe(
                            {
                                commentModel.translatedMessage = it
                                commentModel.commentMessage = it
                                commentModel.translationStatus = TranslationStatus.SHOW_ORIGINAL
                                view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
                            },
                            {
                                FACrashLogger.logException(it)
                                // A failed translation goes back to SHOW_TRANSLATION so the label
                                // can be tapped again to retry.
                                commentModel.translationStatus = TranslationStatus.SHOW_TRANSLATION
                                view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
                            }
                    )
                    disposeBag.add(disposable)
                }
            }
        }

        // Rows are always at level 0. The shown date prefers the deletion time, then the edit
        // time, then the creation time, so a deleted comment shows when it was deleted.
        return CommentViewItem(
                commentId = commentModel.commentId,
                profileImageURL = commentModel.createdBy.profileImageUrl,
                initials = commentModel.createdBy.initials,
                userId = commentModel.createdBy.id,
                commentTitle = commentModel.createdBy.fullName,
                commentBody = commentModel.commentMessage,
                relatedUsers = commentModel.relatedUsers,
                attachmentURL = commentModel.attachmentURL,
                attachmentAspectRatio = commentModel.attachmentAspectRatio,
                attachmentIsGif = commentModel.isGif,
                commentLevel = 0,
                edited = commentModel.isEdited,
                deleted = commentModel.isDeleted,
                dateModified = commentModel.deletedAt ?: commentModel.updatedAt ?: commentModel.createdAt ,
                hasLiked = commentModel.didLikeComment,
                noOfLikes = commentModel.likesCount,
                canTranslate = commentModel.canTranslateMessage,
                translationStatus = commentModel.translationStatus,
                actions = actions
        )
    }
    //endregion

    //region Helpers
    private fun handleLikeClicked(commentModel: CommentModel) {
        // The like is a toggle, so calling this twice returns the model to its earlier state. The
        // didClickLike failure path relies on that to revert.
        if (!commentModel.didLikeComment) {
            commentModel.likesCount++
            commentModel.didLikeComment = true
        } else {
            commentModel.likesCount--
            commentModel.didLikeComment = false
        }
        view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
    }

    private fun handleMentionsResponse(suggestions: List<UserMentionModel>?, filter: String? = null) {

        // Close mentions list if there are no suggestions or suggestions can't be retrieved
        if (suggestions.isNullOrEmpty()) {
            view?.showMentionsViewItem(false)
            return
        }

        // Notify the view that there are suggestions available
        val mentionViewItems = suggestions.map { mentionModel ->
            MentionViewItem(mentionModel.firstName + " " + mentionModel.lastName, mentionModel.thumbnailURL, filter) {
                //Replace query with actual mention span
                view?.insertMention(mentionModel)
                // Choosing a suggestion inserts the mention span and closes the popup. filter is
                // passed to each item, and that is the query the list was built for.
                view?.showMentionsViewItem(false)
            }
        }
        view?.updateMentionViewItem(mentionViewItems)
    }

    /**
     * Adds one page of comments. Related users are added first, because createCommentViewModel
     * looks up each comment's author among them.
     */
    private fun handleCommentResponse(commentResponse: CommentResponse, initialLoad: Boolean) {

        //Add related users to message model
        messageViewModel.addRelatedUsers(commentResponse.meta.related.users)

        //Cache new comment models
        val newCommentViewModels = commentResponse.messages.map { createCommentViewModel(it) }
        commentViewModels.addAll(newCommentViewModels)

        //Create entity view models
        val newCommentViewItems = newCommentViewModels.map { createCommentViewItem(it) }
        // A first load replaces all rows, and later pages are appended after the existing ones.
        if (initialLoad) view?.updateComments(newCommentViewItems) else view?.appendComments(newCommentViewItems)

        //Update comment count label
        updateCommentCount(commentResponse.meta.pagination.total)
    }

    /**
     * The !! means the comment's author must already be in the message's related users, or this
     * throws. Every comment model shares the message's full related-user list for mention lookups.
     */
    private fun createCommentViewModel(comment: Comment): CommentModel {
        val createdByUser = messageViewModel.relatedUsers.find { it.id == comment.userId }!!
        return CommentModel(
                comment = comment,
                createdBy = createdByUser,
                relatedUsers = messageViewModel.relatedUsers,
                currentUserLanguage = userDataManager.getCurrentUser().translationLanguage,
                hasTranslation = userDataManager.currentOrganisation.enabledComponents?.contains(EnabledComponents.FEED_TRANSLATION) == true
        )
    }

    /**
     * Returns null, so no sheet is shown, when the comment is not cached, is deleted, or has no
     * action to offer: empty text, another user's comment, and no delete permission.
     */
    private fun createCommentSheetDialog(commentId: String): ActionSheetDialog? {
        val editableComment = commentViewModels.find { it.commentId == commentId } ?: return null
        if (editableComment.isDeleted) return null

        val isMyComment = editableComment.createdBy.id == userDataManager.getCurrentUser().id
        if (editableComment.commentMessage.isEmpty() && !isMyComment && !messageViewModel.canDeleteComments) return null

        val actionsDialog = ActionSheetDialog()
        // Keys are string resource ids and values are an icon and an optional tint. LinkedHashMap
        // keeps the options in the order copy, edit, delete.
        val dialogActionsMap = LinkedHashMap<Int, Pair<Int, Int?>>()

        if (editableComment.commentMessage.isNotEmpty())
            dialogActionsMap[R.string.copy_text] = Pair(R.drawable.ic_copy_outline, null)

        if (isMyComment)
            dialogActionsMap[R.string.edit_comment] = Pair(R.drawable.ic_edit_outline, null)

        if (isMyComment || messageViewModel.canDeleteComments)
            dialogActionsMap[R.string.delete_comment] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)

        actionsDialog.setUpDialog(
                optionsWithLogoAndColor = dialogActionsMap,
                listener = object : ActionSheetDialog.DialogActions {
                    override fun onActionSelected(key: Int) {
                        when (key) {
                            // The stored text holds "@(id)" markup, so mentions are turned back
                            // into names before the text is copied.
                            R.string.copy_text -> view?.copyTextToClipBoard(TextHelper.applyMentionsToString(editableComment.commentMessage, editableComment.relatedUsers).toString())
                            R.string.edit_comment -> {
                                // The attachment is dropped and the preview hidden because an edit
                                // sends only text. Setting currentCommentId sends the next
                                // sendComment to editComment, and the input is filled with
                                // originalMessage, not a translation that may be on screen.
                                currentAttachment = null
                                view?.enableInputBar(true)
                                view?.hideImagePreview(false, false)
                                currentCommentId = editableComment.commentId
                                view?.showEditComment(editableComment.commentId, editableComment.originalMessage, editableComment.relatedUsers)
                            }
                            R.string.delete_comment -> {
                                // This only asks for confirmation. The deletion itself happens in
                                // didClickDeleteComment.
                                view?.showDeleteCommentDialog(editableComment.commentId)
                            }
                        }
                    }
                }
        )
        return actionsDialog
    }

    /**
     * Deletion is recorded locally by setting deletedAt. The comment stays in the cache and the
     * list, and its rebuilt row shows the deletion time.
     */
    override fun didClickDeleteComment(commentId: String) {
        view?.showLoadingDialog(R.string.msg_text_deleting)

        val disposable = interactor
                .deleteComment(commentId)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(
                        {
                            val commentModel = commentViewModels.first { it.commentId == commentId }
                            commentModel.deletedAt = Date()
                            view?.updateComment(commentModel.commentId, createCommentViewItem(commentModel))
                            view?.hideLoadingDialog()
                        },
                        {
                            FACrashLogger.logException(it)
                            view?.hideLoadingDialog()
                        }
                )
        disposeBag.add(disposable)
    }

    override fun didCloseKeyboard() {
        // Closing the keyboard during an edit cancels it, so the next send posts a new comment.
        currentCommentId?.let {
            currentCommentId = null
            view?.clearInput()
        }
        view?.enableInputBar(messageViewModel.canComment)
    }

    /**
     * Builds a new view model from the composer's result and merges it into the existing one.
     * faObject must be non-null here.
     */
    override fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData) {
        val updatedViewModel = TimelineViewModel(
                card.faObject!!,
                model.userDataManager.currentUser,
                model.userDataManager,
                model.timelineDataManager.currentTimelineFilter.idForFilter,
                model.timelineDataManager.currentTimelineFilter.isDefaultTimelineChannel,
                card.relatedUsers
        )
        messageViewModel.update(updatedViewModel)
        // Users referenced by the loaded comments are added back, without duplicates, so later
        // author lookups in createCommentViewModel still find them.
        messageViewModel.addRelatedUsers(commentViewModels.flatMap { it.relatedUsers }.toSet().toList())
        // The card is rebuilt from the new view model with the fourth MessageCard argument true,
        // unlike loadTimelineCard, and is shown only if it is a TimelineCardViewItem.
        val viewItem = getMessageFeedViewItem(updatedViewModel)
        if (viewItem is TimelineCardViewItem) {
            view?.updateTimelinePost(viewItem)
        }

        view?.enableInputBar(messageViewModel.canComment)
    }

    private fun getMessageFeedViewItem(viewModel: TimelineViewModel): FeedCardViewItem {
        return MessageCard(viewModel, model, messageCardActions, true)
    }

    private fun updateCommentCount(noOfComments: Int) {
        // The count is stored on the shared view model and the post card is redrawn in place to
        // show it.
        messageViewModel.comments = noOfComments
        loadTimelineCard(true)
    }

    private fun getCompressedImagePath(filePath: String): String {
        // Each call makes a new directory named by a random UUID under UploadService.fDirLogData,
        // so compressed files from different uploads get separate directories.
        val logDir = File(String.format("%s%s%s", UploadService.fDirLogData, File.separator, UUID.randomUUID()))

        // mkdirs returns false if the directory already exists, so isDirectory also counts as
        // success. If neither holds, the uncompressed original path is uploaded.
        return if (logDir.mkdirs() || logDir.isDirectory) {
            ImageCompressor.compressImage(filePath, logDir.path)
        } else {
            filePath
        }
    }
}
//endregion
