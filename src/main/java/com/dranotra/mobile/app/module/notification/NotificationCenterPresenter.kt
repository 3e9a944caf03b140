package com.dranotra.mobile.app.module.notification

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FACrashLogger
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.appstate.SocketEventType
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.notification.Notification
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.NotificationCountUpdateLocalEvent
import com.dranotra.mobile.app.event.SocketEvent
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

class NotificationCenterPresenter(
    private val interactor: NotificationCenterVIPInterfaces.Interactor,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics?,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : NotificationCenterVIPInterfaces.Presenter {

    private var view: NotificationCenterVIPInterfaces.View? = null
    private var cursor: String? = "true"
    private var hasMoreItems = true
    private var isFetching = false
    private var initialDataLoaded = false
    private var recentHeaderDisplayed = false
    private var olderHeaderDisplayed = false
    private var loadingCard = LoadingCard()
    private var disposeBag = CompositeDisposable()

    private var notificationRequestDisposable: Disposable? = null

    enum class NotificationsFilter(val value: String) {
        ALL("all"),
        UNREAD("unread"),
        PRIORITY("priority")
    }



    override fun attachView(view: NotificationCenterVIPInterfaces.View) {
        this.view = view
        // The bus registration is paired with unregister in detachView(). Without it, onEvent
        // would keep receiving socket events after the view is gone.
        eventBus.register(this)
    }

    override fun detachView() {
        view = null
        eventBus.unregister(this)
        disposeBag.clear()
        isFetching = false
    }

    override fun created() {
        setupTopBarChips()
        loadNotifications()
    }

    override fun resumed() {
        analytics?.logViewNotificationList()
    }

    override fun refresh() {
        // The running page request is disposed before the cursor and flags are reset, so a late
        // response from the old filter cannot set the cursor or append items after the reset.
        notificationRequestDisposable?.dispose()
        recentHeaderDisplayed = false
        olderHeaderDisplayed = false
        // This restores the same starting cursor value that the property is declared with, so the
        // next fetch is treated as a first page again.
        cursor = "true"
        hasMoreItems = true
        isFetching = false
        loadNotifications()
    }

    override fun resetFilters() {
        interactor.setFilter(NotificationsFilter.ALL.value)
        view?.filtersReset()
    }

    override fun scrolledToBottom() {
        loadNotifications(false)
    }

    override fun overflowMenuClicked() {
        val dialog = ActionSheetDialog()

        val menuItems = mutableMapOf<Int, Pair<Int, Int?>>()
        menuItems[R.string.notification_mark_all_as_read] = Pair(R.drawable.ic_mark_as_read, null)

        dialog.setUpDialog(
            R.string.notification_center_title,
            null,
            null,
            null,
            menuItems,
            null,
            null,
            null,
            object: ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    // Only the mark-all action is handled here. Other keys are ignored.
                    if(key == R.string.notification_mark_all_as_read)
                        markAllAsRead()
                }
            },
            null,
            null
        )
        view?.openBottomSheet(dialog)
    }

    private fun setupTopBarChips() {
        view?.updateTopBarChips(
            listOf(
                Pair(R.string.notifications_filter_all, interactor.getSelectedFilter() == NotificationsFilter.ALL.value),
                Pair(R.string.notifications_filter_unread, interactor.getSelectedFilter() == NotificationsFilter.UNREAD.value),
                Pair(R.string.notifications_filter_priority, interactor.getSelectedFilter() == NotificationsFilter.PRIORITY.value)
            )
        ) { key, _ ->
            when (key) {
                R.string.notifications_filter_all -> {
                    interactor.setFilter(NotificationsFilter.ALL.value)
                }
                R.string.notifications_filter_priority -> {
                    interactor.setFilter(NotificationsFilter.PRIORITY.value)
                }
                R.string.notifications_filter_unread -> {
                    interactor.setFilter(NotificationsFilter.UNREAD.value)
                }
            }
            // Any chip tap, including the chip that is already selected, reloads from the first
            // page.
            refresh()
        }
    }

    private fun loadNotifications(initialLoad: Boolean = true) {
        // The isFetching guard stops repeated scroll-to-bottom calls from starting overlapping
        // page requests. The hasMoreItems guard stops requests once the last page has been
        // reached.
        if (hasMoreItems && !isFetching) {
            isFetching = true
            if (initialLoad) view?.startLoading()
            notificationRequestDisposable = interactor.fetchNotifications(cursor)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({ response ->

                    isFetching = false

                    if (initialLoad) {
                        view?.stopLoading()
                        // Only a first-page success posts the count update event, so loading later
                        // pages does not trigger it.
                        eventBus.post(NotificationCountUpdateLocalEvent())
                    } else {
                        view?.removeListLoader(loadingCard)
                    }

                    handleResponse(response.notifications, initialLoad)

                    // The cursor is only advanced after handleResponse, so the items shown always
                    // match the cursor that was sent.
                    cursor = response.meta.pagination?.nextCursor
                    // A null pagination block, a null cursor or an empty cursor all mean there are
                    // no more pages, and after that no further loads start until refresh().
                    hasMoreItems = !response.meta.pagination?.nextCursor.isNullOrEmpty()

                    // The bottom loader is added only when another page exists. It is removed
                    // again when that page's response or error arrives.
                    if (hasMoreItems) {
                        view?.addListLoader(loadingCard)
                    }

                    initialDataLoaded = true
                }, { error ->
                    isFetching = false

                    error.printStackTrace()
                    FACrashLogger.logException(error)

                    if (initialLoad) {
                        view?.stopLoading()
                        view?.notificationsLoadError()
                    } else {
                        view?.removeListLoader(loadingCard)
                    }
                    initialDataLoaded = true
                }).also {
                    // Requests are kept in disposeBag so that detachView() cancels them and no
                    // callback reaches a view that has gone.
                    disposeBag.add(it)
                }
        }
    }

    /**
     * An empty first page shows the empty state. An empty later page, which can happen when every
     * item has an unknown type, tells the view there is nothing more to load.
     */
    private fun handleResponse(items: List<Notification>, initialLoad: Boolean) {
        val viewItems = createViewItems(items)

        if (initialLoad) {
            if (viewItems.isEmpty()) {
                if (interactor.getSelectedFilter() == NotificationsFilter.UNREAD.value) {
                    view?.showEmptyState(R.string.empty_notification_center_unread_title, R.string.empty_notification_center_unread_description)
                }
                else {
                    view?.showEmptyState(R.string.empty_notification_center_title, R.string.empty_notification_center_description)
                }
            } else {
                view?.setNotifications(viewItems)
            }
        } else {
            if (viewItems.isEmpty()) {
                view?.noMoreNotificationsToLoad()
            } else {
                view?.addToNotificationList(viewItems)
            }
        }
    }

    private fun createViewItems(items: List<Notification>): List<ViewItem> {
        val viewItems = mutableListOf<ViewItem>()
        // Only notifications of a known type are shown
        items.filter { item ->
            Notification.NotificationType.values().any { it.text == item.type }
        }.forEach { item ->
            if (!recentHeaderDisplayed && DateHelper.getCalendarDaysDifference(Date(), item.createdAt) <= 3) {
                viewItems.add(NotificationHeaderCell(R.string.recent))
                recentHeaderDisplayed = true
            }

            // The older header is only added after the recent header, so a list whose newest item
            // is more than three days old gets no headers at all. For example, items 1, 2 and 5
            // days old get "recent" before the first and "older" before the third.
            if (!olderHeaderDisplayed && recentHeaderDisplayed && DateHelper.getCalendarDaysDifference(Date(), item.createdAt) > 3) {
                viewItems.add(NotificationHeaderCell(R.string.older))
                olderHeaderDisplayed = true
            }

            viewItems.add(
                createNotificationCell(item)
            )
        }
        return viewItems
    }

    private fun createNotificationCell(notification: Notification): ViewItem {
        val relatedUser = interactor.getRelatedUser(notification.userId)
        return NotificationItemCell(
            notification.id,
            notification.sourceId,
            notification.text,
            notification.createdAt,
            notification.parentType,
            notification.type,
            notification.read,
            relatedUser?.profileImageUrl,
            relatedUser?.initials.orEmpty(),
            { id, type ->
                didClickItem(id, type, notification.networkId)
                analytics?.logOpenNotification(notification.type, type, id)
                // An unread item is marked as read when it is opened. An item that is already read
                // makes no extra request.
                if (!notification.read) {
                    markAsRead(notification.id, true)
                }
            },
            {
                view?.onStartSwiping(notification.id)
            },
            { isRead ->
                markAsRead(notification.id, isRead)
            },
            {
                delete(notification.id)
            },
            {
                // The read state captured when the cell was built picks which toggle the action
                // sheet shows. This is why markAsRead rebuilds the cell.
                openActivityActionSheet(notification.id, notification.read)
            })
    }

    private fun openActivityActionSheet(notificationId: String, isRead: Boolean) {
        val dialog = ActionSheetDialog()
        val menuItems = mutableMapOf<Int, Pair<Int, Int?>>()
        if (isRead) {
            menuItems[R.string.notification_mark_as_unread_long] =
                Pair(R.drawable.ic_mark_as_unread, null)
        } else {
            menuItems[R.string.notification_mark_as_read_long] =
                Pair(R.drawable.ic_mark_as_read, null)
        }
        menuItems[R.string.notification_delete_long] =
            Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)

        dialog.setUpDialog(
            R.string.notificaiton_overflow_menu_title,
            null,
            null,
            null,
            menuItems,
            null,
            null,
            null,
            object: ActionSheetDialog.DialogActions {
                override fun onActionSelected(key: Int) {
                    when (key) {
                        R.string.notification_delete_long -> {
                            delete(notificationId)
                        }
                        R.string.notification_mark_as_read_long -> {
                            markAsRead(notificationId, true)
                        }
                        R.string.notification_mark_as_unread_long -> {
                            markAsRead(notificationId, false)
                        }
                    }
                }
            },
            null,
            null
        )
        view?.openBottomSheet(dialog)
    }

    private fun markAsRead(id: String, read: Boolean) {
        interactor.markNotificationAsRead(id, read)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ notification ->
                if ((interactor.getSelectedFilter() == NotificationsFilter.UNREAD.value) && read) {
                    view?.removeItem(id)
                    checkHeaders()
                    if (interactor.isListEmpty()) {
                        view?.showEmptyState(R.string.empty_notification_center_unread_title, R.string.empty_notification_center_unread_description)
                    }
                }
                else {
                    // The cell is rebuilt from the returned notification, so its click handler
                    // sees the new read state.
                    view?.updateItem(id, createNotificationCell(notification))
                }
            }, {
                view?.showErrorDialog()
            }).also { disposeBag.add(it) }
    }

    private fun markAllAsRead() {
        interactor.markAllNotificationsAsRead()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({
                // After mark-all-as-read, an empty list always shows the unread empty state,
                // whatever filter is selected.
                if (interactor.isListEmpty()) {
                    view?.showEmptyState(R.string.empty_notification_center_unread_title, R.string.empty_notification_center_unread_description)
                } else {
                    view?.updateAllNotificationItemsToRead()
                }
            }, {
                view?.showErrorDialog()
            }).also { disposeBag.add(it) }
    }

    private fun delete(id: String) {
        interactor.deleteNotification(id)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .subscribe({ deletedId ->
                view?.removeItem(deletedId)
                checkHeaders()
                // The empty-state message follows the selected filter. The unread filter has its
                // own text.
                if (interactor.isListEmpty()) {
                    if (interactor.getSelectedFilter() == NotificationsFilter.UNREAD.value) {
                        view?.showEmptyState(R.string.empty_notification_center_unread_title, R.string.empty_notification_center_unread_description)
                    } else {
                        view?.showEmptyState(R.string.empty_notification_center_title, R.string.empty_notification_center_description)
                    }
                }
            }, {
                view?.showErrorDialog()
            }).also { disposeBag.add(it) }

    }

    private fun checkHeaders() {
        // Headers are only removed when both were shown and the interactor says they are no longer
        // needed, for example after removals leave a single date group.
        if (recentHeaderDisplayed && olderHeaderDisplayed && !interactor.shouldDisplayHeaders()) {
            view?.removeHeaders()
        }
    }

    fun didClickItem(id: String, type: String, networkId: String?) {
        view?.showNotification(id, type, networkId)
    }

    @Subscribe
    fun onEvent(event: SocketEvent) {
        // Only the notification-created socket type shows the new-notifications chip. The list
        // itself is not reloaded until the user refreshes.
        if (event.type == SocketEventType.NOTIFICATION_CREATED.toString()) {
            view?.showNewNotificationsChip()
        }
    }
}
