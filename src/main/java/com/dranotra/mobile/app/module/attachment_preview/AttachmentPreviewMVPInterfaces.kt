package com.dranotra.mobile.app.module.attachment_preview

import android.graphics.Bitmap
import com.dranotra.mobile.app.common.util.mediaPicker.GalleryObject
import com.dranotra.mobile.app.module.attachment_preview.pages.AttachmentPageFragment
import com.dranotra.mobile.app.module.attachment_preview.thumbnails.AttachmentPreviewCell
import java.io.InputStream

/**
 * Contract of the attachment previewer: a pager of photos, videos and GIFs with a row of
 * thumbnails and a "2/5" indicator. Opened on the composer's picked media it can also add,
 * rotate, delete and send them; opened on remote media it can save them to the gallery.
 */
interface AttachmentPreviewMVPInterfaces {

    /**
     * Implemented by the previewer screen. The page, thumbnail and indicator methods below keep it
     * in step with the presenter's list of files.
     */
    interface View {
        /** Shows the edit actions ([canEdit]) and the send button ([sendable]). */
        fun showActionBar(canEdit: Boolean, sendable: Boolean)
        fun showIndicator(show: Boolean)
        fun updatePages(pages: List<AttachmentPageFragment>)
        fun addPages(pages: List<AttachmentPageFragment>)
        fun deletePage(position: Int)
        /**
         * Hands over the whole thumbnail row as cells at once.
         */
        fun updateIndicator(thumbnails: List<AttachmentPreviewCell>)

        /** Moves the selection from [oldPosition] (-1 for none) to [newPosition]. */
        fun selectPage(oldPosition: Int, newPosition: Int, indicator: String)
        /**
         * Each call flips the bars over the pages between shown and hidden.
         */
        fun toggleControls()
        fun refreshToolbar()

        fun openPhotoPicker(selectedItems: ArrayList<GalleryObject>)
        /**
         * url is the current file's and may be null; position names the page to reload once the
         * image is turned.
         */
        fun rotateImage(url: String?, position: Int)
        fun saveImageToGallery(bitmap: Bitmap)
        fun saveVideoToGallery(inputStream: InputStream)
        fun startLoadingDialog()
        fun stopLoadingDialog()

        fun showMaxFilesAlert()
        fun showFileSizeAlert()
        fun showSaveVideoErrorDialog()
        /**
         * Told when a delete removed the only file that was left.
         */
        fun lastItemDeleted()

        /** Closes the previewer, handing back [files] when they were changed. */
        fun exit(files: ArrayList<AttachmentFile>? = null)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()

        /**
         * Shows [files] starting at [initialSelectedIndex]; [canEdit] allows adding, rotating and
         * deleting, [sendable] sending them.
         */
        fun create(files: List<AttachmentFile>, canEdit: Boolean, sendable: Boolean, initialSelectedIndex: Int)
        /**
         * position indexes the files given to create, in the same order.
         */
        fun selectPage(position: Int)
        fun addRequested()
        fun replaceGalleryItems(attachmentFiles: ArrayList<AttachmentFile>)

        /** Adds files picked afterwards; [filesExceedLimit] when some were too big. */
        fun processNewFiles(attachments: List<AttachmentFile>, filesExceedLimit: Boolean)
        fun sendRequested()
        fun rotateRequested()
        fun deleteRequested()
        fun saveMediaRequested()
        fun closeRequested()

        /**
         * These are asked by the view when it builds its actions, so they must answer for the page
         * now selected.
         */
        fun canEdit(): Boolean
        fun canSaveMedia(): Boolean
        fun isCurrentItemPhoto(): Boolean
        fun isCurrentItemPhotoOrVideo(): Boolean

        /** Whether a photo or video is being saved. */
        fun isLoading(): Boolean
    }
}
