package com.dranotra.mobile.app.module.calendar

/**
 * Contract of the calendar tab: the week pager with its filter bar. The week pages have their own
 * contract, CalendarPageMVPInterfaces.
 */
class CalendarMVPInterfaces {

    interface View {
        /**
         * Shows the filter chips: each pair is a label resource and whether that filter is on. With
         * withAll an "all" chip comes first. filterActions gets the tapped label and whether it was
         * the "all" chip, which resets the filters.
         */
        fun updateFilterBar(
            withAll: Boolean,
            filterItems: List<Pair<Int, Boolean>>,
            filterActions: (Int, Boolean) -> Unit
        )
    }

    interface Presenter {
        fun attachView(view: View)

        /**
         * Also clears the presenter's subscriptions.
         */
        fun detachView()

        /**
         * Loads the stored filters for the current organisation and builds the filter bar.
         */
        fun created()

        /**
         * Whether the user may offer shifts for exchange, which shows the new-exchange action.
         */
        fun hasFlexchange(): Boolean
    }
}
