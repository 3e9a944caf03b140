package com.dranotra.mobile.app.module.settings.notifications.schedule.day

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of the page that edits the notification hours of one weekday.
 */
class NotificationScheduleDayMVPInterfaces {

    interface View {

        /**
         * Shows the weekday name.
         */
        fun updateToolbarTitle(@StringRes textRes: Int)

        fun startLoadingDialog()

        fun stopLoadingDialog()

        /**
         * Replaces all rows of the page.
         */
        fun updateList(viewItems: List<ViewItem>)

        /**
         * Null hour or minute opens the picker at 00:00; callback receives the picked time.
         */
        fun openTimePicker(selectedHour: Int?, selectedMinute: Int?, callback: (hour: Int, minute: Int) -> Unit)

        /**
         * Called after a change, since nothing is saved until the button is tapped.
         */
        fun showSaveButton()

        /**
         * Shows the given message, for a picked time that does not fit the range.
         */
        fun showTimeErrorDialog(@StringRes textRes: Int)

        fun closePage()
    }

    interface Presenter {

        fun attach(view: View)

        fun detach()

        fun created()

        fun resumed()

        fun onSaveClicked()
    }
}
