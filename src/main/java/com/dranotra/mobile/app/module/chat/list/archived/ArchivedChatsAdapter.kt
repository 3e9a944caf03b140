package com.dranotra.mobile.app.module.chat.list.archived

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem

/**
 * Closes the swiped-open rows of every conversation but the given one, so only one row shows its
 * actions at a time.
 */
fun BasicRecyclerAdapter<ViewItem>.closeOtherLayouts(conversationId: String) {
    // Only conversation rows are looked at; the given conversation's row is left as it is.
    items.filterIsInstance<ChatListViewItem>()
        .filter { it.model.conversationId != conversationId && it.isSwipeLayoutOpened }
        .forEach { it.closeSwipeLayout() }
}

/**
 * Replaces the row of the item's conversation in place; a conversation without a row is not
 * added.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateConversation(item: ChatListViewItem) {
    // Matched by conversation id, because the new item is a different instance from the one shown.
    val index = items.indexOfFirst { it is ChatListViewItem && it.model.conversationId == item.model.conversationId }
    if (index < 0) return
    // The row is swapped before the notify, so the redraw binds the new item.
    items[index] = item
    notifyItemChanged(index)
}

/**
 * Removes the row of the conversation, if it has one.
 */
internal fun BasicRecyclerAdapter<ViewItem>.removeConversation(conversationId: String) {
    val index = items.indexOfFirst { it is ChatListViewItem && it.model.conversationId == conversationId }
    if (index < 0) return
    // Removed before the notify, so positions after it shift by one.
    items.removeAt(index)
    notifyItemRemoved(index)
}
