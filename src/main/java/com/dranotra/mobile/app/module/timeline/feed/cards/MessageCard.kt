/*
 * Renders one timeline message into the item_timeline_message layout. MessageCard passes its
 * TimelineViewModel, model and actions to TimelineCardViewItem, and bind fills every part of the
 * card from that data: header, translation bar, time label, body, footer counts, photo grid, poll
 * and file lists. Most sections set their visibility both when shown and when hidden, so a view
 * that is bound again does not keep an earlier message's state. Most taps forward to a
 * MessageCardActions method with the card, the data or its messageId. Link taps in the body open a
 * Custom Tab directly instead. The overflow menu is rebuilt by the messageDialog getter on each
 * tap.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.content.res.ColorStateList
import android.content.res.Resources
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.common.adapter.BasicRecyclerAdapter
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ImageHelper
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus
import com.dranotra.mobile.app.data.util.DateDifference
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ItemTimelineMessageBinding
import com.dranotra.mobile.app.module.attachment_preview.AttachmentFile
import com.dranotra.mobile.app.module.timeline.TextHelper
import com.dranotra.mobile.app.module.timeline.common.FileAttachmentListAdapter
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.MediaViewModel
import com.dranotra.mobile.app.module.timeline.composer.PhotoGridViewModel
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridActions
import com.dranotra.mobile.app.module.timeline.composer.cells.PhotoGridItem
import com.dranotra.mobile.app.module.timeline.composer.dialog.ActionSheetDialog
import com.dranotra.mobile.app.module.timeline.feed.TimelineFilter
import com.dranotra.mobile.app.module.timeline.feed.TimelineViewModel
import com.dranotra.mobile.app.module.timeline.polls.PollListAdapter
import com.dranotra.mobile.app.module.timeline.polls.PollListInterface
import com.dranotra.mobile.app.module.timeline.polls.PollOptionViewModel
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import org.apache.commons.lang3.StringUtils
import java.util.Date

/**
 * shouldTrimMessageBody enables the 350-character cut with a read-more button. isScheduled swaps
 * the relative time for the publish date and hides the footer. When searchQuery is null, every
 * highlight call is skipped through ?.let and the plain text is used.
 */
