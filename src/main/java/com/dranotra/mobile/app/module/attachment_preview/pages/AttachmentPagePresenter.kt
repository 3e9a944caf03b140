package com.dranotra.mobile.app.module.attachment_preview.pages

import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile

/**
 * Tells the page how to show its file: photos (and files of an unknown kind) as a zoomable image,
 * videos as their still with a play button, GIFs animated. A page without any url shows nothing.
 */
class AttachmentPagePresenter : AttachmentPageVIPInterfaces.Presenter {

    private var view: AttachmentPageVIPInterfaces.View? = null

    private var thumbUrl: String? = null
    private var url: String? = null
    private var type: AttachmentFile.AttachmentFileType = AttachmentFile.AttachmentFileType.UNKNOWN
    private var isLocal = false

    override fun attachView(view: AttachmentPageVIPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    override fun create(thumbUrl: String?, url: String?, type: String, isLocal: Boolean) {
        this.thumbUrl = thumbUrl
        this.url = url
        // A type name that matches no constant falls back to UNKNOWN, which loads as a photo.
        this.type = AttachmentFile.AttachmentFileType.values().firstOrNull { it.name == type }
            ?: AttachmentFile.AttachmentFileType.UNKNOWN
        this.isLocal = isLocal
        // Loads at once. If attachView has not run yet, view is null and this first load does
        // nothing.
        load()
    }

    override fun refreshPage() {
        load()
    }

    private fun load() {
        val fileUrl = url
        val stillUrl = thumbUrl
        when (type) {
            AttachmentFile.AttachmentFileType.VIDEO -> {
                // A video needs its own url to play, so it shows nothing without one even when a
                // still exists. With no still, the video url stands in for it.
                val videoUrl = fileUrl ?: return
                view?.loadVideoPreview(stillUrl ?: videoUrl, videoUrl, isLocal)
            }
            AttachmentFile.AttachmentFileType.GIF -> {
                // GIFs and photos use the full file first and the still second. With neither,
                // nothing loads.
                view?.loadGif(fileUrl ?: stillUrl ?: return)
            }
            else -> {
                view?.loadPhoto(fileUrl ?: stillUrl ?: return, isLocal)
            }
        }
    }
}
