package com.dranotra.mobile.app.module.timeline.search

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.composer.AttachmentComposerActivity
import com.dranotra.mobile.app.module.timeline.feed.MessageCardActionsImpl
import com.dranotra.mobile.app.module.timeline.feed.TimelineMessage
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.feed.cards.CardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.FeedCardViewItem
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.dranotra.mobile.app.module.timeline.feed.cards.MessageCard
import com.dranotra.mobile.app.module.timeline.feed.cards.TimelineCardViewItem
import com.squareup.otto.Bus

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Search results come back in pages through the interactor and are shown as message cards. The two
 * Scheduler parameters set the threads that loadData fetches on and delivers results on.
 */
class TimelineSearchPresenter(
    private val interactor: TimelineSearchVIPInterfaces.Interactor,
    private val eventBus: FaBus,
    private val model: Model,
    messageView: TimelineMessage.View,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : TimelineSearchVIPInterfaces.Presenter, TimelineMessage.Presenter {

    companion object {
        /**
         * Page size asked of the interactor; a page with at least this many cards is taken as a
         * sign that more may follow.
         */
        const val paginationSize = 25
        // "true" marks the first page; an empty cursor means there are no more pages
        var cursor = "true"
    }

    /**
     * True while a fetch is in flight; both callbacks of that fetch reset it.
     */
    private var isLoading = false
    private var isShowingError = false
    private var openedPost: TimelineViewModel? = null
    private var view: TimelineSearchVIPInterfaces.View? = null
    private var searchQuery = ""
    /**
     * One LoadingCard instance is reused, so the same object that addListLoader adds can later be
     * passed to removeListLoader.
     */
    private var loadingCard: LoadingCard = LoadingCard()
    private var disposeBag = CompositeDisposable()
    /**
     * Kept so that search() can drop the running fetch from disposeBag; CompositeDisposable.remove
     * also disposes it.
     */
    private var loadDisposable: Disposable? = null

    private val messageCardActions: MessageCardActionsImpl

    /**
     * Only the first page is fetched while cursor still holds "true". Full-screen loading, the
     * empty view and the initial error view are used there; later pages use the list loader and a
     * dialog.
     */
    private val isInitialLoading: Boolean
    get() = cursor == "true"

    override fun attachView(view: TimelineSearchVIPInterfaces.View) {
        this.view = view
        // Registering passes this presenter to the bus; detachView must unregister it again.
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
        // Clearing disposes every running fetch and delete, so no callback can reach a detached
        // view.
        this.disposeBag.clear()
    }

    init {
        // The cast throws if model.eventBus is not an Otto Bus.
        messageCardActions = MessageCardActionsImpl(messageView, model.networkClient, this, model.userDataManager, model.eventBus as Bus)
    }

    override fun search(filter: String) {
        searchQuery = filter
        // The old query's fetch is dropped, so its results can't be mixed into the new query's
        // results. That is also why isLoading is forced back to false here.
        loadDisposable?.let { disposeBag.remove(it) }
        isLoading = false
        isShowingError = false
        cursor = "true"
        loadData()
    }

    override fun refresh() {
        isShowingError = false
        cursor = "true"
        loadData()
    }

    override fun retry() {
        isShowingError = false
        // On later pages the error path has already removed the list loader, so it is shown again
        // before the fetch is retried.
        if (!isInitialLoading) {
            view?.addListLoader(loadingCard)
        }
        loadData()
    }

    /**
     * Calls to this while a page is loading, after the last page, or while an error is showing all
     * end at the guard in loadData.
     */
    override fun scrolledToBottom() {
        loadData()
    }

    private fun loadData() {
        // An empty cursor means no pages are left. isLoading blocks duplicate requests while one
        // is in flight. isShowingError blocks loading until retry(), search() or refresh() clears it.
        if(cursor.isEmpty() || isLoading || isShowingError) {
            return
        }
        isLoading = true
        if(isInitialLoading) {
            view?.startLoading()
        }
        val disposable = interactor.fetchCards(searchQuery, paginationSize ,cursor)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ feed ->
                isLoading = false
                // The cursor is still the one used for this request, so this check reports whether
                // the request was for the first page.
                if (isInitialLoading) {
                    view?.stopLoading()
                } else {
                   view?.removeListLoader(loadingCard)
                }
                // handleResponse runs after the loader has been removed, because it may add the
                // loader again for the next page.
                handleResponse(feed)
            }, {
                isLoading = false
                if(isInitialLoading) {
                    view?.stopLoading()
                } else {
                    view?.removeListLoader(loadingCard)
                }
                it.printStackTrace()
                // The error is logged, and then handleError sets isShowingError, which stops
                // further loads.
                FACrashLogger.logException(it)
                handleError()
            })
        loadDisposable = disposable
        disposeBag.add(disposable)
    }


    private fun handleError() {
        isShowingError = true
        if(isInitialLoading) {
            view?.showInitialLoadError(searchQuery)
        } else {
            view?.showLoadErrorDialog(searchQuery)
        }
    }

    private fun handleResponse(response: PaginationResponse) {
        val items = getMessagesItems(response)
        // A null next cursor becomes an empty string, so any later call to loadData returns at
        // once.
        val newCursor = response.meta.pagination.nextCursor ?: ""
        // The page kind has to be checked before cursor is overwritten below; otherwise the first
        // page would be added as if it were a later one.
        if (isInitialLoading) {
            if(items.size == 0) {
                view?.showEmptyList(searchQuery)
            } else {
                view?.setSearchResults(items)
            }
        } else {
            if (items.size == 0) {
                view?.noMoreSearchItemsToLoad()
            } else {
                view?.addToSearchResults(items)
            }
        }

        cursor = newCursor

        // Example: 25 cards with next cursor "abc" show the loader again. A page of 10 cards, or
        // any page with no next cursor, ends the list with no loader.
        if(items.size >= paginationSize && cursor.isNotEmpty()) {
            view?.addListLoader(loadingCard)
        }
    }



    private fun getMessagesItems(feedItems: PaginationResponse): ArrayList<CardViewItem> {
        val items = java.util.ArrayList<CardViewItem>()
        // A message is dropped if its source is null or if its createdBy matches no user in
        // meta.related.users. So the card count can be lower than the number of messages.
        for (feedObject in feedItems.messages) {
            var user: User? = null
            if(feedItems.meta.related.users?.isNotEmpty() == true) {
                user = feedItems.meta.related.users.find {
                    it.id == feedObject.createdBy
                }
            }

            if(feedObject.source != null && user != null) {
                val viewModel = TimelineViewModel(
                    feedObject, user, model.userDataManager,
                    model.timelineDataManager.currentTimelineFilter.idForFilter,
                    model.timelineDataManager.currentTimelineFilter.isDefaultTimelineChannel,
                    feedItems.meta.related.users
                )
                val messageFeedViewItem: CardViewItem? =
                    getMessageFeedViewItem(viewModel)

                if(messageFeedViewItem != null) {
                    items.add(messageFeedViewItem)
                }
            }
        }
        return items
    }

    private fun getMessageFeedViewItem(
        viewModel: TimelineViewModel
    ): FeedCardViewItem {
        // Passing searchQuery lets the card work with the current query, and the body is trimmed
        // for this list.
        return MessageCard(
            viewModel,
            model,
            messageCardActions,
            shouldTrimMessageBody = true,
            searchQuery = searchQuery
        )
    }

    override fun didClickDeleteButton(card: TimelineCardViewItem) {
        val disposable = interactor.deletePost(card.data.messageId)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {

            }, {
                FACrashLogger.logException(it)
            })
        // The card is taken out of the list right away, without waiting for the server. A failed
        // delete is only logged, and the card is not put back.
        view?.removeItem(card)
        disposeBag.add(disposable)
    }

    override fun didOpenPost(message: TimelineViewModel) {
        // The post is stored so that didReturnToFeed can rebuild its card once the user comes
        // back.
        openedPost = message
    }

    override fun didReturnToFeed() {
        openedPost?.let {
            // The card is rebuilt from the stored view model, so changes made while the post was
            // open show up in the list. openedPost is then cleared, so a second call does nothing.
            val card = getMessageFeedViewItem(it)
            if (card is TimelineCardViewItem) {
                view?.replaceCard(card.data.messageId, card)
            }
            openedPost = null
        }
    }

    override fun didUpdateMessage(card: AttachmentComposerActivity.NewTimelineData) {
        // faObject must not be null, or the !! throws. The rebuilt card takes the current user as
        // its author.
        card.faObject!!.let {
            val messageFeedViewItem = getMessageFeedViewItem(TimelineViewModel(
                it, model.userDataManager.currentUser,
                model.userDataManager,
                model.timelineDataManager.currentTimelineFilter.idForFilter,
                model.timelineDataManager.currentTimelineFilter.isDefaultTimelineChannel,
                card.relatedUsers
            ))
            if (messageFeedViewItem is TimelineCardViewItem) {
                view?.replaceCard(messageFeedViewItem.data.messageId, messageFeedViewItem)
            }
        }
    }


    override fun pollSubmissionSuccessful(card: MessageCard) {
        // Polls and high fives only redraw the card the action came from; the other callbacks
        // below do nothing on this screen.
        view?.updateCard(card)
    }

    override fun highFiveSubmissionSuccessful(card: MessageCard) {
        view?.updateCard(card)
    }

    override fun messageImportantChange(card: MessageCard, important: Boolean) {}
    override fun markAsReadRequested(card: MessageCard) {}
    override fun messageToggleComments(card: TimelineCardViewItem, canComment: Boolean) {}


}
