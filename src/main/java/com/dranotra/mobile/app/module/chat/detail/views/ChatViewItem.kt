package com.dranotra.mobile.app.module.chat.detail.views

import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * A row of the conversation list (a message, a group activity or a day header). The id tells the
 * rows apart when pages of older messages are put before the shown ones; for messages it is the
 * message id.
 */
abstract class ChatViewItem(val id: String, layout: Int) : ViewItem(layout)
