package com.dranotra.mobile.app.appstate

import android.util.Log

/**
 * Stand-in for the crash-logging service: records handled exceptions and the signed-in user id in
 * the device log (tag "FACrashLogger") instead of sending them to a crash-reporting backend.
 * Nothing leaves the device.
 */
object FACrashLogger {

    private const val TAG = "FACrashLogger"

    /**
     * The user id that later reports are attributed to; null after logout or before login.
     */
    @Volatile
    private var userIdentifier: String? = null

    @JvmStatic
    fun setUserIdentifier(userId: String?) {
        // @Volatile, so an id set on login is seen by reports logged from other threads.
        userIdentifier = userId
    }

    /**
     * Records a handled exception. A null throwable is ignored.
     */
    @JvmStatic
    fun logException(throwable: Throwable?) {
        if (throwable == null) return
        Log.e(TAG, "Non-fatal exception (user: ${userIdentifier ?: "-"})", throwable)
    }

    /**
     * Records a failed request with its context: who (the e-mail typed at login, when known), where
     * (screen and method), and what the server answered (raw response text and status code).
     */
    @JvmStatic
    fun logCustomException(
        email: String?,
        screen: String,
        method: String,
        response: String?,
        code: String?,
        throwable: Throwable?
    ) {
        // Null email, code or response still yield a line ("-" or empty). With a null throwable,
        // Log.e writes only the description.
        val description = "screen=$screen, method=$method, email=${email ?: "-"}, " +
            "code=${code.orEmpty()}, response=${response.orEmpty()}, user=${userIdentifier ?: "-"}"
        Log.e(TAG, description, throwable)
    }
}
