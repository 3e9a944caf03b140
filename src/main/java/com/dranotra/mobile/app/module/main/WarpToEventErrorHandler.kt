/*
 * Error callback that records the throwable with the crash logger, then ends the activity's
 * loading state.
 */
package com.dranotra.mobile.app.module.main

import com.dranotra.mobile.app.appstate.FACrashLogger

internal class WarpToEventErrorHandler constructor(
    private val activity: MainActivity
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        FACrashLogger.logException(error)
        activity.stopLoading()
    }
}
