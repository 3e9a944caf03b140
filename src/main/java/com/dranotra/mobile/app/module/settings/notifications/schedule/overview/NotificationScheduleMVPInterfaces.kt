package com.dranotra.mobile.app.module.settings.notifications.schedule.overview

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel

/**
 * Contract of the notification schedule overview: the schedule switch and one row per weekday.
 */
class NotificationScheduleMVPInterfaces {

    interface View {

        fun startLoading()

        fun stopLoading()

        /**
         * Replaces every row shown, while appendItems adds rows after those already there.
         */
        fun updateList(viewItems: List<ViewItem>)

        fun appendItems(viewItems: List<ViewItem>)

        /**
         * Opens the page of one day; its edits come back through NotificationScheduleDayChangeEvent.
         */
        fun openDay(dayScheduleViewModel: NotificationScheduleViewModel.NotificationDayScheduleViewModel)

        /**
         * Inline error with a retry, for a schedule that could not be loaded.
         */
        fun showUnknownError()

        /**
         * Dialog for a save that failed, over the list already shown.
         */
        fun showUnknownErrorDialog()
    }

    interface Presenter {

        /**
         * The view given here is the one the presenter talks to until detach.
         */
        fun attach(view: View)

        fun detach()

        fun created()

        fun resumed()

        fun refresh()
    }
}
