/*
 * Holds the display data for one chat message: its text, sender, two attachment lists, reply
 * preview, reactions and flags, plus a clock time derived from its date.
 */
package com.dranotra.mobile.app.module.chat

import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import java.util.Date

data class MessageViewModel(
    val profileImage: String?,
    val message: String?,
    val date: Date,
    val isReceived: Boolean,
    val attachmentViewModels: ArrayList<AttachmentViewModel>,
    val documentViewModels: ArrayList<AttachmentViewModel>,
    val id: String,
    var isSameAsPreviousUser: Boolean,
    var isSameAsSubsequentUser: Boolean,
    val replyToUserName: String?,
    val replyToMessage: String?,
    val replyToDeleted: Boolean = false,
    val fullName: String,
    val authorId: String,
    val initials: String,
    var isReplyExpanded: Boolean = false,
    val isDeleted: Boolean,
    val isForwarded: Boolean,
    val reactions: List<MessageReaction>,
    val searchQuery: String? = null
) {
    /**
     * Recomputed on every read as 24-hour hours and minutes, for example 14:05.
     */
    val time: String get() {
        return DateHelper.getFormattedDate(date, "HH:mm")
    }
}
