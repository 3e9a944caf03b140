/*
 * Binds one conversation to a swipeable chat-list row and passes its taps, long taps and
 * swipe-panel buttons to the presenter's action callbacks. bind fills the title, time, avatar and
 * status indicators from the model. It builds the preview line as styled text from an optional
 * author or concept prefix, an optional badge image and the gray message. The swipe layout of the
 * last bound view is kept so closeSwipeLayout can close it from outside, and a swipe listener
 * keeps isSwipeLayoutOpened in step with the panel.
 */
package com.dranotra.mobile.app.module.chat.list.cells

import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.daimajia.swipe.SwipeLayout
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.CenteredImageSpan
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.tintDrawables
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemChatBinding
import com.dranotra.mobile.app.module.chat.ConversationViewModel
import com.dranotra.mobile.app.module.chat.list.overview.ChatListPresenter

class ChatListViewItem(
        val model: ConversationViewModel,
        val actions: ChatListPresenter.ChatListActions
) : ViewItem(R.layout.item_chat) {

    /**
     * Becomes true when the panel finishes opening and false when it finishes closing; bind does
     * not reset it.
     */
    var isSwipeLayoutOpened = false

    fun closeSwipeLayout() {
        swipeLayout?.close(true)
    }

    /**
     * Holds the swipe layout from the latest bind; while it is null, closeSwipeLayout does
     * nothing.
     */
    var swipeLayout: SwipeLayout? = null

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemChatBinding>(view) ?: ItemChatBinding.bind(view)
        with(binding) {
            chatConversationTitle.text = model.title
            dateTextView.text = model.time
            swipeLayout = swipe
            // Listeners from earlier binds of a recycled view are dropped, so only the current
            // model receives swipe events.
            swipe.removeAllSwipeListener()
            swipe.addSwipeListener(object : SwipeLayout.SwipeListener {
                override fun onStartOpen(layout: SwipeLayout?) {
                    actions.onStartSwiping(model.conversationId)
                }

                override fun onOpen(layout: SwipeLayout?) {
                    isSwipeLayoutOpened = true
                }

                override fun onStartClose(layout: SwipeLayout?) {

                }

                override fun onUpdate(layout: SwipeLayout?, leftOffset: Int, topOffset: Int) {
                }

                override fun onClose(layout: SwipeLayout?) {
                    isSwipeLayoutOpened = false
                }

                override fun onHandRelease(layout: SwipeLayout?, xvel: Float, yvel: Float) {

                }
            })
            archiveLayout.visibility = if (!model.isArchived) View.VISIBLE else View.GONE
            unarchiveLayout.visibility = if (model.isArchived) View.VISIBLE else View.GONE
            mainView.setOnClickListener {
                actions.onChatClicked()
            }
            // Returning true consumes the long press, so no click fires as well.
            mainView.setOnLongClickListener {
                actions.onChatLongClicked()
                true
            }
            moreLayout.setOnClickListener {
                // Each panel button closes the swipe with animation before calling its action.
                swipe.close(true)
                actions.onChatLongClicked()
            }
            archiveLayout.setOnClickListener {
                swipe.close(true)
                actions.onArchiveClicked()
            }
            unarchiveLayout.setOnClickListener {
                swipe.close(true)
                actions.onUnarchiveClicked()
            }

            // A concept draft takes precedence over a group author; a one-to-one chat without a
            // concept gets no prefix.
            var textColor = ContextCompat.getColor(view.context, R.color.gray)
            val text = model.message ?: ""
            var authorTitle = ""
            if (model.isShownAsConcept) {
                authorTitle = view.context.getString(R.string.concept)
                textColor = ColorUtil.mainColor
            } else if (model.isGroup && model.authorName != null) {
                authorTitle = view.context.getString(R.string.group_conversation_written_by, model.authorName)
                textColor = ContextCompat.getColor(view.context, R.color.dark_gray_2)
            }

            val spannable = SpannableStringBuilder()
            if (authorTitle.isNotEmpty()) {
                spannable.append(authorTitle)
                spannable.setSpan(ForegroundColorSpan(textColor), 0, authorTitle.length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (text.isNotEmpty()) {
                // With an 8-character prefix and a badge, the builder holds the prefix at 0–7, the
                // badge character at 8, a space at 9 and the message from 10, and start becomes 7
                // + 2 = 9.
                var start = if (authorTitle.isNotEmpty()) authorTitle.length - 1 else 0
                if (model.messageBadgeRes != 0) {
                    spannable.append(" ")
                    // The badge image is drawn in place of the space just appended, and the next
                    // space separates it from the message.
                    spannable.setSpan(CenteredImageSpan(view.context, model.messageBadgeRes), spannable.length - 1, spannable.length, 0)
                    spannable.append(" ")
                    // Skip the badge and its surrounding spaces
                    start += 2
                }
                spannable.append(text)
                val color = ContextCompat.getColor(view.context, R.color.gray)
                spannable.setSpan(ForegroundColorSpan(color), start, spannable.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            messageTextView.text = spannable

            if (!model.isGroup) {
                // The avatar shows the first participant who is not the current user, or the first
                // participant if every one matches; first() throws on an empty list.
                val users = model.participants.find { it.id != model.currentUserId } ?: model.participants.first()
                AvatarImageLoaderView.showUserAvatar(profileSingleImageView, users)
            } else {
                AvatarImageLoaderView.showAvatar(profileSingleImageView, R.drawable.group_cell_image_placeholder, model.groupCover)
            }

            // Archived chats show the archived indicator instead of the unread badge, tinted with
            // the main color when new.
            unreadBadge.visibility = if (model.isNew && !model.isArchived) View.VISIBLE else View.GONE
            archivedIndicator.visibility = if (model.isArchived) View.VISIBLE else View.GONE
            archivedIndicator.backgroundTintList = ColorStateList.valueOf(if (model.isNew) ColorUtil.mainColor else ContextCompat.getColor(view.context, R.color.light_gray_3))
            muteImageview.visibility = if (model.isMuted) View.VISIBLE else View.GONE

            dateTextView.setTextColor(if (model.isNew) ColorUtil.getBindedMainColor() else ContextCompat.getColor(view.context, R.color.gray))
            dateTextView.apply { tintDrawables(if (model.isNew) ColorUtil.getBindedMainColor() else ContextCompat.getColor(view.context, R.color.light_gray_3)) }
        }
    }
}
