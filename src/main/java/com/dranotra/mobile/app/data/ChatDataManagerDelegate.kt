package com.dranotra.mobile.app.data

import com.dranotra.mobile.app.data.model.timeline.FAObject

/**
 * Told by ChatDataManager about messages that reach a conversation through the manager itself
 * (a message or attachment the user just sent). Calls may come from a background thread.
 */
interface ChatDataManagerDelegate {
    fun didReceiveNewMessage(message: FAObject<*>, isSentBySelf: Boolean)
}
