package com.dranotra.mobile.app.module.calendar.pages

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.calendar.Shift
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.events.EventViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import java.util.Date

/**
 * Contract of one week page of the calendar: the week's schedules, shifts, exchanges, events and
 * birthdays as a list, with dots on the days that have something.
 */
class CalendarPageMVPInterfaces {

    interface View {
        fun startLoading()

        fun stopLoading()

        /** Marks the days of the week strip that have at least one event. */
        fun updateEventBubbles(dateEventList: List<Date>)

        /**
         * Replaces all rows of the week.
         */
        fun updateEventList(views: List<ViewItem>)

        /**
         * Shown in place of the list when the week has nothing to show.
         */
        fun showEmptyList()

        fun navigateToProfile(userId: String, fromCalendar: Boolean)

        /**
         * Opens the colleagues whose birthday falls on date.
         */
        fun navigateToBirthdayList(users: List<User>, date: Date)

        fun navigateToShift(shift: Shift)

        fun navigateToExchange(exchangeId: String)

        fun navigateToEvent(eventViewModel: EventViewModel)

        /**
         * Opens the schedules of the week that starts on weekStartDate.
         */
        fun openSchedules(weekStartDate: Date)

        /**
         * A short message; the page stays as it is.
         */
        fun showErrorToast(@StringRes bodyRes: Int)

        fun createActionSheet(actionSheet: ActionSheetDialog)

        /**
         * Takes the row of this exchange out of the list without reloading the week.
         */
        fun removeExchangeCell(exchangeId: String)

        /** An exchange of this week was deleted; the page reloads the week. */
        fun eventRemoved()

        /**
         * A dialog with text only and no action.
         */
        fun showDialog(@StringRes title: Int, @StringRes body: Int)

        /**
         * A dialog whose positive button runs action; a negativeButtonRes of 0 shows no negative
         * button.
         */
        fun showDialogWithAction(
            @StringRes title: Int,
            @StringRes body: Int,
            theme: Int,
            @StringRes positiveBtnRes: Int,
            @StringRes negativeButtonRes: Int,
            action: (() -> Unit)? = null
        )

        fun startLoadingDialog()

        fun stopLoadingDialog()
    }

    interface Presenter {
        /**
         * The view is held until detach; calls made after that find no view.
         */
        fun attach(view: View)

        fun detach()

        /** The page's view exists; a week that is already cached is shown at once. */
        fun pageCreated()

        /** The page was resumed as the pager's current page; loads the week unless loaded. */
        fun pageSelected()

        /** The host tab was resumed while this page is current. */
        fun pageResumed()

        /** The page came on screen; reloads when something changed meanwhile. */
        fun pageVisibleToUser()

        /**
         * Loads the week again: from the data manager's cache with fromCache (to apply new
         * filters), otherwise from the server.
         */
        fun refresh(fromCache: Boolean = false)
    }
}
