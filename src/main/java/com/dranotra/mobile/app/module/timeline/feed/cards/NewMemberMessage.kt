/*
 * Binds one timeline card that shows a user's message: avatar and name, the quoted message text
 * with clickable links and mentions, a footer with high-five, comment and seen counts, and a
 * "more" action sheet. bind() fills every view from data (a TimelineViewModel) and routes each tap
 * to a MessageCardActions callback. getMessageDialog() is built fresh on each tap of the more
 * button, so its entries reflect the flags on data at that moment. When bind() has finished, it
 * reports the card through feedItemRendered.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ImageHelper
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ItemTimelineNewMemberMessageBinding
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel

class NewMemberMessage(
    data: TimelineViewModel,
    model: Model,
    actions: MessageCardActions
) : TimelineCardViewItem(R.layout.item_timeline_new_member_message, data, model, actions) {

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view and creates one only on first
        // bind.
        val binding: ItemTimelineNewMemberMessageBinding =
            DataBindingUtil.findBinding(view)
                ?: ItemTimelineNewMemberMessageBinding.bind(view)

        view.setOnClickListener { actions.messageClicked(data) }

        // Avatar
        data.createdByName?.let { fullName ->
            val imageProfileUrl = data.createdByProfileImage.takeIf { it?.isNotBlank() == true }.orEmpty()
            // A blank profile image URL becomes an empty string, so the loader always gets a
            // non-null URL alongside the name.
            AvatarImageLoaderView.showAvatar(binding.profileImageView, fullName, imageProfileUrl)
            binding.profileImageView.setOnClickListener { actions.didClickUser(data.createdById) }
            binding.userFullName.text = fullName
        }

        // Message content
        data.message?.let { m ->
            val visualText = TextHelper.applyMentionsToSpannableString(
                TextHelper.applyMarkdownToString("“$m”", view.context) { url ->
                    val linkUrl = TextHelper.validateURL(url)
                    // Only URLs that TextHelper.validateURL accepts open in a Custom Tab; any
                    // other link tap does nothing.
                    if (linkUrl != null) {
                        val builder = CustomTabsIntent.Builder()
                        builder.setToolbarColor(ColorUtil.mainColor)
                        val lib: CustomTabsIntent = builder.build()
                        lib.launchUrl(view.context, Uri.parse(linkUrl))
                    }
                },
                data.relatedUsers
            ) { id ->
                actions.didClickMention(id)
            }

            // The text goes through two steps: markdown is applied first, to the message wrapped
            // in curly quotes, and mention spans are then added for relatedUsers, with taps
            // reported through didClickMention.
            binding.message.text = visualText
            // Without LinkMovementMethod the TextView does not pass touches to the link and
            // mention spans, so they would not be clickable.
            binding.message.movementMethod = LinkMovementMethod.getInstance()
            binding.message.setLinkTextColor(ColorUtil.linkColor)
            binding.message.visibility = View.VISIBLE
        } ?: run {
            // A null message hides the text view entirely instead of leaving an empty line.
            binding.message.visibility = View.GONE
        }

        // High-five count text
        if (data.highFives == 1) {
            // A count of exactly 1 uses the singular string with no format argument. Every other
            // value, including 0, is formatted into the plural string.
            binding.messageFooter.highFiveCountTextView.text =
                view.context.getString(R.string.oneHighFiveSub)
        } else {
            binding.messageFooter.highFiveCountTextView.text =
                String.format(view.context.getString(R.string.highFiveSub), data.highFives)
        }

        // Comment text
        if (data.comments == 1) {
            // Same singular and plural split as the high-five count, applied to data.comments.
            binding.messageFooter.commentCountTextView.text =
                String.format(view.context.getString(R.string.oneCommentSub))
        } else {
            binding.messageFooter.commentCountTextView.text =
                String.format(view.context.getString(R.string.commentSub), data.comments)
        }

        // When commenting is disabled the area is dimmed to 20% but stays tappable.
        val commentOpacity = if (data.canComment) 1.0f else 0.20f
        binding.messageFooter.placeCommentContainer.alpha = commentOpacity
        binding.messageFooter.placeCommentContainer.setOnClickListener {
            if (data.canComment) {
                actions.didClickComments(data)
            } else {
                // The tap falls back to the same action as tapping the whole card.
                actions.messageClicked(data)
            }
        }

        // Seen count text
        binding.messageFooter.commentSeenCountTextView.visibility = View.GONE
        // Both counters are hidden first so that a reused view never keeps the previous item's
        // state. The read counter stays hidden on this card.
        binding.messageFooter.commentReadCountTextView.visibility = View.GONE
        if (data.canSeeStats) {
            binding.messageFooter.commentSeenCountTextView.visibility = View.VISIBLE
            binding.messageFooter.commentSeenCountTextView.text =
                String.format(view.context.getString(R.string.commentsSeenSub), data.seen)
            binding.messageFooter.commentSeenCountTextView.setOnClickListener {
                actions.didClickSeenCountText(data.messageId)
            }
        }

        // High-five
        val currentImage = if (data.liked) R.drawable.ic_highfive_filled else R.drawable.ic_highfive_outline
        val tintColor =
            if (data.liked) ColorUtil.mainColor
            else ContextCompat.getColor(view.context, R.color.highFiveTint)

        // A liked message shows the filled icon tinted with the main color; an unliked one shows
        // the outline with the highFiveTint color.
        binding.messageFooter.highFiveImage.setImageDrawable(ContextCompat.getDrawable(view.context, currentImage))
        binding.messageFooter.highFiveImage.setColorFilter(tintColor)
        binding.messageFooter.highFiveContainer.setOnClickListener {
            // The like change is handed to actions, and this handler only plays the animation on
            // the current image.
            actions.toggleLikeForItem(this)
            ImageHelper.animateHighFive(binding.messageFooter.highFiveImage, null)
        }

        // More button
        binding.moreButton.setOnClickListener {
            val dialog = getMessageDialog()
            actions.showMessageActionDialog(dialog)
        }

        binding.messageFooter.highFiveCountTextView.setOnClickListener {
            actions.didClickHighfiveText(data.messageId)
        }
        // This runs last, after every view and listener for this item is in place.
        actions.feedItemRendered(this)
    }

    private fun getMessageDialog(): ActionSheetDialog {
        val dialog = ActionSheetDialog()

        // Maps each option's string resource to an icon and an optional color resource.
        // mutableMapOf keeps insertion order, and the same string ids serve as the keys in
        // onActionSelected.
        val pairGroup = mutableMapOf<Int, Pair<Int, Int?>>()

        pairGroup[R.string.copy_text] = Pair(R.drawable.ic_copy_outline, null)

        if (data.canEdit)
            pairGroup[R.string.bericht_wijzigen] = Pair(R.drawable.ic_edit_outline, null)

        if (data.canMute) {
            // Only the opposite of the current mute state is offered: a muted message offers
            // actions_enable_notifications, otherwise actions_disable_notifications.
            if (data.isMuted)
                pairGroup[R.string.actions_enable_notifications] =
                    Pair(R.drawable.ic_enable_notifications_outline, null)
            else
                pairGroup[R.string.actions_disable_notifications] =
                    Pair(R.drawable.ic_disable_notifications_outline, null)
        }

        if (data.canToggleComments) {
            // This works the same way as muting: if comments are allowed, the option to disable
            // them is offered, otherwise the option to enable them.
            if (data.canComment)
                pairGroup[R.string.message_composer_disable_comments_action] =
                    Pair(R.drawable.ic_chat_off_outline, null)
            else
                pairGroup[R.string.message_composer_enable_comments_action] =
                    Pair(R.drawable.ic_chat_outline, null)
        }
        if (data.canDelete)
            // Only this entry carries a color resource (fa_text_color_red); the others pass null.
            pairGroup[R.string.bericht_verwijderen] =
                Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)

        val dialogActions = object : ActionSheetDialog.DialogActions {
            override fun onActionSelected(key: Int) {
                when (key) {
                    R.string.copy_text -> {
                        // The copied text is the message with mentions applied as plain text, not
                        // the markdown-styled version shown on the card.
                        actions.didClickCopyTextButton(
                            TextHelper.applyMentionsToString(data.message, data.relatedUsers).toString()
                        )
                    }
                    R.string.bericht_wijzigen -> actions.didClickEditButton(data, true)
                    R.string.bericht_verwijderen -> actions.showDeleteDialog(this@NewMemberMessage)
                    // Both notification entries call the same toggle; the direction is not passed,
                    // unlike the comment toggles below.
                    R.string.actions_enable_notifications,
                    R.string.actions_disable_notifications -> actions.didToggleNotifications(this@NewMemberMessage)
                    R.string.message_composer_enable_comments_action -> actions.didToggleComments(this@NewMemberMessage, true)
                    R.string.message_composer_disable_comments_action -> actions.didToggleComments(this@NewMemberMessage, false)
                }
            }
        }

        dialog.setUpDialog(
            titleRes = R.string.timeline_card_header_actions_title,
            optionsWithLogoAndColor = pairGroup,
            listener = dialogActions
        )

        return dialog
    }
}
