/*
 * Validates a start time chosen in the picker against the fixed end time. An invalid choice shows
 * the start-time error dialog; a valid one stores the zero-padded start with the unchanged end,
 * reveals the save button and refreshes the list.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.day

import com.dranotra.mobile.app.R

internal class StartTimeSelectorAction constructor(private val endTimeHour: Int,
                                                   private val presenter: NotificationScheduleDayPresenter,
                                                   private val startTimeHour: Int,
                                                   private val endTimeMinutes: Int,
                                                   private val endTime: String) : Function2<Int, Int, Unit> {

    override fun invoke(hour: Int, minute: Int) {
        // A later hour fails regardless of minutes; for example, 18:00 against an end of 17:45.
        if (hour > endTimeHour) {
            presenter.view?.showTimeErrorDialog(R.string.start_time_error_dialog_body)
            return
        }

        // the start time has to stay before the end time within the same hour
        if (hour == endTimeHour && minute >= endTimeMinutes) {
            presenter.view?.showTimeErrorDialog(R.string.start_time_error_dialog_body)
            return
        }

        // With an end of 17:45, picking 17:44 passes and is stored as "17:44", while 17:45 fails
        // the check above.
        presenter.dayScheduleViewModel.updateTimes(
            "${if (hour < 10) "0" else ""}$hour:${if (minute < 10) "0" else ""}$minute",
            endTime
        )
        presenter.view?.showSaveButton()
        presenter.view?.updateList(presenter.createViews())
    }
}
