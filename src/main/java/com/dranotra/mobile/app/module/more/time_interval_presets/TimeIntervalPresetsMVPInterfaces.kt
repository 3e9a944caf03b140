package com.dranotra.mobile.app.module.more.time_interval_presets

import com.dranotra.mobile.app.common.adapter.ViewItem
import java.util.Date

/**
 * Contract of the page of time presets, used both to pick when a status clears (STATUS) and to
 * pause notifications until a moment (DO_NOT_DISTURB).
 */
class TimeIntervalPresetsMVPInterfaces {

    interface View {

        /**
         * titleRes is a string resource, so one page can be titled for STATUS or DO_NOT_DISTURB.
         */
        fun setupToolbar(titleRes: Int)

        fun updateList(views: List<ViewItem>)

        fun startLoading()

        fun stopLoading()

        fun startLoadingDialog()

        fun stopLoadingDialog()

        /**
         * Date and time picker for a custom moment, no later than maxDate when given; the choice
         * comes back through Presenter.onDateSelected.
         */
        fun openDateTimePicker(maxDate: Date? = null)

        /**
         * Whether the app may show system notifications at all.
         */
        fun areSystemNotificationsEnabled(): Boolean

        /**
         * Inline error with a button to the system notification settings of the app.
         */
        fun showSystemNotificationsDisabledError()

        /**
         * Inline error for notifications that are off and cannot be paused, with a button to the
         * notification settings.
         */
        fun showPauseNotificationsError()

        /**
         * Inline error with a retry, for a status that could not be loaded.
         */
        fun showUnknownError()

        /**
         * Dialog form of an error, apart from the inline errors above.
         */
        fun showUnknownErrorDialog()

        fun closePage()
    }

    interface Presenter {

        fun attach(view: View)

        fun detach()

        fun created()

        fun resumed()

        fun refresh()

        /**
         * A preset or custom moment was chosen; null means no end.
         */
        fun onDateSelected(date: Date?)
    }
}
