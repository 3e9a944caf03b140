package com.dranotra.mobile.app.module.surveys.page

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile

/**
 * Contract between one survey page (SurveyPageFragment) and its presenter.
 */
class SurveyMVPInterfaces {

    interface View {
        fun setupCells(cells: List<ViewItem>)
        fun openImage(attachmentFile: AttachmentFile)
        fun openPdf(path: String)
        /**
         * Takes the YouTube video id, not a url.
         */
        fun openYouTubeVideo(videoId: String)
        fun openVideo(path: String)
        /**
         * True when an answer field gains focus, false when it loses it.
         */
        fun showKeyboard(shouldShow: Boolean)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        /**
         * Builds the cells of the survey screen with the given id.
         */
        fun created(screenId: String)
    }
}
