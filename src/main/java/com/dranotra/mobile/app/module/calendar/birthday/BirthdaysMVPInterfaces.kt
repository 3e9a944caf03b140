package com.dranotra.mobile.app.module.calendar.birthday

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of the list of the colleagues who have their birthday on one day of the calendar.
 */
class BirthdaysMVPInterfaces {

    interface View {
        fun setupList(viewItems: List<ViewItem>)

        fun navigateToProfile(userId: String)
    }

    /**
     * created builds the list once. Row taps reach the view only while it is attached.
     */
    interface Presenter {
        fun attach(view: View)

        fun detach()

        fun created()
    }
}
