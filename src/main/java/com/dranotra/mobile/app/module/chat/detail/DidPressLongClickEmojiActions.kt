/*
 * Handles an emoji picked from the long-press action sheet on a message by asking the presenter to
 * add it, unless the user already chose it.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.chat.MessageReaction
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

class DidPressLongClickEmojiActions (
    private val model: MessageViewModel,
    private val presenter: ChatPresenter
) : ActionSheetDialog.EmojiActions {

    override fun onEmojiSelected(emojiReaction: EmojiReaction) {
        val reaction: MessageReaction? = model.reactions.find { it.shortName == emojiReaction.shortName }
        // A null reaction (no match on short name) counts as not selected, so a new emoji is sent.
        val isSelectedByUser = reaction?.isSelectedByUser == true
        if (!isSelectedByUser) { // User cannot add the same reaction as before
            presenter.addEmojiReaction(model.id, emojiReaction.shortName)
        }
    }

}
