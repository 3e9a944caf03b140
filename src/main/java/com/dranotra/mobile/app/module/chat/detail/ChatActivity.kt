package com.dranotra.mobile.app.module.chat.detail

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.module.chat.detail.views.ChatMessageViewItem
import com.dranotra.mobile.app.module.chat.detail.views.ChatViewItem
import com.dranotra.mobile.app.module.chat.detail.views.groupchatactions.NewGroupschatCreatedViewItem

internal fun BasicRecyclerAdapter<ChatViewItem>.addMessage(newMessages: List<ChatViewItem>) {
    // Redraws the current last item before new ones follow it; on an empty list this passes -1.
    notifyItemChanged(items.lastIndex)
    addAll(newMessages)
}

/**
 * Messages are added one at a time so each is compared with the message added just before it,
 * including earlier ones from this same batch.
 */
internal fun BasicRecyclerAdapter<ChatViewItem>.appendMessages(newMessages: List<ChatViewItem>) {
    newMessages.forEach {
        if (it is ChatMessageViewItem && items.lastOrNull() is ChatMessageViewItem) {
            val last: ChatMessageViewItem = items.last() as ChatMessageViewItem
            val latest: ChatMessageViewItem = it as ChatMessageViewItem
            val isSameUser = last.item.authorId == latest.item.authorId
            last.item.isSameAsSubsequentUser = isSameUser
            latest.item.isSameAsPreviousUser = isSameUser

        }
        addAll(mutableListOf(it))
    }
}

/**
 * Inserts only messages whose id is not already shown, keeping their order, ahead of the current
 * first item.
 */
internal fun BasicRecyclerAdapter<ChatViewItem>.prependMessages(newMessages: List<ChatViewItem>) {
    // Skip messages that are already shown
    val distinct = newMessages.filter { chat -> items.none { chat.id == it.id } }
    // The grouping flags are compared against the last incoming message even if that message is
    // already shown and gets filtered out of distinct below.
    if (newMessages.lastOrNull() is ChatMessageViewItem && items.firstOrNull() is ChatMessageViewItem) {
        val last = newMessages.last() as ChatMessageViewItem
        val latest = items.first() as ChatMessageViewItem
        val isSameUser = latest.item.authorId == last.item.authorId
        last.item.isSameAsSubsequentUser = isSameUser
        latest.item.isSameAsPreviousUser = isSameUser
        // The former first item is redrawn because its grouping flag changed; the inserted items
        // are drawn fresh.
        update(latest)
    }
    insertAll(distinct, 0)
}

internal fun BasicRecyclerAdapter<ChatViewItem>.updateConversationName(title: String) {
    val receivedMessage = items.firstOrNull {
        it is NewGroupschatCreatedViewItem
    }
    receivedMessage?.let {

        val newGroupschatCreatedViewItem = it as NewGroupschatCreatedViewItem
        newGroupschatCreatedViewItem.data.groupName = title
        update(it)
    }
}

internal fun BasicRecyclerAdapter<ChatViewItem>.refreshMessageView(messageId: String) {
    val index = items.indexOfFirst { it is ChatMessageViewItem && it.item.id == messageId }
    if (index == -1) return
    notifyItemChanged(index)
}

fun BasicRecyclerAdapter<ChatViewItem>.updateMessageView(
    messageId: String,
    newMessage: ChatViewItem
) {
    val index = items.indexOfFirst { it is ChatMessageViewItem && it.item.id == messageId }
    if (index == -1) return
    // Replaces the item at the same position, so the list size and order stay unchanged.
    items.set(index, newMessage)
    notifyItemChanged(index)
}
