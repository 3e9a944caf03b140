/*
 * Reports a failed emoji-reaction add to the crash logger and does nothing else.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.appstate.FACrashLogger

internal object AddEmojiReactionErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        FACrashLogger.logException(error)
    }
}
