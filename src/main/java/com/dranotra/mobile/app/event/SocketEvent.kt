package com.dranotra.mobile.app.event

/**
 * A message from the real-time socket: type is the SocketEventType's text form (for example
 * NOTIFICATION_CREATED) and data the raw JSON payload.
 */
class SocketEvent(val type: String, val data: String)
