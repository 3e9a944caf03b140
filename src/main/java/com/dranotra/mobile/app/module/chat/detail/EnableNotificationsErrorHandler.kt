/*
 * Logs an enable-notifications failure to the crash logger; no message is shown.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.appstate.FACrashLogger

internal class EnableNotificationsErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        FACrashLogger.logException(error)
    }
}
