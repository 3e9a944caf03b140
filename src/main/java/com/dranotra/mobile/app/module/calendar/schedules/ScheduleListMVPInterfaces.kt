package com.dranotra.mobile.app.module.calendar.schedules

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract of the schedules of one week: per community, the functions whose schedule (a PDF) can be
 * opened.
 */
class ScheduleListMVPInterfaces {

    interface View {
        /** The toolbar title is the week number. */
        fun setToolbarTitle(weekNumber: String)

        fun startLoading()

        fun stopLoading()

        /**
         * Shown in place of the list when the week has no schedules.
         */
        fun showEmptyList()

        fun updateList(viewItems: List<ViewItem>)

        /** Opens the schedule's PDF. */
        fun openSchedule(pdfURL: String)
    }

    interface Presenter {
        fun attach(view: View)

        fun detach()

        /**
         * Loads the week's schedules when the page is created.
         */
        fun created()

        /**
         * Called each time the page comes back.
         */
        fun resumed()

        /** Drops the week's cached schedules and fetches them again. */
        fun refresh()
    }
}
