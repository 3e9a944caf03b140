/*
 * Picks the date for a chat item: the creation time of the wrapped message or conversation
 * activity.
 */
package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.data.model.chat.MessageObject
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.module.chat.ConversationActivityRawData

import java.util.Date

/**
 * Falls back to the wrapper's own createdAt for any other source type or when that value is null.
 */
fun FAObject<*>.getChatMessageDate(): Date =
    when (source) {
        is MessageObject -> (source as MessageObject).createdAt
        is ConversationActivityRawData -> (source as ConversationActivityRawData).createdAt
        else -> null
    } ?: createdAt
