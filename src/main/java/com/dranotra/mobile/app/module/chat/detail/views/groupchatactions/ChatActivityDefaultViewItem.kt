package com.dranotra.mobile.app.module.chat.detail.views.groupchatactions

import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import java.util.Date

/**
 * Base of the rows that tell of something that happened in a group chat (a member added or gone,
 * a rename, an admin change, the group created). The presenter sets date to when it happened, so
 * day headers can be put between the rows.
 */
abstract class ChatActivityDefaultViewItem(id: String, layoutRes: Int) : ChatViewItem(id, layoutRes) {
    /**
     * Null until the presenter sets it; the row never sets it itself.
     */
    var date: Date? = null
}
