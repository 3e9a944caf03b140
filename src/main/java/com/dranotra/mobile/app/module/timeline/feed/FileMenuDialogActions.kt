package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * The menu of a row in the files tab: open the message the file was posted with, or open the
 * file itself with an app of the device.
 */
class FileMenuDialogActions(
    private val presenter: TimelinePresenter,
    private val attachmentViewModel: AttachmentViewModel
) : ActionSheetDialog.DialogActions {

    override fun onActionSelected(key: Int) {
        when (key) {
            R.string.action_see_message_label -> {
                // Nothing happens when the file has no message id.
                attachmentViewModel.messageId?.let { presenter.view.openMessage(it) }
            }
            R.string.action_open_file_label -> {
                // Without a URL there is nothing to open, so the menu just closes.
                val url = attachmentViewModel.fileUrl ?: return
                when (attachmentViewModel.fileType) {
                    // Documents, PDFs, presentations and spreadsheets go to the in-app viewer; any
                    // other type is handed to handleUnknownFile.
                    FileType.Document, FileType.Pdf, FileType.Presentation, FileType.Spreadsheet ->
                        presenter.view.showDocumentViewer(url)
                    else -> presenter.view.handleUnknownFile(url)
                }
            }
        }
    }
}
