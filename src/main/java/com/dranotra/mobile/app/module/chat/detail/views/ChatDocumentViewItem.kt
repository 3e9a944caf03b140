package com.dranotra.mobile.app.module.chat.detail.views

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.composer.FileType

/**
 * Base of the file rows inside a chat message, sent or received.
 */
abstract class ChatDocumentViewItem(layout: Int) : ViewItem(layout) {

    /**
     * The icon of the file type and the colour resource of the icon's background; a null or
     * unmatched type gets the unknown-file icon and colour.
     */
    internal fun getDocumentIcon(fileType: FileType?): Pair<Int, Int> {
        // The first of the pair is a drawable, the second a colour resource.
        return when (fileType) {
            // GIFs share the photo icon and colour.
            FileType.Image, FileType.Gif -> R.drawable.ic_document_photo to R.color.document_image_background
            FileType.Video -> R.drawable.ic_document_video to R.color.document_video_background
            FileType.Audio -> R.drawable.ic_document_audio to R.color.document_audio_background
            FileType.Document -> R.drawable.ic_document_doc to R.color.document_doc_background
            FileType.Presentation -> R.drawable.ic_document_presentation to R.color.document_presentation_background
            FileType.Spreadsheet -> R.drawable.ic_document_xls to R.color.document_spreadsheet_background
            FileType.Pdf -> R.drawable.ic_document_pdf to R.color.document_pdf_background
            else -> R.drawable.ic_document_unknown to R.color.document_unknown_background
        }
    }
}
