package com.dranotra.mobile.app.module.events.details

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import java.util.Date

/**
 * Contract of the event details page: the header (cover image, date, name, extra information and
 * the answer button) above the info and discussion pages.
 */
class EventDetailsMVPInterfaces {

    interface View {
        fun updateHeaderImage(imgURL: String?)

        /**
         * endDate is null for an event that only has a start.
         */
        fun updateHeaderDate(startDate: Date, endDate: Date?, isFullDay: Boolean)

        fun updateHeaderTitle(name: String, @ColorRes textColorRes: Int)

        /** The spots left and the registration deadline; either may be missing. */
        fun updateHeaderSpotsLeftInfo(spotsLeft: Int?, deadline: Date?)

        fun updateHeaderEventCanceledExtraInfo()

        /**
         * The extra line holds either the spots and deadline or the cancellation notice.
         */
        fun showHeaderExtraInfo(shouldShow: Boolean)

        fun showHeaderButton(shouldShow: Boolean)

        /** The answer button before the user answered. */
        fun updateHeaderButtonNeutral()

        fun updateHeaderButtonGoing()

        fun updateHeaderButtonNotGoing()

        /**
         * Shows or hides the progress on the answer button while an answer is being sent.
         */
        fun updateHeaderButtonLoading(isLoading: Boolean)

        fun enableHeaderButton(enabled: Boolean)

        /** A past event the user went to. */
        fun showAttendedChip()

        fun showActionSheet(sheet: ActionSheetDialog)

        /**
         * An alert with an optional title and negative button; a positive action makes it a
         * destructive confirmation.
         */
        fun showAlert(
            @StringRes title: Int? = null,
            @StringRes bodyId: Int,
            @StringRes negBtnId: Int? = null,
            @StringRes posBtnId: Int,
            interfaceCallback: (() -> Unit)? = null
        )
    }

    interface Presenter {
        fun attach(view: View)

        fun detach()

        fun created()

        fun resumed()

        /** Offers "going" and "not going". */
        fun eventButtonClicked()

        /**
         * true answers "going", false answers "not going".
         */
        fun changeAttendanceStatus(isGoing: Boolean)
    }
}