class MessageCard(
    data: TimelineViewModel,
    model: Model,
    actions: MessageCardActions,
    val shouldTrimMessageBody: Boolean,
    val isScheduled: Boolean = false,
    val searchQuery: String? = null)
        : TimelineCardViewItem(R.layout.item_timeline_message, data, model, actions)  {

    override fun bind(view: View) {
        // A view that was already bound keeps its binding through DataBindingUtil.findBinding, and
        // bind is only called the first time. Either way every field below is overwritten on each
        // call.
        var binding: ItemTimelineMessageBinding? = DataBindingUtil.findBinding(view)
        if (binding == null) {
            binding = ItemTimelineMessageBinding.bind(view)
        }
        // Kept as a named reference so listeners, including the object expressions below where
        // this means the anonymous object, can hand the card itself to actions.
        val thisCard = this

        //link preview
        val urlPreviewViewModel = data.urlPreviewViewModel
        if (urlPreviewViewModel != null) {
            binding.linkPreviewLayout.root.visibility = View.VISIBLE
            val linkPreviewCard = LinkPreviewViewItem(
                    urlPreviewViewModel, { view.performClick() }
            )
            linkPreviewCard.bind(binding.linkPreviewLayout.root)
        } else {
            binding.linkPreviewLayout.root.visibility = View.GONE
        }

        //name
        val userFullName: String? = data.createdByName
        if (userFullName != null) {

            //user profile image
            AvatarImageLoaderView.showAvatar(binding.messageTop.userProfileImage, userFullName, data.createdByProfileImage)
            if (!data.isOrganisationMessage && !StringUtils.isBlank(data.createdById)) {
                binding.messageTop.userProfileImage.setOnClickListener {
                    actions.didClickUser(data.createdById)
                }
            } else {
                binding.messageTop.userProfileImage.setOnClickListener(null)
            }

            // Without a location, or when the data says not to show it, only the (possibly
            // highlighted) name is shown.
            if (data.createdIn.isNullOrEmpty() || !data.showsTimelineLocation) {
                binding.messageTop.userFullName.text = (searchQuery?.let { TextHelper.highlightSpannableFromText(userFullName, it) } ?: userFullName)
            } else {
                // The builder gets the name plus one space, and an ImageSpan covers that last
                // character so the space draws as the icon. For "Ann" the text is "Ann " (length
                // 4), the span covers 3 to 4, and the location is appended after it.
                val userFullNameLocation = SpannableStringBuilder()
                userFullNameLocation.append(searchQuery?.let { TextHelper.highlightSpannableFromText(userFullName, it) } ?: userFullName)
                userFullNameLocation.append(" ")
                userFullNameLocation.setSpan(ImageSpan(binding.messageTop.userFullName.context, R.drawable.ic_play_21dp),
                        userFullNameLocation.length - 1, userFullNameLocation.length, 0)
                userFullNameLocation.append(searchQuery?.let { TextHelper.highlightSpannableFromText(data.createdIn, it) } ?: data.createdIn)
                binding.messageTop.userFullName.text = userFullNameLocation
            }
        }
        
        //translation
        if (data.canTranslateMessage) {
            binding.translationContainer.visibility = View.VISIBLE
            binding.translationSettingsIcon.setColorFilter(ColorUtil.getMainColor())
            binding.translationDotDivider.backgroundTintList = ColorStateList.valueOf(ColorUtil.getMainColor())
            binding.transitionLabel.setTextColor(ColorUtil.getMainColor())

            binding.translationSettingsIcon.setOnClickListener {
                actions.didClickTranslationSettings()
            }

            // SHOW_TRANSLATION offers to translate, LOADING shows a label with no click action,
            // and any other status is treated as already translated, so the label offers the
            // original.
            when(data.translationStatus) {
                TranslationStatus.SHOW_TRANSLATION -> {
                    binding.transitionLabel.text = view.context.resources.getString(R.string.timeline_card_translation_show)
                    binding.transitionLabel.setOnClickListener {
                        actions.didClickShowTranslationButton(thisCard)
                    }
                }
                TranslationStatus.LOADING -> {
                    binding.transitionLabel.text = view.context.resources.getString(R.string.timeline_card_translation_loading)
                    binding.transitionLabel.setOnClickListener(null)
                }
                else -> {
                    binding.transitionLabel.text = view.context.resources.getString(R.string.timeline_card_translation_original)
                    binding.transitionLabel.setOnClickListener {
                        actions.didClickShowOriginalButton(thisCard)
                    }
                }
            }
        } else {
            binding.translationContainer.visibility = View.GONE
        }

        // Scheduled messages show their publishAt date in the main color instead of a relative
        // time, and have no footer.
        if (isScheduled) {
            binding.messageTop.messageTimeIcon.setColorFilter(ColorUtil.getMainColor())
            binding.messageTop.messageTimeLabel.setTextColor(ColorUtil.getMainColor())
            binding.messageTop.messageTimeLabel.text = DateHelper.distantTimelineDateFormatter(data.publishAt, view.context.getString(R.string.time_at))
            showFooter(binding, false)
        } else {
            showFooter(binding)
            if (data.createdAtBreakDown != null) {

                val createdAtBreakDown = data.createdAtBreakDown!!
                // The first matching bucket wins. minutesAgo under 1 gives just_now. hoursAgo
                // under 1 gives minutes. daysAgo under 1 gives hours. Under 7 days gives the
                // recent format, and anything older gives the distant format. For example,
                // minutesAgo 45 with hoursAgo 0 gives minutes_ago_multiple with 45.
                val messageTimeString: String = if (createdAtBreakDown.minutesAgo < 1) {
                    view.context.getString(R.string.just_now)
                } else if (createdAtBreakDown.hoursAgo < 1) {

                    // Math.rint rounds to the nearest whole number, and a tie such as 2.5 goes to
                    // the even neighbour, 2.
                    val minutes = Math.rint(createdAtBreakDown.minutesAgo.toDouble()).toInt()

                    // Exactly one minute uses the singular string, which takes no count argument.
                    if (minutes == 1) {
                        view.context.getString(R.string.minutes_ago_single)
                    } else {
                        view.context.getString(R.string.minutes_ago_multiple, minutes)
                    }
                } else if (createdAtBreakDown.daysAgo < 1) {

                    val hours = Math.rint(createdAtBreakDown.hoursAgo.toDouble()).toInt()
                    view.context.getString(R.string.hours_ago, hours)
                } else if (createdAtBreakDown.daysAgo < 7) {
                    DateHelper.recentTimelineDateFormatter(data.createdAt, view.context.getString(R.string.time_at))
                } else {
                    DateHelper.distantTimelineDateFormatter(data.createdAt, view.context.getString(R.string.time_at))
                }

                binding.messageTop.messageTimeLabel.text = messageTimeString

            } else if (data.createdAt != null) {
                // Without a breakdown the label falls back to DateDifference against the current
                // time. With no date at all, the label is cleared so no earlier text remains.
                binding.messageTop.messageTimeLabel.text = DateDifference.getDateDifferenceAsString(data.createdAt, Date())
            } else {
                binding.messageTop.messageTimeLabel.text = ""
            }
        }

        // Event
        val shouldShowEvent = data.timelineFilter.type === TimelineFilter.Type.EVENT
        if (shouldShowEvent) {
            binding.messageTop.bulletLabel.visibility = View.VISIBLE
            binding.messageTop.messageLocationIcon.visibility = View.VISIBLE
            binding.messageTop.messageLocationLabel.visibility = View.VISIBLE
            binding.messageTop.messageLocationIcon.setImageResource(R.drawable.ic_message_card_event)
            binding.messageTop.messageLocationLabel.text = binding.messageTop.messageLocationLabel.context.getString(R.string.message_card_event_label)
        } else {
            binding.messageTop.bulletLabel.visibility = View.GONE
            binding.messageTop.messageLocationIcon.visibility = View.GONE
            binding.messageTop.messageLocationLabel.visibility = View.GONE
        }

        if (data.message.isNullOrEmpty()) {
            binding.messageTextContainer.visibility = View.GONE
        } else {
            var messageBody = data.message

            // Only bodies longer than 350 characters are cut, and only when trimming is on. A
            // 500-character body becomes its first 350 characters plus the three_dots string. A
            // body of exactly 350 is left whole, and its read-more button is hidden.
            if (data.message.length > 350 && shouldTrimMessageBody) {
                messageBody = data.message.substring(0, 350) + view.context.getString(R.string.three_dots)
                binding.readMoreButton.visibility = View.VISIBLE
                binding.readMoreButton.setTextColor(ColorUtil.getLinkColor())
                binding.readMoreButton.setOnClickListener {
                    actions.didClickReadMoreButton(data)
                }
            } else {
                binding.readMoreButton.visibility = View.GONE
            }

            // The text is processed inside out: markdown first, then mentions resolved against
            // relatedUsers, then search highlighting over the result. A link tap opens a Custom
            // Tab in the main color only when TextHelper.validateURL returns a non-null URL;
            // otherwise nothing happens. A mention tap goes to didClickMention.
            val message = TextHelper.applySearchHighlightToSpannableString(TextHelper.applyMentionsToSpannableString(
                    TextHelper.applyMarkdownToString(messageBody, view.context) {
                        TextHelper.validateURL(it)?.let { url ->
                            val builder = CustomTabsIntent.Builder()
                            builder.setToolbarColor(ColorUtil.getMainColor())

                            val customTabsIntent = builder.build()
                            customTabsIntent.launchUrl(view.context, Uri.parse(url))
                        }
                    },
                    data.relatedUsers
            ) {
                actions.didClickMention(it)
            }, searchQuery)

            binding.message.text = message
            binding.message.setLinkTextColor(ColorUtil.getLinkColor())
            // BetterLinkMovementMethod makes the clickable spans built above respond to taps
            // inside the TextView.
            binding.message.setMovementMethod(BetterLinkMovementMethod.getInstance())
            binding.messageTextContainer.visibility = View.VISIBLE
        }

        // High fives
        if (data.highFives == 1) {
            binding.messageFooter.highFiveCountTextView.text = view.context.getString(R.string.oneHighFiveSub)
        } else {
            binding.messageFooter.highFiveCountTextView.text = String.format(view.context.getString(R.string.highFiveSub), data.highFives)
        }

        // Comments
        if (!data.canComment && data.comments <= 0) {
            binding.messageFooter.commentCountTextView.text = ""
        } else {
            binding.messageFooter.commentCountTextView.text = String.format(view.context.getString(R.string.commentSub), data.comments)
        }

        // A liked message shows the filled icon tinted with the main color, otherwise the outline
        // icon with the highFiveTint color.
        val highFiveImage = if (data.liked) R.drawable.ic_highfive_filled else R.drawable.ic_highfive_outline
        val highFiveColor = if (data.liked) ColorUtil.getMainColor() else ContextCompat.getColor(view.context, R.color.highFiveTint)

        binding.messageFooter.highFiveImage.setImageDrawable(ContextCompat.getDrawable(view.context, highFiveImage))
        binding.messageFooter.highFiveImage.setColorFilter(highFiveColor)

        //setup the attachments
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        // The grid width is the screen width minus 38 dp. At density 3.0 that is 114 px, so a 1080
        // px screen leaves 966 px.
        val attachmentWidth = screenWidth - dpToPx(16 + 16 + 6)

        // Every attachment becomes a MediaViewModel, with isGIF always false. The grid is built
        // even for an empty list and is only hidden at the end of this block.
        val photoGridViewModel = PhotoGridViewModel(data.attachments.map {
            MediaViewModel(
                    thumbnailUrl = it.thumbUrl,
                    mediaURL = it.fileUrl,
                    isVideo = it.fileType == FileType.Video,
                    isGIF = false,
                    mediaWidth = it.width,
                    mediaHeight = it.height
            )
        })
        val photoGridActions = object: PhotoGridActions {
            override fun onItemClicked(itemPosition: Int) {
                // On a tap, the attachments are mapped again to AttachmentFile. Image becomes
                // PHOTO, Video becomes VIDEO, and anything else becomes UNKNOWN. The list is sent
                // with the messageId and the tapped position.
                this@MessageCard.actions.showPhotoViewer(data.messageId, ArrayList(data.attachments.map {
                    val type = when(it.fileType) {
                        FileType.Image -> AttachmentFile.AttachmentFileType.PHOTO
                        FileType.Video -> AttachmentFile.AttachmentFileType.VIDEO
                        else -> AttachmentFile.AttachmentFileType.UNKNOWN
                    }
                    AttachmentFile(it.fileUrl, it.thumbUrl, type)
                }.toMutableList()), itemPosition)
            }
        }
        val photoGridItem = PhotoGridItem(photoGridViewModel, attachmentWidth, actions = photoGridActions)
        // A new adapter holding the single grid item is set on each bind, so the grid never shows
        // another message's media.
        val adapter = BasicRecyclerAdapter<PhotoGridItem>()
        binding.recyclerViewAttachment.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
        binding.recyclerViewAttachment.adapter = adapter
        adapter.addAll(mutableListOf(photoGridItem))
        binding.recyclerViewAttachment.visibility = if (data.attachments.isEmpty()) View.GONE else View.VISIBLE

        //setup the poll data
        val pollData = data.poll
        // The poll component is shown read-only. The question edit field is hidden, and the
        // question text sits on a transparent background.
        if (pollData != null) {
            //hide edittext
            binding.pollListComponent.pollQuestionEditText.visibility = View.GONE

            binding.pollListComponent.pollQuestionTextView.text = pollData.value
            binding.pollListComponent.pollQuestionTextView.visibility = View.VISIBLE
            binding.pollListComponent.pollQuestionTextView.setBackgroundColor(ContextCompat.getColor(view.context, R.color.float_transparent))

            val pollListInterface = object : PollListInterface {
                override fun didClickPollResults(optionViewModel: PollOptionViewModel) {
                    actions.didClickShowPollResults(optionViewModel)
                }

                // The editing callbacks are left empty because options cannot be changed or
                // deleted from a feed card.
                override fun pollOptionValueChanged(index: Int, value: String) {}
                override fun didClickPollOptionDelete(index: Int) {}

                override fun didClickPollOption(optionViewModel: PollOptionViewModel) {
                    actions.didClickPollOptionButton(thisCard, optionViewModel)
                }
            }

            val pollAdapter = PollListAdapter(pollListInterface)

            binding.pollListComponent.recyclerViewPoll.adapter = pollAdapter
            binding.pollListComponent.recyclerViewPoll.layoutManager = LinearLayoutManager(view.context)

            pollAdapter.setItems(pollData.options)
        }
        // The poll is shown only if it exists and has at least one option. A poll with no options
        // still gets an adapter but stays hidden.
        binding.pollListComponent.root.visibility = if (pollData != null && pollData.options.isNotEmpty()) View.VISIBLE else View.GONE

        //setup the file attachments
        val fileAttachmentData = data.fileAttachments
        binding.fileListComponent.root.visibility = if (fileAttachmentData.isEmpty()) View.GONE else View.VISIBLE

        if (fileAttachmentData.isNotEmpty()) {
            // The adapter receives searchQuery, and each tap passes the file type and URL together
            // with the messageId.
            val fileAdapter = FileAttachmentListAdapter(searchQuery) { type, url ->
                actions.didClickOpenAttachmentButton(type, url, data.messageId)
            }

            binding.fileListComponent.recyclerViewFileAttachment.adapter = fileAdapter
            binding.fileListComponent.recyclerViewFileAttachment.layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)

            fileAdapter.setItems(data.fileAttachments)
            // Nested scrolling is turned off for the inner lists so they do not take part in the
            // outer list's scrolling.
            ViewCompat.setNestedScrollingEnabled(binding.fileListComponent.recyclerViewFileAttachment, false)
        }

        ViewCompat.setNestedScrollingEnabled(binding.recyclerViewAttachment, false)

        // The action fires first and the animation plays right away. The filled or outline
        // drawable is only chosen from data.liked during bind.
        binding.messageFooter.highFiveContainer.setOnClickListener {
            actions.toggleLikeForItem(thisCard)
            ImageHelper.animateHighFive(binding.messageFooter.highFiveImage, null)
        }

        view.setOnClickListener {
            actions.messageClicked(data)
        }

        binding.messageFooter.placeCommentContainer.setOnClickListener {
            if (data.canComment) {
                actions.didClickComments(data)
            } else {
                actions.messageClicked(data) // fallback because when no comments are allowed, the placeCommentContainer gets alpha 0.2
            }
        }

        binding.messageFooter.commentCountTextView.setOnClickListener {
            actions.messageClicked(data)
        }

        // Comment-disabled messages dim the comment button to 0.2 rather than hiding it.
        binding.messageFooter.placeCommentContainer.alpha = if (data.canComment) 1f else 0.2f
        // messageDialog is read inside the click lambda, so the options reflect the data at the
        // moment of the tap, not at bind time.
        binding.messageTop.menuContainer.setOnClickListener { actions.showMessageActionDialog(messageDialog) }
        binding.messageFooter.highFiveCountTextView.setOnClickListener { actions.didClickHighfiveText(data.messageId) }

        // Called on every bind, with this card, after the main content and listeners are set up.
        actions.feedItemRendered(this)

        //check if is an important message
        if (data.isImportant) {
            binding.messageTop.menuIconStar.visibility = View.VISIBLE

            // The mark-as-read footer appears only for important messages that have not been read
            // yet.
            if (!data.hasRead) {
                binding.buttonFooter.root.visibility = View.VISIBLE
                binding.buttonFooter.markAsReadButton.setOnClickListener {
                    actions.importantItemMarkAsRead(thisCard)
                }
            } else {
                binding.buttonFooter.root.visibility = View.GONE
            }
        } else {
            binding.messageTop.menuIconStar.visibility = View.GONE
            binding.buttonFooter.root.visibility = View.GONE
        }

        //check if should show comment stats
        binding.messageFooter.commentSeenCountTextView.visibility = View.GONE
        binding.messageFooter.commentReadCountTextView.visibility = View.GONE
        if (data.canSeeStats) {
            if (data.isImportant) {
                binding.messageFooter.commentReadCountTextView.visibility = View.VISIBLE
                binding.messageFooter.commentReadCountTextView.text = String.format(view.context.getString(R.string.commentsReadSub), data.read)
                binding.messageFooter.commentReadCountTextView.setOnClickListener { actions.didClickReadCountText(data.messageId) }
            } else {
                binding.messageFooter.commentSeenCountTextView.visibility = View.VISIBLE
                binding.messageFooter.commentSeenCountTextView.text = String.format(view.context.getString(R.string.commentsSeenSub), data.seen)
                binding.messageFooter.commentSeenCountTextView.setOnClickListener { actions.didClickSeenCountText(data.messageId) }
            }
        }
    }

    private fun dpToPx(dp: Int): Int {
        // Multiplies by the system display density and rounds to the nearest pixel. For example,
        // 38 dp at density 2.625 is 99.75, which becomes 100 px.
        return Math.rint((dp * Resources.getSystem().displayMetrics.density).toDouble()).toInt()
    }

    private fun showFooter(binding: ItemTimelineMessageBinding, show: Boolean = true) {
        // The footer and bottomSpace are always opposite, so a card without a footer still gets
        // its bottom spacing.
        binding.messageFooter.root.visibility = if (show) View.VISIBLE else View.GONE
        binding.bottomSpace.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * A new ActionSheetDialog is built on every read of this property.
     */
    private val messageDialog: ActionSheetDialog
        get() {
            val composerDialog = ActionSheetDialog()
            // Keys are string resource ids used both as labels and as action keys. Each value
            // pairs an icon drawable with an optional color id. mutableMapOf keeps insertion
            // order, so iterating it yields copy first and delete last.
            val options = mutableMapOf<Int, Pair<Int, Int?>>()

            options[R.string.copy_text] = Pair(R.drawable.ic_copy_outline, null)

            //message can be edited
            if (data.canEdit) {
                options[R.string.bericht_wijzigen] = Pair(R.drawable.ic_edit_outline, null)
            }
            //message can be marked as read
            if (data.isImportant && !data.hasRead) {
                options[R.string.feed_message_mark_as_read] = Pair(R.drawable.ic_mark_as_read, null)
            }
            //users can turn notifications on or off
            if (data.canMute) {
                // Only one of each toggle pair is added, chosen by the current state. A muted
                // message offers enable_notifications, an unmuted one offers disable.
                if (data.isMuted) {
                    options[R.string.actions_enable_notifications] = Pair(R.drawable.ic_enable_notifications_outline, null)
                } else {
                    options[R.string.actions_disable_notifications] = Pair(R.drawable.ic_disable_notifications_outline, null)
                }
            }
            //message can be marked as important
            if (data.canMarkImportant) {
                if (data.isImportant) {
                    options[R.string.mark_not_important_comment] = Pair(R.drawable.ic_mark_not_important, null)
                } else {
                    options[R.string.mark_important_comment] = Pair(R.drawable.ic_mark_important, null)
                }
            }

            //ability to toggle comments
            if (data.canToggleComments) {
                if(data.canComment) {
                    options[R.string.message_composer_disable_comments_action] = Pair(R.drawable.ic_chat_off_outline, null)
                } else {
                    options[R.string.message_composer_enable_comments_action] = Pair(R.drawable.ic_chat_outline, null)
                }
            }
            if (data.canDelete) {
                // Delete is the only option given a color, the red text color.
                options[R.string.bericht_verwijderen] = Pair(R.drawable.ic_delete_outline, R.color.fa_text_color_red)
            }

            composerDialog.setUpDialog(
                    titleRes = R.string.timeline_card_header_actions_title,
                    optionsWithLogoAndColor = options,
                    listener = object : ActionSheetDialog.DialogActions {
                        override fun onActionSelected(key: Int) {
                            // The selected key is the string resource id chosen above, so each
                            // label maps to exactly one action. Both notification labels go to the
                            // same toggle call, while the important and comment pairs pass true or
                            // false to say which way to switch.
                            when (key) {
                                // Copy works on the full data.message with mentions resolved, not
                                // on the trimmed body shown in the card.
                                R.string.copy_text -> actions.didClickCopyTextButton(TextHelper.applyMentionsToString(data.message, data.relatedUsers).toString())
                                R.string.bericht_wijzigen -> actions.didClickEditButton(data)
                                R.string.feed_message_mark_as_read -> actions.importantItemMarkAsRead(this@MessageCard)
                                R.string.bericht_verwijderen -> actions.showDeleteDialog(this@MessageCard)
                                R.string.actions_disable_notifications, R.string.actions_enable_notifications -> actions.didToggleNotifications(this@MessageCard)
                                R.string.mark_important_comment -> actions.didClickImportantButton(this@MessageCard, true)
                                R.string.mark_not_important_comment -> actions.didClickImportantButton(this@MessageCard, false)
                                R.string.message_composer_disable_comments_action -> actions.didToggleComments(this@MessageCard, false)
                                R.string.message_composer_enable_comments_action -> actions.didToggleComments(this@MessageCard, true)
                            }
                        }
                    }
            )

            return composerDialog
        }
}
