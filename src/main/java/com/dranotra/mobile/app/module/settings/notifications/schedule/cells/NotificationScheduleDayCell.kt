/*
 * Renders one day row of the notification schedule list. The title comes from the day's text
 * resource, and the subtitle shows the start–end range or, failing that, the enabled-status text;
 * tapping the row runs the supplied action.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NotificationScheduleDayCellBinding
import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel

/**
 * This class is used to create the view for the days cell
 * which is used in the settings page.
 */
class NotificationScheduleDayCell(
    private val notificationDayScheduleViewModel: NotificationScheduleViewModel.NotificationDayScheduleViewModel,
    val action: (() -> Unit)
) : ViewItem(R.layout.notification_schedule_day_cell) {

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled row view, and binds fresh only when none
        // exists.
        val binding = DataBindingUtil.findBinding<NotificationScheduleDayCellBinding>(view) ?:
        NotificationScheduleDayCellBinding.bind(view)

        binding.itemContainer.setOnClickListener { action() }

        with(notificationDayScheduleViewModel) {
            binding.itemTitle.setText(day.textRes)
            // Both times must be non-null to show a range such as "08:00 - 17:30"; if either is
            // missing, the status string is shown instead.
            binding.subtitle.text = if (startTime != null && endTime != null) "$startTime - $endTime" else view.context.getString(enabledStatusRes)
        }
    }
}
