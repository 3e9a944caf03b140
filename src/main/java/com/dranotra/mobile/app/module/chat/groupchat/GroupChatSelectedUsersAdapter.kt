package com.dranotra.mobile.app.module.chat.groupchat

import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.chat.groupchat.GroupChatUserGrid.GroupChatUserSelectedGridViewItem

// The strip of colleagues picked for a group chat. The presenters build a new grid item each time
// a colleague is picked or unpicked, so the items are matched by user id.

/**
 * Adds the picked colleague at the end of the strip, unless the colleague is already in it.
 */
fun BasicRecyclerAdapter<GroupChatUserSelectedGridViewItem>.addUser(item: GroupChatUserSelectedGridViewItem) {
    // Matched by id, since each pick builds a new item; a colleague already in the strip is not
    // added twice.
    if (items.any { it.viewData.id == item.viewData.id }) return
    items.add(item)
    // The item went in at the end, so the inserted position is the last one.
    notifyItemInserted(items.size - 1)
}

/**
 * Removes the colleague's item from the strip; a colleague not in it changes nothing.
 */
fun BasicRecyclerAdapter<GroupChatUserSelectedGridViewItem>.removeUser(item: GroupChatUserSelectedGridViewItem) {
    removeUserWithId(item.viewData.id)
}

/**
 * Removes the user's item from the strip; a user not in it changes nothing.
 */
fun BasicRecyclerAdapter<GroupChatUserSelectedGridViewItem>.removeUser(user: User) {
    removeUserWithId(user.id)
}

private fun BasicRecyclerAdapter<GroupChatUserSelectedGridViewItem>.removeUserWithId(userId: String) {
    val index = items.indexOfFirst { it.viewData.id == userId }
    if (index < 0) return
    // Removed from the list before the notify, so the adapter's count already matches.
    items.removeAt(index)
    notifyItemRemoved(index)
}
