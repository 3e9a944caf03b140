// Stands in for GiphyDialogFragment of the GIF search SDK com.giphy.sdk:ui: the GIF picker sheet.
// Only what the app calls: newInstance(settings), setGifSelectionListener(listener) and show(...),
// with the GifSelectionListener callbacks. No GIF service is reached, so the picker shows nothing:
// show() adds no dialog and at once tells the listener that the picker was dismissed without a
// selection (onDismissed), as the SDK does when the user closes it.
package com.giphy.sdk.ui.views

import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings

class GiphyDialogFragment : DialogFragment() {

    /** Hears what the user picks in the GIF picker. */
    interface GifSelectionListener {
        /** A GIF was chosen (never, in this stand-in). */
        fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GPHContentType)

        /** The picker closed without a choice. */
        fun onDismissed(selectedContentType: GPHContentType)

        /** The user searched for a term. */
        fun didSearchTerm(term: String)
    }

    companion object {
        private const val TAG = "GiphyDialogFragment"

        @JvmStatic
        fun newInstance(settings: GPHSettings = GPHSettings()): GiphyDialogFragment =
            GiphyDialogFragment().apply { this.settings = settings }
    }

    private var settings: GPHSettings = GPHSettings()
    private var gifSelectionListener: GifSelectionListener? = null

    fun setGifSelectionListener(listener: GifSelectionListener?) {
        gifSelectionListener = listener
    }

    /** Shows nothing: the picker is dismissed at once, with no GIF selected. */
    override fun show(manager: FragmentManager, tag: String?) {
        Log.i(TAG, "GIF picker requested ($tag); no GIF service here, dismissed without a selection")
        gifSelectionListener?.onDismissed(settings.mediaTypeConfig.firstOrNull() ?: GPHContentType.gif)
    }
}
