/*
 * Binds one timeline comment to the comment_view_item layout as a ViewItem. bind runs top to
 * bottom: avatar and click wiring, then either a title-only line or a bubble with a body, then an
 * optional sized attachment loaded through Glide, then the footer delegated to
 * CommentExtraInfoView. Interactions are not handled here but forwarded to the CommentActions
 * passed in. The one piece of mutable state, textWithMentions, is filled while rendering the body
 * and read later when the translate label is tapped.
 */
package com.dranotra.mobile.app.module.timeline.message

import android.content.res.Resources
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.CommentViewItemBinding
import com.dranotra.mobile.app.module.timeline.TextHelper
import java.util.Date

class CommentViewItem(
    val commentId: String,
    private val profileImageURL: String,
    val initials: String,
    val userId: String,
    private val commentTitle: String,
    private val commentBody: String? = null,
    private val relatedUsers: List<User>,
    private val attachmentURL: String? = null,
    private val attachmentAspectRatio: Float? = null,
    private val attachmentIsGif: Boolean,
    private val commentLevel: Int,
    private val edited: Boolean = false,
    private val deleted: Boolean = false,
    private val dateModified: Date,
    private val hasLiked: Boolean = false,
    private val noOfLikes: Int,
    private val canTranslate: Boolean = false,
    private val translationStatus: TranslationStatus? = null,
    private val actions: CommentActions
) : ViewItem(R.layout.comment_view_item) {
    /**
     * Plain-text form of the rendered body, kept so the translate callback can pass it on; it
     * stays null for a deleted comment or one with no body, and then tapping translate does
     * nothing.
     */
    private var textWithMentions: String? = null

    override fun bind(view: View) {
        // Falls back to CommentViewItemBinding.bind when DataBindingUtil.bind yields null.
        val binding: CommentViewItemBinding = DataBindingUtil.bind(view) ?: CommentViewItemBinding.bind(view)

        AvatarImageLoaderView.showAvatar(
            imageView = binding.commentProfilePicture,
            initials = initials,
            url = profileImageURL
        )
        binding.commentProfilePicture.setOnClickListener {
            actions.didClickProfileImage()
        }
        binding.commentTitle.setOnClickListener {
            actions.didClickProfileImage()
        }
        binding.commentTitleNoBody.setOnClickListener {
            actions.didClickProfileImage()
        }

        // Each long-click listener returns whatever didLongClick returns, so the actions decide
        // whether the long press is consumed.
        binding.commentProfilePicture.setOnLongClickListener {
            actions.didLongClick()
        }
        binding.commentContainer.setOnLongClickListener {
            actions.didLongClick()
        }
        binding.commentTitleNoBody.setOnLongClickListener {
            actions.didLongClick()
        }
        binding.commentTitle.setOnLongClickListener {
            actions.didLongClick()
        }
        binding.commentBody.setOnLongClickListener {
            actions.didLongClick()
        }

        // Title-only mode needs an empty body and a non-deleted comment; a deleted comment always
        // gets the bubble so the deletion notice can show, e.g. deleted with a null body still
        // takes the else branch.
        if (commentBody.isNullOrEmpty() && !deleted) {
            binding.commentTitleNoBody.visibility = View.VISIBLE
            binding.commentBubble.visibility = View.GONE

            binding.commentTitleNoBody.text = commentTitle
        } else {
            binding.commentTitleNoBody.visibility = View.GONE
            binding.commentBubble.visibility = View.VISIBLE

            binding.commentTitle.text = commentTitle

            if (deleted) {
                binding.commentBody.setText(R.string.user_has_deleted_his_message)
            } else {
                // body
                val commentBodyWithMentions = TextHelper.applyMentionsToString(
                    commentBody,
                    relatedUsers,
                    { textId ->
                        actions.didClickMention(textId)
                    }
                )

                // toString drops any spans TextHelper applied; the styled version goes to the
                // view, the plain one is kept for translation.
                textWithMentions = commentBodyWithMentions.toString()

                binding.commentBody.text = commentBodyWithMentions
                // LinkMovementMethod lets clickable spans in the body respond to taps, which is
                // how mention taps can reach didClickMention.
                binding.commentBody.movementMethod = LinkMovementMethod.getInstance()
            }
            binding.commentBody.setTextColor(ContextCompat.getColor(view.context, if (deleted) R.color.gray else R.color.fa_textcolor))
        }

        if (attachmentURL != null && !deleted) {
            // attachment

            val aspectRatio = if (attachmentAspectRatio != null && attachmentAspectRatio != 0.0f) attachmentAspectRatio else 0.5f

            // Substitute widths in dp
            val margins = if (commentLevel == 0) 72.0f else 104.0f

            // Calculate px from dp
            val marginsDp = ScreenUtils.dpToPx(margins, view.context)
            val screenWidth = Resources.getSystem().displayMetrics.widthPixels
            // Height is the available width times 0.528 and width is aspectRatio times that
            // height; e.g. a 1080 px screen with 216 px margins gives (1080 − 216) × 0.528 =
            // 456.192, so height 456 and, with the 0.5 fallback for a null or zero ratio, width
            // 228.
            val desiredWidth: Float = ((screenWidth - marginsDp) * 0.528f)

            binding.commentAttachmentPreview.layoutParams.height = desiredWidth.toInt()
            binding.commentAttachmentPreview.layoutParams.width = (aspectRatio * desiredWidth).toInt()
            binding.commentAttachmentPreview.invalidate()

            binding.commentAttachmentContainer.visibility = View.VISIBLE

            // GIFs get the watermark and load the raw URL as a GIF without cropping; other images
            // go through GlideSignedUrl and are center-cropped. Both use a 200 ms cross-fade and
            // the broken-image placeholder on error.
            if (attachmentIsGif) {
                binding.giphyWatermark.visibility = View.VISIBLE

                val requestBuilder = Glide.with(view.context).asGif()

                requestBuilder
                    .load(attachmentURL)
                    .error(R.drawable.broken_image_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(binding.commentAttachmentPreview)

            } else {
                binding.giphyWatermark.visibility = View.GONE

                Glide.with(view.context)
                    .load(GlideSignedUrl(attachmentURL))
                    .centerCrop()
                    .error(R.drawable.broken_image_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .into(binding.commentAttachmentPreview)
            }

            binding.commentAttachmentPreview.setOnLongClickListener { actions.didLongClick() }
            binding.commentAttachmentPreview.setOnClickListener { actions.didClickAttachment() }

        } else {
            binding.commentAttachmentContainer.visibility = View.GONE
        }

        // extra info
        val formattedDate = DateHelper.formatDate(view.context, dateModified)
        // canTranslate decides whether the translate label shows; the anonymous Actions adapter
        // maps footer taps onto this item's CommentActions.
        binding.commentExtraInfoView.setup(
            formattedDate,
            edited,
            deleted,
            hasLiked,
            noOfLikes,
            canTranslate,
            object : CommentExtraInfoView.Actions {
                override fun onLikeClicked() {
                    actions.didClickLike()
                }

                override fun onLikeCountClicked() {
                    actions.didClickLikeCount()
                }

                override fun onTranslateLabelClicked() {
                    textWithMentions?.let {
                        actions.didClickTranslationLabel(it)
                    }
                }
            }
        )

        // LOADING and SHOW_ORIGINAL pick their own labels; any other status, null included, shows
        // the default translate label.
        if (canTranslate) {
            binding.commentExtraInfoView.setTranslationLabel(when(translationStatus) {
                TranslationStatus.LOADING -> R.string.timeline_card_translation_loading
                TranslationStatus.SHOW_ORIGINAL -> R.string.timeline_card_translation_original
                else -> R.string.timeline_card_translation_show
            })
        }
    }

    /**
     * Callbacks for every interaction that bind wires up; whoever creates the item supplies them.
     */
    interface CommentActions {
        fun didClickProfileImage(): Unit
        fun didClickLike(): Unit
        fun didClickLikeCount(): Unit
        fun didClickMention(userId: String): Unit
        fun didClickAttachment(): Unit
        fun didClickTranslationLabel(textWithMentions: String): Unit
        /**
         * Returns Boolean because it backs long-click listeners, where true consumes the event.
         */
        fun didLongClick(): Boolean
    }
}
