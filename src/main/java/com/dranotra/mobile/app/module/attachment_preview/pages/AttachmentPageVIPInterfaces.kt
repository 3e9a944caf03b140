package com.dranotra.mobile.app.module.attachment_preview.pages

/**
 * Contract of one page of the attachment previewer: the presenter decides from the file type how
 * the page shows its file.
 */
class AttachmentPageVIPInterfaces {

    interface View {
        /**
         * url is never null. The presenter passes the file, or the still when there is no file.
         */
        fun loadPhoto(url: String, isLocal: Boolean)

        /** Shows the video's still ([previewUrl]) with a play button that plays [videoUrl]. */
        fun loadVideoPreview(previewUrl: String, videoUrl: String, isLocal: Boolean)
        /**
         * Takes no isLocal flag, unlike the photo and video loads.
         */
        fun loadGif(url: String)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        /**
         * [type] is the name of an AttachmentFile.AttachmentFileType ("PHOTO", "VIDEO", "GIF",
         * "UNKNOWN").
         */
        fun create(thumbUrl: String?, url: String?, type: String, isLocal: Boolean)

        /** Loads the page again, as after its photo was rotated. */
        fun refreshPage()
    }
}
