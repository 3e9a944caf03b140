/*
 * Logs an archive-chat failure to the crash logger; no message is shown.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.appstate.FACrashLogger

internal class ArchiveChatErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        FACrashLogger.logException(error)
    }
}
