package com.dranotra.mobile.app.common

import android.util.Log

/**
 * Thin wrapper around android.util.Log, so the app logs through one place. Callable from Kotlin
 * as Logger.d(...) and from Java as Logger.d(...).
 */
object Logger {

    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    /**
     * Logs a failure that the caller handled (a failed request, for example) with its stack trace.
     */
    @JvmStatic
    fun w(tag: String, throwable: Throwable?) {
        Log.w(tag, throwable?.message ?: "", throwable)
    }

    @JvmStatic
    fun w(tag: String, message: String) {
        Log.w(tag, message)
    }
}
