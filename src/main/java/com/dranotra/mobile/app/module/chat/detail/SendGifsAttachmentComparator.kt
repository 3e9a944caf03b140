/*
 * Orders GIF attachments by ascending indexAttachmentArray, so indices 2, 0, 1 sort to 0, 1, 2.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.timeline.Attachment

class SendGifsAttachmentComparator : Comparator<Attachment> {
    override fun compare(attachmentA: Attachment, attachmentB: Attachment): Int {
        return compareValues(attachmentA.indexAttachmentArray, attachmentB.indexAttachmentArray)
    }

}
