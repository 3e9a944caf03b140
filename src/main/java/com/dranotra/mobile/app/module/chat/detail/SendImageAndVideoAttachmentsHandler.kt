/*
 * Puts uploaded image and video attachments in index order and passes their ids, in that order, to
 * the presenter's polling.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.timeline.Attachment

internal class SendImageAndVideoAttachmentsHandler(
    private val presenter: ChatPresenter
) : (MutableList<Attachment>) -> Unit {

    override fun invoke(attachments: MutableList<Attachment>) {
        // Zero or one item needs no sort; the caller's list is sorted in place.
        if (attachments.size > 1) {
            attachments.sortWith(SendImageAndVideoAttachmentComparator())
        }

        val attachmentIds = attachments.map { it.id }

        presenter.pollProcessing(attachmentIds)
    }
}
