/*
 * An unarchive failure is only reported to FACrashLogger, with no change to the UI.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.appstate.FACrashLogger

internal class UnarchiveChatErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        FACrashLogger.logException(e)
    }
}
