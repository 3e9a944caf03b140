package com.dranotra.mobile.app.module.chat.list.archived

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.module.chat.list.cells.ChatListViewItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog

/**
 * Contract of the archived chats page: the archived conversations, loaded page by page, with their
 * quick actions (unarchive, mute, leave, delete).
 */
class ArchivedChatsMVPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun showError()
        fun showEmptyScreen()

        /**
         * Replaces the list with the first page.
         */
        fun updateConversations(items: List<ChatListViewItem>)

        /**
         * Redraws the row of the item's conversation.
         */
        fun updateConversation(item: ChatListViewItem)
        /**
         * loader is the row shown after the last conversation while a following page loads;
         * removeListLoader takes the same row.
         */
        fun addListLoader(loader: ViewItem)
        fun removeListLoader(loader: ViewItem)
        /**
         * Adds a following page after the rows already shown.
         */
        fun appendToChats(items: List<ChatListViewItem>)
        fun removeConversation(conversationId: String)
        fun openChat(chatId: String, isGroup: Boolean?)
        fun openProfileInfo(id: String)
        fun openGroupInfo(conversationId: String)
        fun openBottomSheet(dialog: ActionSheetDialog)
        fun showActionDialog(name: String, titleId: Int, messageId: Int, positiveId: Int, negativeId: Int, action: () -> Unit)

        /**
         * A row started to be swiped open; the other rows close.
         */
        fun didStartSwiping(conversationId: String)
        fun closePage()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun resumed()

        /**
         * Reloads the list: from the server from the first page, or, when locally is true, from
         * the stored conversations.
         */
        fun refresh(locally: Boolean = false)
        fun scrolledToBottom()

        /**
         * The title of the conversation, as its row shows it; null for an unknown conversation.
         */
        fun getChatName(chatId: String): String?
    }
}
