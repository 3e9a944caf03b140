/*
 * Binds one received chat message row: avatar, optional reply quote, message text sized by emoji
 * count, forwarded label, attachments, documents, reactions and the padding that separates groups
 * of messages by sender. bind takes the message data from the MessageViewModel `item` and sends
 * every tap, long click and reaction back through `actions`. Each visual state is set explicitly
 * in both branches, because recycled views can still carry state from another message. Attachment
 * and document row items are built on the first bind that finds their list empty and are reused
 * afterward, while adapters and layout managers are recreated on every bind.
 */
package com.dranotra.mobile.app.module.chat.detail.views

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.text.Spannable
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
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
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemMessageReceivedBinding
import com.dranotra.mobile.app.module.chat.MessageViewModel
import com.dranotra.mobile.app.module.timeline.TextHelper

class ChatReceivedMessageViewItem(
    model: Model,
    actions: ChatMessageViewItem.ChatMessageActions,
    item: MessageViewModel
) : ChatMessageViewItem(
    item = item,
    model = model,
    actions = actions,
    resource = R.layout.item_message_received
) {

    /**
     * Cached attachment row items for this instance. They are filled only while the list is empty,
     * so later binds reuse the items built the first time.
     */
    private val attachmentViewItems = arrayListOf<ChatAttachmentReceivedViewItem>()
    private val documentViewItems = arrayListOf<ChatDocumentReceivedViewItem>()

    @SuppressLint("SetTextI18n")
    override fun bind(view: View) {
        // findBinding reuses a binding already attached to the view. When there is none, bind
        // creates a new one.
        val binding = DataBindingUtil.findBinding<ItemMessageReceivedBinding>(view)
            ?: ItemMessageReceivedBinding.bind(view)
        val containerTextviews = view.findViewById<LinearLayout>(R.id.message_container_received)
        val viewReceivedContainer =
            view.findViewById<LinearLayout>(R.id.item_message_received_container)
        // INVISIBLE rather than GONE keeps the avatar's space, so follow-up messages from the same
        // sender stay aligned with that sender's first message.
        binding.profileImageView.visibility =
            if (item.isSameAsPreviousUser) View.INVISIBLE else View.VISIBLE
        AvatarImageLoaderView.showAvatar(
            binding.profileImageView,
            item.initials,
            item.profileImage
        )

        binding.profileImageView.setOnClickListener {
            actions.didSelectUser()
        }

        // Display message

        if (item.isDeleted) {
            // Deleted message: the text becomes the placeholder in gray, and the reply quote and
            // any enlarged emoji size left by a recycled row are cleared.
            binding.messageTextView.text =
                view.context.getString(R.string.chat_message_removed_placeholder)
            binding.messageTextView.setTextColor(
                ContextCompat.getColor(
                    view.context, R.color.gray
                )
            )
            binding.deletedMessageIcon.visibility = View.VISIBLE
            // Clearing the listener stops deleted messages from reaching didLongClickTextview.
            binding.messageContainer.setOnLongClickListener(null)
            binding.messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            binding.replyMessageContainer.visibility = View.GONE
            binding.replyBackground.visibility = View.GONE
            // 3 dp of top padding only on a group's first message, where the sender name sits
            // above; 0 dp on follow-up messages.
            val margin = if (!item.isSameAsPreviousUser) 3 else 0
            containerTextviews.setPadding(
                0,
                ScreenUtils.dpToPx(margin.toFloat(), view.context),
                0,
                0,
            )

            binding.replyBackground.setOnClickListener(null)
        } else {
            // The quote is shown when the message replies to another one, including a reply to a
            // message that has since been deleted.
            if (item.replyToMessage == null && !item.replyToDeleted) {
                binding.replyMessageContainer.visibility = View.GONE
                binding.replyBackground.visibility = View.GONE
                val margin = if (!item.isSameAsPreviousUser) 3 else 0
                containerTextviews.setPadding(
                    0,
                    ScreenUtils.dpToPx(margin.toFloat(), view.context),
                    0,
                    0,
                )

                binding.replyBackground.setOnClickListener(null)
            } else {
                binding.replyMessageContainer.visibility = View.VISIBLE
                binding.replyBackground.visibility = View.VISIBLE
                // The if expression sets the icon and colour and also yields the quoted text. A
                // deleted target shows the removed placeholder in gray with the deleted icon.
                binding.replyMessage.text = if (!item.replyToDeleted) {
                    binding.replyDeletedMessageIcon.visibility = View.GONE
                    binding.replyMessage.setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.dark_gray_2
                        )
                    )
                    item.replyToMessage
                } else {
                    binding.replyDeletedMessageIcon.visibility = View.VISIBLE
                    binding.replyMessage.setTextColor(
                        ContextCompat.getColor(
                            view.context,
                            R.color.gray
                        )
                    )
                    view.context.getString(R.string.chat_message_removed_placeholder)
                }
                // A null or empty author name falls back to the chat_cell_you string, the same
                // rule ChatReplyPreview uses.
                val replyToUserName = if (item.replyToUserName.isNullOrEmpty()) {
                    view.context.getString(R.string.chat_cell_you)
                } else {
                    item.replyToUserName
                }
                val authorName =
                    replyToUserName
                        ?: ""
                // The colour from convertToColor tints the author name, the reply indicator bar
                // and, further down, the sender name.
                val authorColor = convertToColor(authorName)

                binding.replyAuthorName.text = authorName
                binding.replyAuthorName.setTextColor(authorColor)
                binding.replyIndicator.backgroundTintList =
                    ColorStateList.valueOf(authorColor)
                // With a quote, the message text gets a 6 dp left indent and 8 dp top padding so
                // it sits below the quote.
                val margin = ScreenUtils.dpToPx(6f, view.context)
                containerTextviews.setPadding(
                    margin,
                    ScreenUtils.dpToPx(8f, view.context),
                    0,
                    0,
                )
                binding.replyBackground.setOnClickListener {
                    actions.didClickReply(item)
                }

                // When isReplyExpanded is false, the quoted text is capped at two lines; when it
                // is true, the quote shows in full.
                if (item.isReplyExpanded) {
                    binding.replyMessage.maxLines = Int.MAX_VALUE
                } else {
                    binding.replyMessage.maxLines = 2
                }
            }

            binding.messageTextView.setTextColor(
                ContextCompat.getColor(
                    view.context,
                    R.color.fa_textcolor
                )
            )
            binding.deletedMessageIcon.visibility = View.GONE

            // Emoji are counted only when every char is a surrogate, format, other-symbol or
            // non-spacing-mark char. Any letter, digit or space makes the count 0, and so does a
            // null or empty message.
            val emojiSpanCount = item.message?.takeIf { it.isNotEmpty() }?.let { message ->
                val allowedEmoji = message.all {
                    when (Character.getType(it).toByte()) {
                        Character.SURROGATE,
                        Character.FORMAT,
                        Character.OTHER_SYMBOL,
                        Character.NON_SPACING_MARK,
                        -> true

                        else -> false
                    }
                }

                if (allowedEmoji) {
                    val emoji = EmojiCompat.get()
                    // The last argument, 1, is EmojiCompat's replace-all strategy, so every emoji
                    // gets an EmojiSpan and the span count matches the emoji count.
                    val span = emoji.process(message, 0, message.length, Int.MAX_VALUE, 1)
                    // If process returns a value that is not Spannable, no spans can be read and
                    // the count stays 0.
                    if (span is Spannable) {
                        span.getSpans(0, span.length, EmojiSpan::class.java).size
                    } else {
                        0
                    }
                } else {
                    0
                }
            } ?: 0

            // Fewer emoji give bigger text. One emoji gives 39 sp, two give 31 sp, three give 23
            // sp, and zero or four or more give the normal 15 sp.
            binding.messageTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                when (emojiSpanCount) {
                    3 -> 23f
                    2 -> 31f
                    1 -> 39f

                    else -> 15f
                }
            )

            // With a search query, TextHelper returns the message with matches highlighted;
            // otherwise the plain message is shown.
            binding.messageTextView.text =
                ((item.searchQuery?.let { query ->
                    TextHelper.highlightSpannableFromText(
                        item.message, query
                    )
                })
                    ?: item.message)

            // Returning false reports the long click as not consumed after didLongClickTextview
            // has run.
            binding.messageContainer.setOnLongClickListener {
                actions.didLongClickTextview(item)
                false
            }
        }

        binding.dateTextView.text = item.time

        // Hide the bubble for empty messages that are not deleted
        binding.messageContainer.visibility = if (item.message.isNullOrEmpty() &&
            !item.isDeleted
        ) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.attachmentForwardedLabel.visibility =
            if (item.isForwarded) {
                View.VISIBLE
            } else {
                View.GONE
            }

        // Display attachments/documents/reactions:

        if (item.isDeleted) {
            // A deleted message shows no attachments, documents or reactions.
            binding.attachmentContainer.visibility = View.GONE
            binding.documentsContainer.visibility = View.GONE
            binding.emojiRecyclerView.visibility = View.GONE
        } else {
            // Each container is shown only when it has content and hidden otherwise, so recycled
            // views do not keep rows from a previous message.
            binding.attachmentContainer.visibility =
                if (item.attachmentViewModels.isNotEmpty()) View.VISIBLE else View.GONE
            binding.documentsContainer.visibility =
                if (item.documentViewModels.isNotEmpty()) View.VISIBLE else View.GONE
            binding.emojiRecyclerView.visibility =
                if (item.reactions.isNotEmpty()) View.VISIBLE else View.GONE

            // The dimension is converted from pixels back to dp: divide by density, then round.
            // For example, 600 px at density 3.0 gives a width of 200.
            val attachmentWidth = Math.round(
                view.context.resources.getDimension(R.dimen.chat_attachment_width) /
                    view.resources.displayMetrics.density
            )
            // A new adapter and layout manager on every bind mean a recycled row never keeps the
            // list of the message it showed before.
            val attachmentAdapter = BasicRecyclerAdapter<ChatAttachmentReceivedViewItem>()
            binding.attachmentRecyclerView.adapter = attachmentAdapter
            binding.attachmentRecyclerView.layoutManager =
                LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            if (attachmentViewItems.isEmpty()) {
                // Only a group's first message passes the author name and colour to its
                // attachments; follow-up messages pass null and 0.
                val authorName = if (item.isSameAsPreviousUser) null else item.fullName
                val authorColor = authorName?.let { convertToColor(it) } ?: 0
                item.attachmentViewModels.forEach { attachment ->
                    attachmentViewItems.add(
                        ChatAttachmentReceivedViewItem(
                            messageViewModel = item,
                            viewModel = attachment,
                            name = authorName,
                            nameTint = authorColor,
                            time = item.time,
                            attachmentInterface = actions,
                            width = attachmentWidth
                        )
                    )
                }
            }
            // asReversed shows the cached attachments in reverse order, so the last attachment is
            // placed at the top of the vertical list.
            attachmentAdapter.replaceItems(attachmentViewItems.asReversed())

            val documentsAdapter = BasicRecyclerAdapter<ChatDocumentReceivedViewItem>()
            binding.documentRecyclerView.adapter = documentsAdapter
            binding.documentRecyclerView.layoutManager =
                LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            // Document items are cached the same way as attachments but are shown in their
            // original order.
            if (documentViewItems.isEmpty()) {
                item.documentViewModels.forEach { attachment ->
                    documentViewItems.add(
                        ChatDocumentReceivedViewItem(
                            messageViewModel = item,
                            attachmentViewModel = attachment,
                            name = if (item.isSameAsPreviousUser) null else item.fullName,
                            nameTint = if (item.isSameAsPreviousUser) 0 else item.fullName?.let {
                                convertToColor(
                                    it
                                )
                            } ?: 0,
                            time = item.time,
                            attachmentInterface = actions
                        )
                    )
                }
            }
            documentsAdapter.replaceItems(documentViewItems)

            // Reaction chips are laid out left to right by the Flexbox manager. They are rebuilt
            // on every bind rather than cached.
            val emojiRecyclerAdapter = BasicRecyclerAdapter<ChatMessageReactionViewItem>()
            val manager = FlexboxLayoutManager(view.context)
            manager.flexDirection = FlexDirection.ROW
            manager.justifyContent = JustifyContent.FLEX_START
            binding.emojiRecyclerView.adapter = emojiRecyclerAdapter
            binding.emojiRecyclerView.layoutManager = manager
            emojiRecyclerAdapter.replaceItems(item.reactions.map { reaction ->
                ChatMessageReactionViewItem(
                    character = reaction.character,
                    count = reaction.count.toString(),
                    isSelected = reaction.isSelectedByUser,
                    object : ChatMessageReactionViewItem.MessageReactionActions {
                        override fun onClick() {
                            // The click passes the message id, the reaction short name and the
                            // reaction's current selected state.
                            actions.didClickEmojiReaction(
                                messageId = item.id,
                                shortName = reaction.shortName,
                                isSelected = reaction.isSelectedByUser
                            )
                        }

                        override fun onLongClick() {
                            actions.didLongClickEmojiReaction(reaction.shortName)
                        }
                    }
                )
            })
        }

        // Display gap between message groups (users) :

        val horizontalPadding = ScreenUtils.dpToPx(16f, view.context)
        // 4 dp of top padding inside a group and 12 dp before a new sender's first message. Bottom
        // padding is 0, so the whole gap between rows comes from the top padding.
        val paddingSmallTopAndBottom = ScreenUtils.dpToPx(4f, view.context)
        val paddingLargeTopAndBottom = ScreenUtils.dpToPx(12f, view.context)
        val topPadding =
            if (item.isSameAsPreviousUser) paddingSmallTopAndBottom else paddingLargeTopAndBottom
        val bottomPadding = 0
        viewReceivedContainer.setPadding(
            horizontalPadding, topPadding, 0, bottomPadding
        )

        // The sender name appears only on a group's first message and uses the same convertToColor
        // colour as the reply author and attachments.
        binding.itemMessageReceivedSenderName.visibility =
            if (item.isSameAsPreviousUser) View.GONE else View.VISIBLE
        binding.itemMessageReceivedSenderName.text = item.fullName
        binding.itemMessageReceivedSenderName.setTextColor(convertToColor(item.fullName))
    }
}
