package com.dranotra.mobile.app.module.calendar.shift

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem
import java.util.Date

/**
 * Contract of the details of one of the user's shifts, with a button to offer it for exchange or
 * to open its exchange.
 */
class ShiftDetailsMVPInterfaces {

    interface View {
        /**
         * Replaces the whole list.
         */
        fun setupList(viewItems: List<ViewItem>)

        /**
         * Shows or hides the button under the list; a null text or action leaves that part as it
         * is.
         */
        fun setupButton(@StringRes buttonText: Int?, action: (() -> Unit)?, isVisible: Boolean)

        /**
         * The exchange is looked up in the community given by networkId, so both ids are required.
         */
        fun navigateToExchange(exchangeId: String, networkId: String)

        /** Opens the add-exchange form filled in from the shift. */
        fun navigateToNewExchange(
            shiftId: String?,
            startTime: Date,
            endTime: Date?,
            networkId: String?,
            functionId: String?,
            notes: String?,
            fromPMTSchedule: Boolean
        )
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        /**
         * Builds the list and the button once; later changes come only through bus events.
         */
        fun created()

        fun resumed()
    }
}
