package com.dranotra.mobile.app.module.events.details.info_page

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.events.EventLocation
import com.dranotra.mobile.app.data.util.OTCalendarInsertModel
import com.dranotra.mobile.app.module.events.cells.UsersAttendingViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * Contract of the info page of an event: its date, place, attendees and description.
 */
class EventInfoPageMVPInterfaces {

    interface View {
        fun updateListItems(viewItems: List<ViewItem>)

        fun showActionSheet(sheet: ActionSheetDialog)

        /** Asks for the calendar permissions, then adds the event to a calendar of the device. */
        fun requestAddEventToCalendar(calendarModel: OTCalendarInsertModel)

        fun copyAddressToClipboard(address: String)

        fun openMaps(location: EventLocation)

        fun openBrowserForUrl(url: String)

        /**
         * Opens the guest list of the event with this id.
         */
        fun openAttendingUserPage(eventId: String)

        /**
         * Called once nobody goes any more, or the guest list is hidden.
         */
        fun removeAttendingColleaguesCell()

        fun updateAttendingColleaguesCell(viewItem: UsersAttendingViewItem)

        /**
         * Only the positive button runs positiveBtnAction.
         */
        fun showAlert(
            @StringRes titleRes: Int? = null,
            @StringRes bodyRes: Int,
            @StringRes negativeBtnRes: Int? = null,
            @StringRes positiveBtnRes: Int,
            positiveBtnAction: (() -> Unit)? = null
        )
    }

    /**
     * Every call arrives on the main thread from the page's lifecycle.
     */
    interface Presenter {
        fun attach(view: View)

        fun detach()

        /** The page was resumed. */
        fun pageResumed()

        /** The details page hosting this page was resumed. */
        fun hostResumed()

        fun pageSelected()
    }
}
