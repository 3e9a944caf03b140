// Stands in for Lokalise of the SDK com.lokalise.android:sdk (remote localisation: translations
// fetched from the Lokalise service over the app's strings). Only what the app calls: init(context,
// sdkToken, projectId) and setLocale(locale). No translations are fetched: the app's own resources
// are the strings, and setLocale switches them to the given language, as the SDK does for the app's
// locale.
package com.lokalise.sdk

import android.content.Context
import android.util.Log
import java.util.Locale

object Lokalise {

    private const val TAG = "Lokalise"

    private var appContext: Context? = null

    /** Sets up the SDK for the app's Lokalise project. */
    @JvmStatic
    fun init(appContext: Context, sdkToken: String, projectId: String) {
        // The token and project id are ignored here; the SDK uses them to fetch the project's
        // translations.
        this.appContext = appContext.applicationContext ?: appContext
    }

    /**
     * Switches the app to the language of [language], a locale code such as "nl", "en_GB" or "en-GB":
     * the default locale and the configuration of the app's resources. Screens opened after this
     * show their strings in that language (from the app's own resources).
     */
    @JvmStatic
    fun setLocale(language: String) {
        val parts = language.split('_', '-').filter { it.isNotEmpty() }
        if (parts.isEmpty()) {
            Log.w(TAG, "setLocale with an empty locale")
            return
        }
        val locale = if (parts.size > 1) Locale(parts[0], parts[1]) else Locale(parts[0])
        Locale.setDefault(locale)
        val resources = appContext?.resources ?: return
        val configuration = resources.configuration
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
