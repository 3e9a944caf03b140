package com.dranotra.mobile.app.module.timeline.composer.cells

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.timeline.composer.PollComposerViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * What the poll preview in the composer asks for: its menu, and editing or removing the poll.
 */
interface PollPreviewActions {
    /**
     * The preview builds the sheet; the host displays it.
     */
    fun showDialog(dialog: ActionSheetDialog)
    /**
     * Passes the preview item itself, so the host knows which row to remove.
     */
    fun deletePoll(viewItem: ViewItem)
    fun editPoll(pollViewModel: PollComposerViewModel)
}
