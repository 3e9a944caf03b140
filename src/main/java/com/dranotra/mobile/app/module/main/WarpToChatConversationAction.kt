/*
 * Callable that opens the chat with the given id, but only when the chat list is the top screen;
 * otherwise it does nothing.
 */
package com.dranotra.mobile.app.module.main

import com.dranotra.mobile.app.module.chat.list.overview.ChatListFragment

internal class WarpToChatConversationAction constructor(
    private val activity: MainActivity,
    private val chatId: String
) : () -> Unit {

    override fun invoke() {
        if (activity.fragNavController.currentFrag is ChatListFragment) {
            (activity.fragNavController.currentFrag as ChatListFragment).openChat(chatId, null)
        }
    }
}
