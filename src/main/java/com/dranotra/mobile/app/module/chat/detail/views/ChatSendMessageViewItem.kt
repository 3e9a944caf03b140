/*
 * Binds a message the current user sent: the text bubble or the removed placeholder, the quoted
 * reply, the attachment previews, the file rows and the reaction chips. bind styles the text and
 * calls bindReply and bindAttachments only for a message that is not deleted. For a deleted
 * message it hides the reply, attachments, files and reactions instead. The attachment and file
 * row items live in two lists on this object and are built on the first bind that finds them
 * empty. Adapters, layout managers and reaction items are made anew on every bind. Both branches
 * set the visibility and listeners of the views they share, because a recycled view may still show
 * another message.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.content.res.ColorStateList
import android.text.Spannable
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.emoji.text.EmojiCompat
import androidx.emoji.text.EmojiSpan
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.ItemMessageSentBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.TextHelper

/**
 * A message the current user sent: the bubble on the right, with the quoted message it replies
 * to, its attachments, files and reactions. Own messages show no avatar and no author name.
 */
class ChatSendMessageViewItem(
    model: Model,
    actions: ChatMessageViewItem.ChatMessageActions,
    item: MessageViewModel
) : ChatMessageViewItem(
    item = item,
    model = model,
    actions = actions,
    resource = R.layout.item_message_sent
) {

    /**
     * Filled from item.attachmentViewModels by bindAttachments and reused by later binds of this
     * object. A message without attachments leaves it empty, so the loop that fills it runs again
     * on each bind and adds nothing.
     */
    private val attachmentViewItems = arrayListOf<ChatAttachmentSendViewItem>()
    /**
     * Filled and reused like attachmentViewItems, from item.documentViewModels.
     */
    private val documentViewItems = arrayListOf<ChatDocumentSendViewItem>()

    override fun bind(view: View) {
        // A recycled view already carries its binding and findBinding returns it; a freshly
        // inflated view gets a new one from bind.
        val binding = DataBindingUtil.findBinding<ItemMessageSentBinding>(view)
            ?: ItemMessageSentBinding.bind(view)
        val context = view.context

        if (item.isDeleted) {
            // The placeholder replaces the text whatever the message held, with grey colour and
            // normal size, so a recycled emoji-sized view is reset too.
            binding.messageTextView.text = context.getString(R.string.chat_message_removed_placeholder)
            binding.messageTextView.setTextColor(ContextCompat.getColor(context, R.color.gray))
            binding.messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            binding.deletedMessageIcon.visibility = View.VISIBLE
            // A deleted message offers no actions; recycled views may still hold old listeners.
            binding.messageContainer.setOnLongClickListener(null)
            binding.replyMessageContainer.visibility = View.GONE
            binding.replyBackground.visibility = View.GONE
            binding.replyBackground.setOnClickListener(null)
        } else {
            // The reply is bound before the text, but it only touches the reply views, so the
            // order between the two does not matter.
            bindReply(binding)

            binding.messageTextView.setTextColor(ContextCompat.getColor(context, R.color.fa_textcolor))
            binding.deletedMessageIcon.visibility = View.GONE

            // One to three emoji alone are shown larger (39, 31, 23 sp); anything else at 15 sp.
            binding.messageTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                when (countEmojiOnly(item.message)) {
                    // For example, a message of exactly two emoji makes countEmojiOnly return 2,
                    // so 31 sp. A message like "ok" or four emoji falls to 15 sp.
                    3 -> 23f
                    2 -> 31f
                    1 -> 39f
                    else -> 15f
                }
            )

            // Opened from a search, the searched words are highlighted.
            binding.messageTextView.text = item.searchQuery?.let { query ->
                TextHelper.highlightSpannableFromText(item.message, query)
            } ?: item.message

            // Returning false leaves the long click unconsumed by this listener after it has
            // reported the message to actions.
            binding.messageContainer.setOnLongClickListener {
                actions.didLongClickTextview(item)
                false
            }
        }

        // The time is shown for deleted messages as well, since it sits outside both branches.
        binding.dateTextView.text = item.time

        // A message with only attachments has no text bubble.
        binding.messageContainer.visibility =
            if (item.message.isNullOrEmpty() && !item.isDeleted) View.GONE else View.VISIBLE
        // The forwarded label follows item.isForwarded even for a deleted message.
        binding.attachmentForwardedLabel.visibility = if (item.isForwarded) View.VISIBLE else View.GONE

        // A deleted message shows none of its attachments, files or reactions, even if the view
        // model still holds them.
        if (item.isDeleted) {
            binding.attachmentContainer.visibility = View.GONE
            binding.documentsContainer.visibility = View.GONE
            binding.emojiRecyclerView.visibility = View.GONE
        } else {
            bindAttachments(binding)
        }

        // Consecutive messages of the user sit 4 dp apart; after someone else's message 12 dp.
        val horizontalPadding = ScreenUtils.dpToPx(16f, context)
        // For example, a second message in a row from the user gets 4 dp on top, while one after
        // another person's message gets 12 dp.
        val topPadding = ScreenUtils.dpToPx(if (item.isSameAsPreviousUser) 4f else 12f, context)
        // The left padding is kept as the layout set it; the right is 16 dp and the bottom 0.
        binding.itemMessageSentContainer.setPadding(
            binding.itemMessageSentContainer.paddingLeft,
            topPadding,
            horizontalPadding,
            0
        )
    }

    private fun bindReply(binding: ItemMessageSentBinding) {
        val context = binding.root.context
        // A reply to a removed message can have no quoted text and still show its bar with the
        // placeholder. Only when neither holds are the reply views hidden and the click cleared.
        if (item.replyToMessage == null && !item.replyToDeleted) {
            binding.replyMessageContainer.visibility = View.GONE
            binding.replyBackground.visibility = View.GONE
            binding.replyBackground.setOnClickListener(null)
            return
        }
        binding.replyMessageContainer.visibility = View.VISIBLE
        binding.replyBackground.visibility = View.VISIBLE
        // Each branch sets both the icon and the text colour, so a recycled view does not keep the
        // other state's look.
        if (item.replyToDeleted) {
            binding.replyDeletedMessageIcon.visibility = View.VISIBLE
            binding.replyMessage.setTextColor(ContextCompat.getColor(context, R.color.gray))
            binding.replyMessage.text = context.getString(R.string.chat_message_removed_placeholder)
        } else {
            binding.replyDeletedMessageIcon.visibility = View.GONE
            binding.replyMessage.setTextColor(ContextCompat.getColor(context, R.color.dark_gray_2))
            binding.replyMessage.text = item.replyToMessage
        }
        // No author name means the quoted message is the user's own.
        val authorName = if (item.replyToUserName.isNullOrEmpty()) {
            context.getString(R.string.chat_cell_you)
        } else {
            item.replyToUserName
        } ?: ""
        // The name goes through convertToColor, so the reply bar takes the same colour the author
        // gets elsewhere in the chat. The user's own replies are coloured by the "you" string.
        val authorColor = convertToColor(authorName)
        binding.replyAuthorName.text = authorName
        binding.replyAuthorName.setTextColor(authorColor)
        binding.replyIndicator.backgroundTintList = ColorStateList.valueOf(authorColor)
        // actions decides what a tap on the quote does; this bind only reads isReplyExpanded for
        // the line limit below.
        binding.replyBackground.setOnClickListener {
            actions.didClickReply(item)
        }
        // A tapped reply shows the quoted message in full; otherwise two lines.
        binding.replyMessage.maxLines = if (item.isReplyExpanded) Int.MAX_VALUE else 2
    }

    /**
     * Called only for messages that are not deleted. Each container is shown only when its list
     * has entries.
     */
    private fun bindAttachments(binding: ItemMessageSentBinding) {
        val context = binding.root.context
        binding.attachmentContainer.visibility =
            if (item.attachmentViewModels.isNotEmpty()) View.VISIBLE else View.GONE
        binding.documentsContainer.visibility =
            if (item.documentViewModels.isNotEmpty()) View.VISIBLE else View.GONE
        binding.emojiRecyclerView.visibility =
            if (item.reactions.isNotEmpty()) View.VISIBLE else View.GONE

        // The preview width in dp, from the dimension in pixels.
        val attachmentWidth = Math.round(
            context.resources.getDimension(R.dimen.chat_attachment_width) /
                context.resources.displayMetrics.density
        )
        // The rows are built on the first bind and reused by later binds.
        if (attachmentViewItems.isEmpty()) {
            // Each attachment row gets the message, its attachment, actions as its click handler
            // and the width in dp computed above.
            item.attachmentViewModels.forEach { attachment ->
                attachmentViewItems.add(
                    ChatAttachmentSendViewItem(
                        messageViewModel = item,
                        attachmentViewModel = attachment,
                        attachmentInterface = actions,
                        width = attachmentWidth
                    )
                )
            }
        }
        // A new adapter and layout manager are set on every bind, and the reused items are handed
        // to them.
        val attachmentAdapter = BasicRecyclerAdapter<ChatAttachmentSendViewItem>()
        binding.attachmentRecyclerView.adapter = attachmentAdapter
        binding.attachmentRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // The view models hold the attachments newest first; they are shown in sent order.
        attachmentAdapter.replaceItems(attachmentViewItems.asReversed())

        // Documents are built once like attachments but shown in stored order, not reversed.
        if (documentViewItems.isEmpty()) {
            item.documentViewModels.forEach { document ->
                documentViewItems.add(
                    ChatDocumentSendViewItem(
                        messageViewModel = item,
                        attachmentViewModel = document,
                        attachmentInterface = actions
                    )
                )
            }
        }
        val documentsAdapter = BasicRecyclerAdapter<ChatDocumentSendViewItem>()
        binding.documentRecyclerView.adapter = documentsAdapter
        binding.documentRecyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        documentsAdapter.replaceItems(documentViewItems)

        // Reaction items are not kept, so each bind builds them from the current item.reactions.
        val emojiRecyclerAdapter = BasicRecyclerAdapter<ChatMessageReactionViewItem>()
        val manager = FlexboxLayoutManager(context)
        manager.flexDirection = FlexDirection.ROW
        // Own messages are on the right, so their reactions line up on the right too.
        manager.justifyContent = JustifyContent.FLEX_END
        binding.emojiRecyclerView.adapter = emojiRecyclerAdapter
        binding.emojiRecyclerView.layoutManager = manager
        // Each chip shows the reaction's character, its count as text and whether the user picked
        // it.
        emojiRecyclerAdapter.replaceItems(item.reactions.map { reaction ->
            ChatMessageReactionViewItem(
                character = reaction.character,
                count = reaction.count.toString(),
                isSelected = reaction.isSelectedByUser,
                actions = object : ChatMessageReactionViewItem.MessageReactionActions {
                    override fun onClick() {
                        // isSelected is the user's choice as it was when this row was bound, not
                        // read again at tap time.
                        actions.didClickEmojiReaction(
                            messageId = item.id,
                            shortName = reaction.shortName,
                            isSelected = reaction.isSelectedByUser
                        )
                    }

                    // A long press passes only the reaction's shortName.
                    override fun onLongClick() {
                        actions.didLongClickEmojiReaction(reaction.shortName)
                    }
                }
            )
        })
    }

    /**
     * The number of emoji when the message is made of emoji only (surrogates, format characters,
     * symbols and combining marks); 0 when it holds anything else or is empty.
     */
    private fun countEmojiOnly(message: String?): Int {
        // A null or empty message counts as 0, so it gets the normal 15 sp.
        if (message.isNullOrEmpty()) return 0
        // Every character must fall in one of the listed categories. Any letter, digit, space or
        // punctuation gives 0 without asking EmojiCompat.
        val onlyEmoji = message.all {
            // getType returns an Int while the Character category constants are Bytes, so the type
            // is narrowed to compare them.
            when (Character.getType(it).toByte()) {
                Character.SURROGATE,
                Character.FORMAT,
                Character.OTHER_SYMBOL,
                Character.NON_SPACING_MARK -> true
                else -> false
            }
        }
        if (!onlyEmoji) return 0
        // The whole string is processed with no cap on the emoji count. Each emoji EmojiCompat
        // recognises becomes one EmojiSpan.
        val processed = EmojiCompat.get().process(message, 0, message.length, Int.MAX_VALUE, 1)
        // The span count is the emoji count. A result that is not Spannable, or that has no spans,
        // gives 0.
        return if (processed is Spannable) {
            processed.getSpans(0, processed.length, EmojiSpan::class.java).size
        } else {
            0
        }
    }
}
