package com.dranotra.mobile.app.module.chat.list.overview

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.chat.list.cells.ArchivedChatsCounterCell
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem

// The chat list shows the archived-chats row on top when there are archived chats, then one row
// per conversation, newest first, and a loading card at the end while a page loads.

private fun BasicRecyclerAdapter<ViewItem>.indexOfConversation(conversationId: String): Int =
    items.indexOfFirst { it is ChatListViewItem && it.model.conversationId == conversationId }

/**
 * The first position below the archived-chats row.
 */
private fun BasicRecyclerAdapter<ViewItem>.firstConversationIndex(): Int =
    if (items.firstOrNull() is ArchivedChatsCounterCell) 1 else 0

/**
 * Adds a page of conversations at the end; conversations that already have a row (moved to the
 * top by a new message) are skipped.
 */
internal fun BasicRecyclerAdapter<ViewItem>.addChatModels(newItems: List<ChatListViewItem>) {
    // Each lookup scans every row, so a page costs rows times page size comparisons; the archived
    // row and the loading card never match.
    val toAdd = newItems.filter { indexOfConversation(it.model.conversationId) < 0 }
    if (toAdd.isEmpty()) return
    // Taken before addAll, so the range starts at the first new row: 10 rows plus 3 new ones gives
    // positions 10 to 12.
    val start = items.size
    items.addAll(toAdd)
    notifyItemRangeInserted(start, toAdd.size)
}

/**
 * Shows the archived-chats row on top, replacing the one shown.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateArchivedRow(viewItem: ArchivedChatsCounterCell) {
    if (items.firstOrNull() is ArchivedChatsCounterCell) {
        // Replaced in place so there is never a second archived row; firstConversationIndex looks
        // only at position 0.
        items[0] = viewItem
        notifyItemChanged(0)
    } else {
        items.add(0, viewItem)
        notifyItemInserted(0)
    }
}

internal fun BasicRecyclerAdapter<ViewItem>.removeArchivedRow() {
    val index = items.indexOfFirst { it is ArchivedChatsCounterCell }
    if (index < 0) return
    items.removeAt(index)
    notifyItemRemoved(index)
}

/**
 * Moves the conversation's row to the top of the conversations with the new item. oldIndex is
 * where the presenter had the conversation (-1 or null when it had none); the row is looked up by
 * conversation id, since the list also holds the archived-chats row.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateItem(item: ChatListViewItem, oldIndex: Int?) {
    // Removed before inserting, so the old row cannot shift the insert position. With the archived
    // row at 0 and the conversation at 5, the row is removed at 5 and inserted at 1.
    val current = indexOfConversation(item.model.conversationId)
    if (current >= 0) {
        items.removeAt(current)
        notifyItemRemoved(current)
    }
    val top = firstConversationIndex()
    items.add(top, item)
    notifyItemInserted(top)
}

/**
 * Redraws the conversation's row with the new item where it is; a conversation without a row is
 * not added.
 */
internal fun BasicRecyclerAdapter<ViewItem>.updateItemSameIndex(item: ChatListViewItem) {
    val index = indexOfConversation(item.model.conversationId)
    if (index < 0) return
    items[index] = item
    notifyItemChanged(index)
}

/**
 * Does nothing when no archived row is shown.
 */
internal fun BasicRecyclerAdapter<ViewItem>.increaseArchiveCount() {
    (items.firstOrNull { it is ArchivedChatsCounterCell } as? ArchivedChatsCounterCell)?.increaseArchiveCount()
}

internal fun BasicRecyclerAdapter<ViewItem>.decreaseArchiveCount() {
    (items.firstOrNull { it is ArchivedChatsCounterCell } as? ArchivedChatsCounterCell)?.decreaseArchiveCount()
}

internal fun BasicRecyclerAdapter<ViewItem>.removeConversation(conversationId: String) {
    val index = indexOfConversation(conversationId)
    if (index < 0) return
    items.removeAt(index)
    notifyItemRemoved(index)
}
