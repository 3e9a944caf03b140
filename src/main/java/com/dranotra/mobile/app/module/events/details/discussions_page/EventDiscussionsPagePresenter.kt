/*
 * Presents an event's discussion feed. It pages through the event's posts and turns each one into
 * a card. It also keeps the list in step with posts the user writes or uploads. attach registers
 * on the bus and detach unregisters and clears every pending subscription; all feed loading goes
 * through fetchEventFeed, which is guarded by isFetching and hasMoreItems, and refresh resets the
 * paging state. An uploading card is prepended first and is later swapped for the real post once a
 * bus event or a poll reports the media as finished.
 */
package com.dranotra.mobile.app.module.events.details.discussions_page

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.FileSelectionHelper
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.data.model.timeline.UploadModel
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.event.HandleUploadedMediaEvent
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.MessageCardActionsImpl
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCard
import com.dranotra.mobile.app.module.timeline.feed.cards.ShareWithColleaguesCardActions
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.UploadingMessageCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList

/**
 * Only the feed fetch uses the injected subscribeOn and observeOn schedulers; deleting and polling
 * use fixed new-thread and main-thread schedulers.
 */
class EventDiscussionsPagePresenter constructor(
    val eventViewModel: EventViewModel,
    val model: Model,
    val eventBus: FaBus,
    val analytics: OTAnalytics,
    val viewMessage: TimelineMessage.View,
    val cacheDir: File,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()

) : EventDiscussionsPageMVPInterfaces.Presenter, TimelineMessage.Presenter {

    private var view: EventDiscussionsPageMVPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()
    /**
     * The first request sends the same "true" value that refresh restores. After each successful
     * page this holds the server's nextCursor, which may be null.
     */
    private var cursor: String? = "true"
    /**
     * Becomes false once a response has a null or empty nextCursor, and then blocks all further
     * fetches until refresh sets it back.
     */
    private var hasMoreItems = true
    /**
     * Stops overlapping requests, for example when scrolledToBottom fires several times before the
     * current page arrives.
     */
    private var isFetching = false
    /**
     * Keeps the latest fetch so that refresh can remove it from the bag, which disposes it, before
     * starting over.
     */
    private var fetchDisposable: Disposable? = null
    /**
     * One instance is reused so that showListLoader and hideListLoader always refer to the same
     * list item.
     */
    private var loadingCard = LoadingCard()
    private val messageCardActions = MessageCardActionsImpl(
        viewMessage,
        model.networkClient,
        this,
        model.userDataManager,
        model.eventBus
    )
    /**
     * Set only after a successful response. After a failed first load it stays false, so the next
     * pageResumed tries again.
     */
    private var initialLoadReady = false

    /**
     * The post the user opened from the feed. hostResumed rebuilds its card from this view model
     * and then forgets it.
     */
    private var openedPost: TimelineViewModel? = null

    override fun attach(view: EventDiscussionsPageMVPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detach() {
        view = null
        eventBus.unregister(this)

        // clear disposes pending requests but leaves the bag usable, so a later attach can add new
        // subscriptions.
        disposeBag.clear()
    }

    override fun pageResumed() {
        if (initialLoadReady) {
            return
        }
        fetchEventFeed(true)
    }

    override fun hostResumed() {
        openedPost?.let {
            val card = MessageCard(
                data = it,
                model = model,
                actions = messageCardActions,
                shouldTrimMessageBody = true
            )
            // The card is rebuilt from the same view model that was opened, so changes made on the
            // detail screen show up in the list.
            view?.replaceCard(card.data.messageId, card)
            openedPost = null
        }

        analytics.logViewEventMessages()
    }

    override fun pageSelected() {
        analytics.logViewEventMessages()
    }

    override fun refresh() {
        cursor = "true"
        hasMoreItems = true
        // Clearing isFetching lets the refresh start even while an earlier request is still
        // pending; that older request is disposed first, so its result cannot arrive.
        fetchDisposable?.let { disposeBag.remove(it) }
        isFetching = false
        fetchEventFeed(true)
    }

    override fun scrolledToBottom() {
        fetchEventFeed(false)
    }

    override fun didPostMessage(newMessage: AttachmentComposerActivity.NewTimelineData) {
        view?.hideEmptyListPlaceholder() // Remove placeholder if it exists
        createdPost(newMessage)
    }

    //  Uploading
    override fun startUploadingEvent(uploadModel: UploadModel) {
        // The upload is registered with the upload manager before its card is shown and before the
        // uploading service is started.
        model.uploadDataManager.startUploadModel(uploadModel)
        view?.hideEmptyListPlaceholder() // Remove placeholder if it exists
        val uploadingCard = getUploadingCard(uploadModel)
        view?.prependMessage(uploadingCard)
        view?.startUploadingService(uploadModel)
    }

    override fun didOpenPost(message: TimelineViewModel) {
        openedPost = message
    }

    override fun didClickDeleteButton(card: TimelineCardViewItem) {
        // The delete is optimistic. The card is removed below without waiting for the server, and
        // a failed request is only logged.
        val disposable = model.timelineDataManager.deletePost(card.data.messageId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {
                FACrashLogger.logException(it)
            })

        // Removal happens right away, while the delete request is still pending.
        view?.removeCard(card)

        disposeBag.add(disposable)
    }

    override fun markAsReadRequested(card: MessageCard) {
        // Not needed
    }

    override fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean) {
        // Not needed
    }

    override fun messageImportantChange(card: MessageCard, important: Boolean) {
        // Not needed
    }

    override fun pollSubmissionSuccessful(card: MessageCard) {
        // Card data was updated, no changes required
        view?.updateFeedCard(card)
    }

    override fun highFiveSubmissionSuccessful(card: MessageCard) {
        // Card data was updated, no changes required
        view?.updateFeedCard(card)
    }

    private fun fetchEventFeed(initialLoad: Boolean = true) {
        // A request already in flight, or a feed with no next page, makes this call do nothing.
        if (!hasMoreItems || isFetching) {
            return
        }
        isFetching = true
        if (initialLoad) {
            // Only the first page shows the full loading state. Later pages use the loading card
            // at the end of the list instead.
            view?.startLoading()
        }
        val disposable =
            model.eventDataManager.fetchEventFeed(eventViewModel.id, cursor)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    isFetching = false
                    if (initialLoad) {
                        view?.stopLoading()
                    } else {
                        view?.hideListLoader(loadingCard)
                    }
                    // Items are handled before the cursor moves on. Example: nextCursor "abc"
                    // keeps hasMoreItems true and shows the list loader again, while null or ""
                    // sets it false and leaves the loader hidden.
                    handleFeedResponse(it, initialLoad)
                    cursor = it.meta.pagination?.nextCursor
                    hasMoreItems = it.meta.pagination?.nextCursor?.isNotEmpty() == true
                    if (hasMoreItems) view?.showListLoader(loadingCard)
                    initialLoadReady = true
                }, {
                    // On failure the cursor and hasMoreItems stay as they were, so the next scroll
                    // asks for the same page again.
                    isFetching = false
                    it.printStackTrace()
                    FACrashLogger.logException(it)
                    if (initialLoad) {
                        view?.stopLoading()
                        view?.showInitialLoadError()
                    } else {
                        view?.hideListLoader(loadingCard)
                    }
                })
        fetchDisposable = disposable
        disposeBag.add(disposable)
    }

    /**
     * On the initial load the list is replaced, with the share card first when the event allows
     * posting. An empty first page shows only that card plus the placeholder. Later pages are
     * appended, even when they are empty.
     */
    private fun handleFeedResponse(feedItems: PaginationResponse, initialLoad: Boolean) {
        val activitiesList = ArrayList<CardViewItem>()
        if (initialLoad) {
            if (eventViewModel.canPostInFeed) {
                activitiesList.add(getShareAMessageCard())
            }
            if (feedItems.messages.size == 0) {
                view?.updateListItems(activitiesList)
                view?.showEmptyListPlaceholder()
                return
            }
        }
        view?.hideEmptyListPlaceholder() // Remove placeholder if it exists
        for (message in feedItems.messages) {
            // Authors are looked up by matching message.createdBy against the ids in the
            // response's related users.
            val relatedUsers = feedItems.meta.related.users
            val relatedTo =
                if (!relatedUsers.isNullOrEmpty()) {
                    relatedUsers.firstOrNull { it.id == message.createdBy }
                } else {
                    null
                }
            // Messages with no source, or whose author is not among the related users, are dropped
            // without notice.
            if (message.source != null && relatedTo != null) {
                val timelineMessageViewModel =
                    TimelineViewModel(
                        faObject = message,
                        user = relatedTo,
                        userDataManager = model.userDataManager,
                        eventId = null,
                        isCommentView = false,
                        relatedUsers = feedItems.meta.related.users
                    )
                val cardViewModel = getMessageFeedViewItem(message, timelineMessageViewModel)

                if (cardViewModel != null) {
                    activitiesList.add(cardViewModel)
                }
            }
        }
        if (initialLoad) {
            view?.updateListItems(activitiesList)
        } else {
            view?.appendListItems(activitiesList)
        }
    }

    private fun getMessageFeedViewItem(
        feedObject: FAObject<*>,
        timelineMessageViewModel: TimelineViewModel
    ): FeedCardViewItem? {
        // Only FeedMessage objects get a card. Every other type maps to null and is left out by
        // the callers.
        return when (feedObject.faObjectType) {
            FAObjectType.FeedMessage -> {
                MessageCard(
                    data = timelineMessageViewModel,
                    model = model,
                    actions = messageCardActions,
                    shouldTrimMessageBody = true
                )
            }
            // Map other types here
            else -> null
        }
    }

    private fun getShareAMessageCard(): CardViewItem {
        val currentUser = model.userDataManager.currentUser
        // User hasn't provided enough info yet
        val isUserInComplete = (currentUser.phone.number == null && !model.commonStore.isProfileIntoPhoneSkipped) ||
            (currentUser.bio == null && !model.commonStore.isProfileIntoBioSkipped) ||
            (currentUser.dateOfBirth == null && !model.commonStore.isProfileIntoDobSkipped)

        return ShareWithColleaguesCard(
            currentUser,
            isUserInComplete,
            object :
                ShareWithColleaguesCardActions {
                override fun onCardCLicked() {
                    // Opens the composer scoped to this event through an EVENT filter with no
                    // group.
                    viewMessage.openNewMessage(
                        null,
                        false,
                        TimelineFilter(
                            type = TimelineFilter.Type.EVENT,
                            id = eventViewModel.id,
                            groupId = null
                        )
                    )
                }

                override fun onAvatarClicked() {
                    viewMessage.showUser(currentUser.id)
                }
            }
        )
    }

    private fun createdPost(card: AttachmentComposerActivity.NewTimelineData) {
        // The !! throws if the composer data carries no object.
        val post = card.faObject!!

        // Related users are generated on the client
        val currentUser = model.userDataManager.currentUser
        // Related users come from the composer data, with the current user added last so that the
        // card can resolve its author.
        val relatedUsers = mutableListOf<User>()
        // Add author data
        relatedUsers.addAll(card.relatedUsers)
        relatedUsers.add(
            User(
                id = currentUser.id,
                firstName = currentUser.firstName,
                lastName = currentUser.lastName,
                email = currentUser.email,
                profileImageUrl = currentUser.profileImageUrl
            )
        )

        val newMessageCard =
            getMessageFeedViewItem(
                post,
                TimelineViewModel(
                    faObject = post,
                    user = model.userDataManager.currentUser,
                    userDataManager = model.userDataManager,
                    eventId = eventViewModel.id,
                    isCommentView = false,
                    relatedUsers = relatedUsers
                )
            )

        // Posts that do not map to a MessageCard are not shown.
        if (newMessageCard !is MessageCard) return

        val newMessageCardId = newMessageCard.data.messageId

        // If the post is already in the list, for example because a feed fetch brought it in, its
        // card is replaced instead of being added a second time.
        if (view?.containsCard(newMessageCardId) == true) {
            view?.replaceCard(newMessageCardId, newMessageCard)
        } else {
            view?.prependMessage(newMessageCard)
        }
    }

    //  Uploading
    private fun getUploadingCard(uploadModel: UploadModel): CardViewItem {
        // The card's actions call back into this presenter, which keeps the upload manager and the
        // list in step for this one upload model.
        return UploadingMessageCard(
            uploadModel,
            object : UploadingMessageCard.UploadingMessageActions {
                override fun retryAction() {
                    retryUploadingMedia(uploadModel)
                }

                // The card leaves the list first, and then the upload is removed from the upload
                // manager.
                override fun deleteAction(card: UploadingMessageCard) {
                    view?.removeCard(card)
                    deleteUploadingMedia(uploadModel)
                }

                override fun refreshUploadModel() {
                    refreshUploadModel(uploadModel)
                }

                override fun showDialog(actions: ActionSheetDialog) {
                    view?.showSheetDialog(actions, "UploadingActions")
                }
            }
        )
    }

    private fun deleteUploadingMedia(uploadModel: UploadModel) {
        model.uploadDataManager.removeUploadModel(uploadModel)
    }

    private fun retryUploadingMedia(uploadModel: UploadModel) {
        // A retry goes through the full start path again: it registers the model, prepends an
        // uploading card and starts the service.
        startUploadingEvent(uploadModel)
    }

    private fun refreshUploadModel(uploadModel: UploadModel) {
        // The state is marked Polling before the request starts, so the card can show that
        // processing is being checked.
        uploadModel.state = UploadModel.UploadState.Polling
        val disposable = model.timelineDataManager.pollProcessingMessageDetail(uploadModel.objectResponse)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A false result means processing is not finished. The model and its card stay
                    // as they are, and nothing here polls again.
                    if (it) { // Media completed
                        model.uploadDataManager.removeUploadModel(uploadModel)
                        view?.removeUploadingCard(uploadModel)
                        FileSelectionHelper.clearGalleryCache(cacheDir)
                        // The finished server object and the upload's related users are handed to
                        // the same path used for composed posts, which replaces or prepends the
                        // card.
                        val data = AttachmentComposerActivity.NewTimelineData(uploadModel.objectResponse, uploadModel.relatedUsers)
                        didPostMessage(data)
                    }
                },
                {
                    FACrashLogger.logException(it)
                    // A polling error is logged, and the upload is removed from the upload
                    // manager.
                    model.uploadDataManager.removeUploadModel(uploadModel)
                }
            )

        disposeBag.add(disposable)
    }

    /**
     * This is an Otto subscriber, so it receives events only between attach and detach.
     */
    @Subscribe
    fun onEvent(event: HandleUploadedMediaEvent?) {
        if (event == null) return
        val eventResult = event.result

        // A null result is treated as a progress update, and only the uploading card is refreshed.
        if (eventResult == null) {
            view?.updateUploadingCard(event.uploadModel)
        } else {
            // The !! throws if the result has no completion flag. A finished upload swaps its card
            // for the real post, and an unfinished one starts polling.
            if (eventResult.isMediaCompleted!!) {
                view?.removeUploadingCard(event.uploadModel)
                FileSelectionHelper.clearGalleryCache(cacheDir)
                val data = AttachmentComposerActivity.NewTimelineData(eventResult, event.uploadModel.relatedUsers)
                didPostMessage(data)
            } else {
                refreshUploadModel(event.uploadModel)
            }
        }
    }
}
