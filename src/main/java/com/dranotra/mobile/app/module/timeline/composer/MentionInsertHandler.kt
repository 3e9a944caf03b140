/*
 * Inserts each picked mention into the input field as a mention, and does nothing when the field
 * is null.
 */
package com.dranotra.mobile.app.module.timeline.composer

import com.dranotra.mobile.app.module.timeline.mentions.UserMentionModel
import com.linkedin.android.spyglass.ui.MentionsEditText

internal class MentionInsertHandler(private val inputField: MentionsEditText?) : (UserMentionModel) -> Unit {

    override fun invoke(mention: UserMentionModel) {
        inputField?.insertMention(mention)
    }
}
