package com.dranotra.mobile.app.event

/**
 * The number of scheduled messages changed to noOfMessagesEvent.
 */
class UpdateScheduledMessagesEvent(val noOfMessagesEvent: Int)
