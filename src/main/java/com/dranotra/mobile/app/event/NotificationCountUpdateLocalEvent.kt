package com.dranotra.mobile.app.event

/**
 * The stored count of unseen notifications was changed by the app itself (for example after
 * marking them seen); badges read it again.
 */
class NotificationCountUpdateLocalEvent
