/*
 * Drives the single-day notification schedule presenter for a Monday that starts switched off with
 * no hours. It switches the day on, opens the start-time picker, and answers it twice.
 * RecordingView keeps the last list shown, the last picker callback and every error text resource.
 * The test checks that switching on fills in 09:00 and 17:00. It also checks that a 17:00 start,
 * equal to the end, is refused with the start-time error and leaves the day unchanged, and that
 * 08:05 is written to the day and to the start row.
 */
package com.dranotra.mobile.app.settings.notifications.schedule.day

import com.dranotra.mobile.app.Application
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel.Day
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel.NotificationDayScheduleViewModel
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationSwitchCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationTimeCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.day.NotificationScheduleDayMVPInterfaces
import com.dranotra.mobile.app.module.settings.notifications.schedule.day.NotificationScheduleDayPresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The page that edits one weekday's notification hours. */
@RunWith(RobolectricTestRunner::class)
class NotificationScheduleDayPresenterTest {

    private class RecordingView : NotificationScheduleDayMVPInterfaces.View {
        var items: List<ViewItem> = emptyList()
        /**
         * Callback from the latest openTimePicker call; invoking it stands in for the user picking
         * an hour and minute.
         */
        var picker: ((Int, Int) -> Unit)? = null
        val errors = mutableListOf<Int>()
        override fun updateToolbarTitle(textRes: Int) {}
        override fun startLoadingDialog() {}
        override fun stopLoadingDialog() {}
        override fun updateList(viewItems: List<ViewItem>) { items = viewItems }
        override fun openTimePicker(selectedHour: Int?, selectedMinute: Int?, callback: (hour: Int, minute: Int) -> Unit) { picker = callback }
        override fun showSaveButton() {}
        override fun showTimeErrorDialog(textRes: Int) { errors += textRes }
        override fun closePage() {}
    }

    @Test
    fun daySwitchedOnGetsDefaultHoursAndAStartTimeNotBeforeTheEndIsRefused() {
        val model = (RuntimeEnvironment.getApplication() as Application).model
        // The presenter edits this object in place, as the asserts on day.startTime and
        // day.endTime show.
        val day = NotificationDayScheduleViewModel(Day.MONDAY, false, null, null)
        val view = RecordingView()
        val presenter = NotificationScheduleDayPresenter(day, model.eventBus, model.analytics)
        presenter.attach(view)
        presenter.created()

        (view.items.single() as NotificationSwitchCell).switchListener(true)
        // filterIsInstance keeps list order, so times[0] is the start row and times[1] the end
        // row.
        val times = view.items.filterIsInstance<NotificationTimeCell>()
        assertEquals(listOf("09:00", "17:00"), times.map { it.selectedTime })

        times[0].action() // the start time row
        // 17:00 is not before the 17:00 end, so the presenter shows the start-time error and keeps
        // 09:00.
        view.picker!!(17, 0)
        assertEquals(listOf(R.string.start_time_error_dialog_body), view.errors)
        assertEquals("09:00", day.startTime)

        // Reuses the stored callback without reopening the picker. 08:05 is before 17:00, so it is
        // accepted.
        view.picker!!(8, 5)
        assertEquals("08:05", day.startTime)
        assertEquals("17:00", day.endTime)
        // Index 0 is the switch cell, so index 1 is the start-time row of the rebuilt list.
        assertEquals("08:05", (view.items[1] as NotificationTimeCell).selectedTime)
    }
}
