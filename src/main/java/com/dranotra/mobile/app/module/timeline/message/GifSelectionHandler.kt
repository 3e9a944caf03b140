package com.dranotra.mobile.app.module.timeline.message

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.giphy.sdk.core.models.Media
import com.giphy.sdk.ui.GPHContentType
import com.giphy.sdk.ui.views.GiphyDialogFragment

/**
 * Hands a GIF picked in the Giphy dialog to the detail screen's presenter as the comment's
 * attachment (its original rendition, named after the GIF's title).
 */
class GifSelectionHandler(
    private val fragment: MessageDetailFragment
) : GiphyDialogFragment.GifSelectionListener {

    override fun onGifSelected(media: Media, searchTerm: String?, selectedContentType: GPHContentType) {
        // A GIF without an original rendition URL is ignored and never reaches the presenter.
        val url = media.images.original?.gifUrl ?: return
        // When the fragment has no presenter, the pick is dropped.
        fragment.presenter?.didSelectGif(
            AttachmentFile(
                fileURL = url,
                thumbURL = url,
                fileType = AttachmentFile.AttachmentFileType.GIF,
                fileName = media.title
            )
        )
    }

    /**
     * Dismissing the dialog or searching in it needs no action here.
     */
    override fun onDismissed(selectedContentType: GPHContentType) {
    }

    override fun didSearchTerm(term: String) {
    }
}
