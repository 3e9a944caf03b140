package com.dranotra.mobile.app.event

import com.dranotra.mobile.app.data.model.user.NotificationStatus

/**
 * The notification status (paused or not, and until when) of the user changed.
 */
class UserNotificationStatusChangedEvent(val userId: String, val notificationStatus: NotificationStatus)
