package com.dranotra.mobile.app.module.notification

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.notification.Notification
import com.dranotra.mobile.app.data.model.timeline.NotificationResponse
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Contract of the notification centre: the user's activities, filtered (all, unread, priority),
 * paged by cursor, grouped into recent and older, each of which can be opened, marked read or
 * unread, or deleted.
 */
class NotificationCenterVIPInterfaces {

    interface View {
        /**
         * Shows the filter chips, each a label and whether it is selected; [onChipSelected] gets the
         * label of a tapped chip and whether it was selected.
         */
        fun updateTopBarChips(chips: List<Pair<Int, Boolean>>, onChipSelected: (key: Int, selected: Boolean) -> Unit)
        /**
         * Selects the "all" filter again and reloads.
         */
        fun filtersReset()
        fun startLoading()
        fun stopLoading()
        /**
         * Clears the list and shows an error with a retry.
         */
        fun notificationsLoadError()
        fun showEmptyState(@StringRes title: Int, @StringRes description: Int)
        fun setNotifications(items: List<ViewItem>)
        fun addToNotificationList(items: List<ViewItem>)
        fun noMoreNotificationsToLoad()
        /**
         * The loader row goes once at the end while a page loads; removeListLoader takes it out.
         */
        fun addListLoader(loader: ViewItem)
        fun removeListLoader(loader: ViewItem)

        /** Replaces the row of notification [id]. */
        fun updateItem(id: String, item: ViewItem)
        /**
         * An id without a row is ignored.
         */
        fun removeItem(id: String)
        /**
         * Drops the date group headers, for a list no longer spanning both groups.
         */
        fun removeHeaders()
        /**
         * Marks every shown row read without reloading.
         */
        fun updateAllNotificationItemsToRead()

        /** A row of notification [id] started to be swiped; the others close. */
        fun onStartSwiping(id: String)
        fun openBottomSheet(dialog: ActionSheetDialog)
        fun showErrorDialog()

        /** Opens the object of a notification. */
        fun showNotification(id: String, type: String, networkId: String?)
        fun showNewNotificationsChip()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun resumed()
        fun refresh()
        fun resetFilters()
        /**
         * Asks for the next page of the selected filter.
         */
        fun scrolledToBottom()
        fun overflowMenuClicked()
    }

    interface Interactor {
        /** The selected filter: "all", "unread" or "priority". */
        fun getSelectedFilter(): String
        fun setFilter(filter: String)

        /** A page of notifications; the cursor "true" asks for the first page. */
        fun fetchNotifications(cursor: String?): Observable<NotificationResponse>
        /**
         * Null when the user is not known here.
         */
        fun getRelatedUser(userId: String?): User?

        /** Marks a notification read or unread; emits it as it is now. */
        fun markNotificationAsRead(id: String, read: Boolean): Single<Notification>
        fun markAllNotificationsAsRead(): Single<SuccessResponse>

        /** Deletes a notification; emits its id. */
        fun deleteNotification(id: String): Single<String>
        /**
         * True when no notifications are kept, as after the last one was deleted.
         */
        fun isListEmpty(): Boolean

        /** Whether the loaded notifications still fall into both date groups. */
        fun shouldDisplayHeaders(): Boolean
    }
}
