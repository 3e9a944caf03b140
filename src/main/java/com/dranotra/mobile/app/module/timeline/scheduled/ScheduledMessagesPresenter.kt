/*
 * Presenter for a paged list of scheduled messages. It fetches pages from the interactor on the
 * subscribeOn scheduler and handles results on the observeOn scheduler. Each page becomes
 * MessageCard items that are pushed into the attached view. The paging offset lives in the
 * companion object, so every presenter instance shares it. attachView registers with the event bus
 * and detachView unregisters and cancels pending work, so attachView must come first; the local
 * message count drops on delete or publish and is broadcast with UpdateScheduledMessagesEvent.
 */
package com.dranotra.mobile.app.module.timeline.scheduled

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.event.HandlePostScheduledMessageEvent
import com.dranotra.mobile.app.event.UpdateScheduledMessagesEvent
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.feed.MessageCardActionsImpl
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * noOfMessages is the running count sent out in UpdateScheduledMessagesEvent; the schedulers
 * default to a new thread and the Android main thread but can be passed in.
 */
class ScheduledMessagesPresenter(
        private val interactor: ScheduledMessagesVIPInterfaces.Interactor,
        private val eventBus: FaBus,
        private val model: Model,
        messageView: TimelineMessage.View,
        private var noOfMessages: Int,
        private val subscribeOn: Scheduler = Schedulers.newThread(),
        private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : ScheduledMessagesVIPInterfaces.Presenter, TimelineMessage.Presenter {

    private var view: ScheduledMessagesVIPInterfaces.View? = null
    /**
     * Its idForFilter and isDefaultTimelineChannel are fed into every TimelineViewModel built
     * here.
     */
    var filter = TimelineFilter(TimelineFilter.Type.DEFAULT, model.userDataManager.currentNetwork.id, null)
    private var disposeBag = CompositeDisposable()

    /**
     * Passing this presenter as the TimelineMessage.Presenter routes card callbacks such as
     * pollSubmissionSuccessful and didClickDeleteButton back into this class.
     */
    private val messageCardActions: MessageCardActionsImpl = MessageCardActionsImpl(messageView, model.networkClient, this, model.userDataManager, model.eventBus)

    /**
     * One LoadingCard instance is reused so removeListLoader removes the same object that
     * addListLoader added.
     */
    private var loadingCard = LoadingCard()

    /**
     * Resetting the shared offset makes handleResponse treat the coming page as the first one.
     */
    override fun created() {
        offset = 0
        loadData()

        model.analytics.logViewScheduledMessages()
    }

    override fun resumed() {
        model.analytics.logViewScheduledMessages()
    }

    /**
     * With offset back at 0, the next response goes through createList or showEmptyList and
     * replaces the list rather than appending.
     */
    override fun refresh() {
        hasMoreItems = true
        offset = 0
        loadData()
    }

    /**
     * faObject is force-unwrapped, so a null message throws here.
     */
    override fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData) {
        val message = card.faObject!!

        val cardViewItem = getMessageFeedViewItem(
                message,
                TimelineViewModel(
                        message,
                        model.userDataManager.currentUser,
                        model.userDataManager,
                        filter.idForFilter,
                        filter.isDefaultTimelineChannel,
                        card.relatedUsers))

        if (cardViewItem !is TimelineCardViewItem) return

        // A message that still has publishAt stays scheduled and is redrawn in place; without it,
        // the message counts as published, so it leaves this list, the count drops by one and both
        // events go out.
        if (cardViewItem.data.publishAt != null) {
            view?.replaceCard(cardViewItem.data.messageId, cardViewItem)
        } else {
            view?.removeCard(cardViewItem.data.messageId)
            noOfMessages -= 1
            eventBus.post(UpdateScheduledMessagesEvent(noOfMessages))
            eventBus.post(HandlePostScheduledMessageEvent(card))
        }
    }

    /**
     * Unlike loadMoreItems, this path neither checks nor sets isLoading and shows the full loading
     * state rather than the list loader.
     */
    private fun loadData() {
        view?.startLoading()

        val disposable = interactor.fetchScheduledMessages(paginationSize, offset)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    view?.stopLoading()
                    handleResponse(it)
                }, {
                    view?.stopLoading()
                    view?.showLoadError()
                })

        disposeBag.add(disposable)
    }

    /**
     * Stays false until a response fills a whole page, so loadMoreItems does nothing before then.
     */
    private var hasMoreItems: Boolean = false
    /**
     * Blocks a second page request while one is still in flight.
     */
    private var isLoading: Boolean = false

    override fun loadMoreItems() {
        if (!hasMoreItems || isLoading) {
            return
        }

        isLoading = true

        val disposable = interactor.fetchScheduledMessages(paginationSize, offset)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    isLoading = false
                    view?.removeListLoader(loadingCard)
                    handleResponse(it)
                }, {
                    isLoading = false
                    view?.removeListLoader(loadingCard)
                    view?.showLoadError()
                })

        disposeBag.add(disposable)
    }

    /**
     * With paginationSize 25, a first response of 25 messages creates the list, adds the loader,
     * keeps hasMoreItems true and moves offset from 0 to 25; a response of 10 leaves hasMoreItems
     * false.
     */
    private fun handleResponse(response: PaginationResponse) {

        val messageItems = getMessagesItems(response)
        if (offset == 0) {
            if (messageItems.size == 0) {
                view?.showEmptyList()
            } else {
                view?.createList(messageItems)
            }
        } else {
            if (messageItems.size == 0) {
                view?.noMoreItemsToLoad()
            } else {
                view?.addToList(messageItems)
            }
        }

        hasMoreItems = false
        // The full-page test counts response.messages, not messageItems, so messages dropped in
        // getMessagesItems still count toward a full page.
        if (response.messages.size == paginationSize) {
            view?.addListLoader(loadingCard)
            hasMoreItems = true
        }
        // Offset always grows by a full page, even when fewer messages came back.
        offset += paginationSize
    }

    private fun getMessagesItems(feedItems: PaginationResponse): ArrayList<CardViewItem> {
        val timelineItems = arrayListOf<CardViewItem>()

        // The author is looked up by createdBy whenever the related users list is non-empty. A
        // message is skipped when it has no source or no matching user.
        feedItems.messages.forEach { message ->
            val relatedUser = feedItems.meta.related.users?.isEmpty() == false || feedItems.meta.related.users?.find { it.id == message.createdBy } != null
            var user = if (relatedUser) feedItems.meta.related.users?.find { it.id == message.createdBy } else null
            if (message.source != null && user != null) {
                val model = TimelineViewModel(
                        faObject = message,
                        user = user,
                        userDataManager = this@ScheduledMessagesPresenter.model.userDataManager,
                        eventId = filter.idForFilter,
                        isCommentView = filter.isDefaultTimelineChannel,
                        relatedUsers = feedItems.meta.related.users)

                // getMessageFeedViewItem always returns a MessageCard, so this null check never
                // drops an item.
                val cardViewItem = getMessageFeedViewItem(message, model) as CardViewItem?

                if (cardViewItem != null) {
                    timelineItems.add(cardViewItem)
                }
            }
        }

        return timelineItems
    }

    /**
     * faObject is not used; the card is built only from viewModel.
     */
    private fun getMessageFeedViewItem(faObject: FAObject<*>, viewModel: TimelineViewModel): FeedCardViewItem {
        return MessageCard(viewModel, model, messageCardActions, true, true)
    }

    override fun pollSubmissionSuccessful(card: MessageCard) {
        view?.updateItem(card)
    }

    companion object {
        /**
         * Being in the companion object, offset is shared by every presenter instance.
         */
        var offset = 0
        val paginationSize = 25
    }

    override fun attachView(view: ScheduledMessagesVIPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
        // clear cancels pending fetches and deletes but leaves the bag usable after a later
        // attachView.
        disposeBag.clear()
    }

    /**
     * The card is removed and the count lowered right away, without waiting for the server. A
     * failed delete is only logged and the card is not restored. This call uses fixed schedulers
     * rather than the injected ones.
     */
    override fun didClickDeleteButton(card: TimelineCardViewItem) {
        val disposable =
                interactor.deletePost(card.data.messageId)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ }, {
                            FACrashLogger.logException(it)
                        })

        view?.removeItem(card)

        disposeBag.add(disposable)

        noOfMessages -= 1
        eventBus.post(UpdateScheduledMessagesEvent(noOfMessages))
    }

    override fun highFiveSubmissionSuccessful(card: MessageCard) {
        //Not needed
    }

    override fun markAsReadRequested(card: MessageCard) {
        //Not needed
    }

    override fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean) {
        //Not needed
    }

    override fun messageImportantChange(card: MessageCard, important: Boolean) {
        //Not needed
    }
}
