/*
 * Validates an end time chosen in the picker against the fixed start time. An invalid choice shows
 * the end-time error dialog; a valid one stores the range, reveals the save button and rebuilds
 * the list.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.day

import com.dranotra.mobile.app.R

internal class EndTimeSelectorAction constructor(private val startTimeHour: Int,
                                                 private val presenter: NotificationScheduleDayPresenter,
                                                 private val startTimeMinutes: Int,
                                                 private val startTime: String) : Function2<Int, Int, Unit> {

    override fun invoke(hour: Int, minute: Int) {
        if (hour < startTimeHour) {
            presenter.view?.showTimeErrorDialog(R.string.end_time_error_dialog_body)
            return
        }

        // An equal time is rejected as well, so with a start of 09:30, picking 09:30 fails and
        // 09:31 passes.
        if (hour == startTimeHour && minute <= startTimeMinutes) {
            presenter.view?.showTimeErrorDialog(R.string.end_time_error_dialog_body)
            return
        }

        // Each part is zero-padded, so hour 7 and minute 5 are stored as "07:05".
        presenter.dayScheduleViewModel.updateTimes(
            startTime,
            "${if (hour < 10) "0" else ""}$hour:${if (minute < 10) "0" else ""}$minute"
        )
        presenter.view?.showSaveButton()
        presenter.view?.updateList(presenter.createViews())
    }
}
