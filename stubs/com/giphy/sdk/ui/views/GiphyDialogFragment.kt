// Stands in for GiphyDialogFragment of the GIF search SDK com.giphy.sdk:ui: the GIF picker, as a
// dialog with a search field and one row per GIF (its image and title). The GIPHY service can't be
// had here, so the GIFs come from the API stand-in server's GIF search (GET giphy/v1/gifs/search?q=,
// the seeded GIFs whose title holds the term; all of them before a search) at the app's base URL
// (NetworkClient.resolveBaseUrl: the dranotra.api.url property, else api_base_url). A search calls
// didSearchTerm; tapping a row calls onGifSelected with that GIF (no confirmation step) and closes
// the picker; closing it without a choice calls onDismissed.
// Only what the app calls: newInstance(settings), setGifSelectionListener(listener) and show(...),
// with the GifSelectionListener callbacks.
package com.giphy.sdk.ui.views

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.dranotra.mobile.app.data.NetworkClient
import com.giphy.sdk.core.models.Image
import com.giphy.sdk.core.models.Images
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.GPHSettings
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

class GiphyDialogFragment : DialogFragment() {

    /** Hears what the user picks in the GIF picker. */
    interface GifSelectionListener {
        /** A GIF was chosen. */
        fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GPHContentType)

        /** The picker closed without a choice. */
        fun onDismissed(selectedContentType: GPHContentType)

        /** The user searched for a term. */
        fun didSearchTerm(term: String)
    }

    companion object {
        private const val TAG = "GiphyDialogFragment"
        private val client by lazy { OkHttpClient() }

        @JvmStatic
        fun newInstance(settings: GPHSettings = GPHSettings()): GiphyDialogFragment =
            GiphyDialogFragment().apply { this.settings = settings }
    }

    /**
     * Only mediaTypeConfig is read here, for onDismissed; theme, gridType and confirmationRequired
     * are ignored, while the SDK's picker applies them.
     */
    private var settings: GPHSettings = GPHSettings()
    private var gifSelectionListener: GifSelectionListener? = null
    private var rows: LinearLayout? = null
    private var searchTerm: String? = null
    /** Counts the searches sent, so that an answer to an older one is dropped. */
    private var searches = 0
    private var selected = false

    fun setGifSelectionListener(listener: GifSelectionListener?) {
        gifSelectionListener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val field = EditText(context).apply {
            id = android.R.id.edit
            hint = "Search GIPHY"
            setSingleLine()
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            setOnEditorActionListener { _, actionId, _ ->
                (actionId == EditorInfo.IME_ACTION_SEARCH).also { if (it) search(text.toString().trim()) }
            }
        }
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        rows = list
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(field)
            addView(ScrollView(context).apply { addView(list) })
        }
        load("")
        return Dialog(context).apply {
            setContentView(content)
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun search(term: String) {
        searchTerm = term
        gifSelectionListener?.didSearchTerm(term)
        load(term)
    }

    /** Asks the server for the GIFs matching [term], off the main thread, and shows them. */
    private fun load(term: String) {
        val search = ++searches
        val url = NetworkClient.resolveBaseUrl(requireContext()).toHttpUrl().newBuilder()
            .addPathSegments("giphy/v1/gifs/search").addQueryParameter("q", term).build()
        Thread {
            val gifs = runCatching {
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    JsonParser.parseString(response.body!!.string()).asJsonObject.getAsJsonArray("data").map { media(it.asJsonObject) }
                }
            }.onFailure { Log.w(TAG, "GIF search failed", it) }.getOrNull()
            Handler(Looper.getMainLooper()).post { if (search == searches && isAdded) show(gifs) }
        }.start()
    }

    private fun media(json: JsonObject): Media {
        val original = json.getAsJsonObject("images").getAsJsonObject("original")
        return Media(json.get("id").asString, json.get("title").asString,
            Images(Image(original.get("url").asString, original.get("width").asInt, original.get("height").asInt)))
    }

    /** One row per GIF, or a line saying that none was found (null: the search failed). */
    private fun show(gifs: List<Media>?) {
        val list = rows ?: return
        list.removeAllViews()
        if (gifs.isNullOrEmpty()) {
            list.addView(TextView(list.context).apply { text = if (gifs == null) "GIFs could not be loaded" else "No GIFs found" })
        }
        val size = (48 * resources.displayMetrics.density).toInt()
        gifs?.forEach { media ->
            list.addView(LinearLayout(list.context).apply {
                gravity = Gravity.CENTER_VERTICAL
                addView(ImageView(context).also { Glide.with(this@GiphyDialogFragment).asGif().load(media.images.original?.gifUrl).into(it) },
                    LinearLayout.LayoutParams(size, size))
                addView(TextView(context).apply { text = media.title; setPadding(size / 4, 0, 0, 0) })
                setOnClickListener { select(media) }
            })
        }
    }

    private fun select(media: Media) {
        selected = true
        // Always reports gif, unlike the SDK, which reports the content type the GIF was picked
        // from.
        gifSelectionListener?.onGifSelected(media, searchTerm, GPHContentType.gif)
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Reports the first configured type instead of the one being shown when the picker closed,
        // as the SDK does.
        if (!selected) gifSelectionListener?.onDismissed(settings.mediaTypeConfig.firstOrNull() ?: GPHContentType.gif)
    }
}
