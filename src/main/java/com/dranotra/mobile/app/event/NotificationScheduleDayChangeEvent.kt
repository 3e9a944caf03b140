package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.module.settings.notifications.schedule.NotificationScheduleViewModel

/**
 * The notification schedule of one weekday was edited; dayViewModel replaces the day with the
 * same day in the schedule.
 */
class NotificationScheduleDayChangeEvent(
    val dayViewModel: NotificationScheduleViewModel.NotificationDayScheduleViewModel
)
