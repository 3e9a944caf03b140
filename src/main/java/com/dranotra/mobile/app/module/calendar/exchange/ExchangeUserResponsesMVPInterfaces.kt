package com.dranotra.mobile.app.module.calendar.exchange

import androidx.annotation.StringRes
import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of the page listing who can and who cannot take over an exchange.
 */
class ExchangeUserResponsesMVPInterfaces {

    interface View {
        fun startLoading()

        fun stopLoading()

        /**
         * Replaces the whole list; an empty list means there are no answers in either group.
         */
        fun updateList(viewItems: List<ViewItem>)

        fun navigateToProfile(id: String)

        /** Shows the error in place of the list, with a retry. */
        fun handleError(@StringRes titleRes: Int, @StringRes bodyRes: Int)
    }

    interface Presenter {
        fun attachView(view: View)

        fun detachView()

        /** Shows the answers handed over by the details page. */
        fun created()

        /**
         * Only logs the page view; nothing is fetched again.
         */
        fun resumed()

        /** Fetches the answers again. */
        fun refresh()
    }
}
