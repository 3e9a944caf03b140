package com.dranotra.mobile.app.event

/**
 * The real-time socket reported a new count of unread activities; null counts as 0.
 */
class NotificationCountUpdatePusherEvent(val unreadActivitiesCount: Int?)
