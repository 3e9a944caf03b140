package com.dranotra.mobile.app.module.settings.notifications.schedule.day

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.event.NotificationScheduleDayChangeEvent
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationSwitchCell
import com.dranotra.mobile.app.module.settings.notifications.schedule.cells.NotificationTimeCell

/**
 * Edits one weekday of the notification schedule. Changes stay in [dayScheduleViewModel] (a copy
 * made by the overview) until save posts them as a NotificationScheduleDayChangeEvent; the
 * overview then stores the whole schedule.
 *
 * [view] and [dayScheduleViewModel] are read by the time selector actions, which validate a
 * picked time and rebuild the list through [createViews].
 */
class NotificationScheduleDayPresenter(
    val dayScheduleViewModel: NotificationScheduleViewModel.NotificationDayScheduleViewModel,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics
) : NotificationScheduleDayMVPInterfaces.Presenter {

    /**
     * Public because the time selector actions reach the view through it.
     */
    var view: NotificationScheduleDayMVPInterfaces.View? = null

    override fun attach(view: NotificationScheduleDayMVPInterfaces.View) {
        this.view = view
    }

    override fun detach() {
        view = null
    }

    override fun created() {
        view?.updateToolbarTitle(dayScheduleViewModel.day.textRes)
        view?.updateList(createViews())
    }

    /**
     * The list is built in created and rebuilt after each change, so resume has nothing to redo.
     */
    override fun resumed() {
    }

    /**
     * Hands the edited day to the overview and closes the page.
     */
    override fun onSaveClicked() {
        // The event carries this same edited object. The overview then stores the whole schedule.
        eventBus.post(NotificationScheduleDayChangeEvent(dayScheduleViewModel))
        view?.closePage()
    }

    /**
     * The day switch, followed by the start and end time rows while the day is on.
     */
    fun createViews(): List<ViewItem> {
        val viewItems = mutableListOf<ViewItem>()

        viewItems.add(NotificationSwitchCell(R.string.notification_schedule_day_switch_label, dayScheduleViewModel.enabled) { isEnabled ->
            onDayEnabledChanged(isEnabled)
        })

        if (dayScheduleViewModel.enabled) {
            // The defaults are shown only. A day that is on but has null hours keeps null in
            // storage until the switch sets them.
            val startTime = dayScheduleViewModel.startTime ?: DEFAULT_START_TIME
            val endTime = dayScheduleViewModel.endTime ?: DEFAULT_END_TIME

            viewItems.add(NotificationTimeCell(R.string.notification_schedule_start_time_label, startTime) {
                // The lambdas capture the times shown when the list was built. This is why every
                // change rebuilds the list.
                openStartTimePicker(startTime, endTime)
            })
            viewItems.add(NotificationTimeCell(R.string.notification_schedule_end_time_label, endTime) {
                openEndTimePicker(startTime, endTime)
            })
        }

        return viewItems
    }

    /**
     * A day switched on without hours gets the default hours, so both time rows have a value.
     */
    private fun onDayEnabledChanged(isEnabled: Boolean) {
        dayScheduleViewModel.enabled = isEnabled
        // enabled is set first: while a day is off, both getters read null, so checking them
        // before would replace stored hours with the defaults.
        if (isEnabled && (dayScheduleViewModel.startTime == null || dayScheduleViewModel.endTime == null)) {
            dayScheduleViewModel.updateTimes(
                dayScheduleViewModel.startTime ?: DEFAULT_START_TIME,
                dayScheduleViewModel.endTime ?: DEFAULT_END_TIME
            )
        }

        // The save button appears with the first change.
        view?.showSaveButton()
        view?.updateList(createViews())
    }

    private fun openStartTimePicker(startTime: String, endTime: String) {
        val (startHour, startMinute) = parseTime(startTime)
        val (endHour, endMinute) = parseTime(endTime)

        view?.openTimePicker(startHour, startMinute,
            StartTimeSelectorAction(endHour ?: 23, this, startHour ?: 0, endMinute ?: 59, endTime))
    }

    private fun openEndTimePicker(startTime: String, endTime: String) {
        val (startHour, startMinute) = parseTime(startTime)
        val (endHour, endMinute) = parseTime(endTime)

        view?.openTimePicker(endHour, endMinute,
            EndTimeSelectorAction(startHour ?: 0, this, startMinute ?: 0, startTime))
    }

    /**
     * Splits "HH:mm" into hour and minute; a part that is not a number comes back null.
     */
    private fun parseTime(time: String): Pair<Int?, Int?> {
        val parts = time.split(":")
        // "09:30" gives (9, 30), " 9: 05" gives (9, 5), "9" gives (9, null), and "ab:cd" gives
        // (null, null).
        return Pair(parts.getOrNull(0)?.trim()?.toIntOrNull(), parts.getOrNull(1)?.trim()?.toIntOrNull())
    }

    companion object {
        /**
         * Used both for display and when a day is switched on without hours.
         */
        private const val DEFAULT_START_TIME = "09:00"
        private const val DEFAULT_END_TIME = "17:00"
    }
}
