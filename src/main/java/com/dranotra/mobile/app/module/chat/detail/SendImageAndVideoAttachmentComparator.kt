/*
 * Orders image and video attachments by ascending indexAttachmentArray; equal indices compare as
 * 0, so a stable sort keeps their order.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.timeline.Attachment

class SendImageAndVideoAttachmentComparator : Comparator<Attachment> {
    override fun compare(attachmentA: Attachment, attachmentB: Attachment): Int {
        return compareValues(attachmentA.indexAttachmentArray, attachmentB.indexAttachmentArray)
    }

}
