package com.dranotra.mobile.app.event

import java.util.Date

/**
 * Notifications were paused until date; null when paused without an end date.
 */
class NotificationsPausedDateChangedEvent(val date: Date?)
