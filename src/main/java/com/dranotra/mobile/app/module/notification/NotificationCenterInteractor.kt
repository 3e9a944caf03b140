package com.dranotra.mobile.app.module.notification

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.notification.Notification
import com.dranotra.mobile.app.data.model.timeline.NotificationResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import io.reactivex.Observable
import io.reactivex.Single
import java.util.Date

/**
 * Loads and changes the current organisation's notifications through the user data manager, and
 * keeps the ones loaded so far, so the presenter can ask whether the list is empty or still spans
 * both date groups after rows were removed. The filter maps onto the activities request: "unread"
 * asks for status unread, "priority" for priority items only.
 */
class NotificationCenterInteractor(
    private val userDataManager: UserDataManager
) : NotificationCenterVIPInterfaces.Interactor {

    companion object {
        /** Cursor of the first page, as the presenter sends it; never sent to the server. */
        private const val FIRST_PAGE_CURSOR = "true"
        private const val RECENT_DAYS = 3
    }

    /**
     * "all" until the presenter sets another filter.
     */
    private var selectedFilter = NotificationCenterPresenter.NotificationsFilter.ALL.value
    private val notifications = mutableListOf<Notification>()

    override fun getSelectedFilter(): String = selectedFilter

    override fun setFilter(filter: String) {
        selectedFilter = filter
    }

    override fun fetchNotifications(cursor: String?): Observable<NotificationResponse> {
        // null and "true" both mean the first page, which replaces the kept list when it arrives.
        val isFirstPage = cursor == null || cursor == FIRST_PAGE_CURSOR
        val status = if (selectedFilter == NotificationCenterPresenter.NotificationsFilter.UNREAD.value) "unread" else null
        val priority = if (selectedFilter == NotificationCenterPresenter.NotificationsFilter.PRIORITY.value) true else null
        // The "all" filter sends neither status nor priority.
        return userDataManager.loadNotifications(if (isFirstPage) null else cursor, status, priority)
            .doOnNext { response ->
                if (isFirstPage) notifications.clear()
                // Later pages are appended in arrival order; after a first page the kept list
                // holds only that page.
                notifications.addAll(response.notifications)
            }
    }

    /**
     * The user who caused a notification. Notification pages carry no users, so only the current
     * user is known here; others get no avatar.
     */
    override fun getRelatedUser(userId: String?): User? {
        val currentUser = userDataManager.currentUser ?: return null
        return if (userId != null && currentUser.id == userId) currentUser else null
    }

    override fun markNotificationAsRead(id: String, read: Boolean): Single<Notification> {
        val request = if (read) userDataManager.markNotificationRead(id) else userDataManager.markNotificationUnread(id)
        return request.map {
            val index = notifications.indexOfFirst { it.id == id }
            // A notification changed on the server but not in the kept list fails the Single with
            // NoSuchElementException.
            if (index == -1) throw NoSuchElementException("Unknown notification $id")
            // Stored as a copy, so the kept list holds the new read state.
            notifications[index].copy(read = read).also { notifications[index] = it }
        }
    }

    override fun markAllNotificationsAsRead(): Single<SuccessResponse> =
        userDataManager.markAllNotificationsRead().doOnSuccess {
            // Only after the server call succeeds; on error the kept list stays as it was.
            notifications.replaceAll { it.copy(read = true) }
        }

    override fun deleteNotification(id: String): Single<String> =
        userDataManager.deleteNotification(id).map {
            // Removed from the kept list only after the delete succeeds.
            notifications.removeAll { it.id == id }
            id
        }

    override fun isListEmpty(): Boolean = notifications.isEmpty()

    override fun shouldDisplayHeaders(): Boolean {
        val now = Date()
        // Calendar days apart: up to 3 counts as recent, 4 or more as older.
        val hasRecent = notifications.any { DateHelper.getCalendarDaysDifference(now, it.createdAt) <= RECENT_DAYS }
        val hasOlder = notifications.any { DateHelper.getCalendarDaysDifference(now, it.createdAt) > RECENT_DAYS }
        // Headers appear only when both groups have entries; an empty list gives false.
        return hasRecent && hasOlder
    }
}
