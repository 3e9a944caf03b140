package com.dranotra.mobile.app.module.main

import com.dranotra.mobile.app.appstate.FACrashLogger
import com.ncapdevi.fragnav.FragNavLogger

/**
 * Hands the errors FragNav recovers from (for example a saved tab state it cannot restore) to the
 * crash logger, so they are recorded instead of being lost.
 */
internal class FragNavLoggerImpl : FragNavLogger {

    /**
     * Only the throwable is recorded. The message is not passed on, so any detail that appears
     * only in the message is not logged.
     */
    override fun error(message: String, throwable: Throwable) {
        FACrashLogger.logException(throwable)
    }
}
