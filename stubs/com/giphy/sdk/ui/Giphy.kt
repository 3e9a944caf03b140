// Stands in for Giphy of the GIF search SDK com.giphy.sdk:ui (the GIPHY service), not served here.
// Only what the app calls: configure(context, apiKey). The GIF picker (GiphyDialogFragment) searches
// the API stand-in server's GIFs instead of the GIPHY service, so the key is only kept.
package com.giphy.sdk.ui

import android.content.Context

object Giphy {

    /** The API key set by configure; null before. */
    @Volatile
    private var apiKey: String? = null

    /** Sets up the SDK with the app's GIPHY API key. */
    @JvmStatic
    fun configure(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }
}
