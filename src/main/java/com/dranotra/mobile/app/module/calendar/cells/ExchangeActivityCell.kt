package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ExchangeActivityCellBinding
import com.dranotra.mobile.app.module.calendar.ExchangeActivityViewModel

/**
 * Shows one exchange activity entry: an avatar or tinted icon, a title, a body with bold tappable
 * names, and the creation date.
 */
class ExchangeActivityCell(
    val activityViewModel: ExchangeActivityViewModel,
    private val actions: ActivityActions
) : ViewItem(R.layout.exchange_activity_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ExchangeActivityCellBinding>(view) ?: ExchangeActivityCellBinding.bind(view)

        activityViewModel.let { activityViewModel ->
            if (activityViewModel.profileImageURL != null) {
                binding.userProfilePicture.visibility = View.VISIBLE
                binding.activityIcon.visibility = View.GONE

                AvatarImageLoaderView.showAvatar(binding.userProfilePicture, activityViewModel.initials, activityViewModel.profileImageURL)

                binding.userProfilePicture.setOnClickListener {
                    // Tapping the avatar does nothing when no comment user id is set.
                    activityViewModel.activityCommentUserId?.let { userId ->
                        actions.didClickProfile(userId)
                    }
                }
            } else if (activityViewModel.iconRes != null && activityViewModel.iconTintRes != null) {
                binding.userProfilePicture.visibility = View.GONE
                binding.activityIcon.visibility = View.VISIBLE

                binding.activityIcon.setImageDrawable(ContextCompat.getDrawable(view.context, activityViewModel.iconRes!!))
                binding.activityIcon.imageTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(view.context, activityViewModel.iconTintRes!!)
                )
                // The background uses the same tint at 10% alpha, giving a faint halo behind the
                // icon.
                binding.activityIcon.backgroundTintList = ColorStateList.valueOf(
                    ColorUtil.getColorWithAlpha(0.1f, ContextCompat.getColor(view.context, activityViewModel.iconTintRes!!))
                )
            } else {
                binding.userProfilePicture.visibility = View.GONE
                binding.activityIcon.visibility = View.GONE
            }

            activityViewModel.activityTitle.let {
                if (it.isNullOrEmpty().not()) {
                    binding.activityTitle.setOnClickListener {
                        activityViewModel.activityCommentUserId?.let { userId ->
                            actions.didClickProfile(userId)
                        }
                    }
                    binding.activityTitle.visibility = View.VISIBLE
                    binding.activityTitle.text = activityViewModel.activityTitle
                } else {
                    binding.activityTitle.visibility = View.GONE
                }
            }

            // Literal body text takes priority over the resource template; with neither, the body
            // keeps whatever text it had.
            if (activityViewModel.activityBodyText != null) {
                binding.activityBody.text = activityViewModel.activityBodyText
            } else if (activityViewModel.activityBodyRes != null) {
                // The template is filled by what is present: two names, a name and a place, one
                // name, or nothing, so its format arguments must match that case.
                val text =
                    if (activityViewModel.user1 != null && activityViewModel.user2 != null) {
                        String.format(view.context.getString(activityViewModel.activityBodyRes!!), activityViewModel.user1!!.fullName, activityViewModel.user2!!.fullName)
                    } else if (activityViewModel.user1 != null && activityViewModel.createdIn != null) {
                        String.format(view.context.getString(activityViewModel.activityBodyRes!!), activityViewModel.user1!!.fullName, activityViewModel.createdIn)
                    } else if (activityViewModel.user1 != null) {
                        String.format(view.context.getString(activityViewModel.activityBodyRes!!), activityViewModel.user1!!.fullName)
                    } else {
                        view.context.getString(activityViewModel.activityBodyRes!!)
                    }

                val spanableBuffer = SpannableStringBuilder(text)

                // The first occurrence of user1's name becomes a bold link to their profile.
                activityViewModel.user1?.let { user1 ->
                    val start = text.indexOf(user1.fullName)
                    val end = start + user1.fullName.length

                    spanableBuffer.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(textView: View) {
                                actions.didClickProfile(activityViewModel.user1!!.id)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = ContextCompat.getColor(view.context, R.color.dark_gray_6)
                                ds.isUnderlineText = false
                            }
                        },
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    spanableBuffer.setSpan(
                        StyleSpan(Typeface.BOLD),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // lastIndexOf is used so that when both users share a name, user2's link lands on
                // the second occurrence rather than on user1's.
                activityViewModel.user2?.let { user2 ->
                    val start = text.lastIndexOf(user2.fullName)
                    val end = start + user2.fullName.length

                    spanableBuffer.setSpan(
                        object : ClickableSpan() {
                            override fun onClick(textView: View) {
                                actions.didClickProfile(activityViewModel.user2!!.id)
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                ds.color = ContextCompat.getColor(view.context, R.color.dark_gray_6)
                                ds.isUnderlineText = false
                            }
                        },
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )

                    spanableBuffer.setSpan(
                        StyleSpan(Typeface.BOLD),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                // The createdIn text is bolded but not made clickable.
                activityViewModel.createdIn.let { createdIn ->
                    if (!createdIn.isNullOrEmpty()) {
                        val start = text.indexOf(createdIn)
                        val end = start + createdIn.length

                        spanableBuffer.setSpan(
                            StyleSpan(Typeface.BOLD),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                // Without LinkMovementMethod the ClickableSpans would not receive taps.
                binding.activityBody.movementMethod = LinkMovementMethod.getInstance()
                binding.activityBody.text = spanableBuffer
            }

            // The date is set regardless of which body branch ran.
            binding.activityExtraInfoDate.text = DateHelper.formatDate(view.context, activityViewModel.dateCreated)
        }
    }

    /**
     * Receives the id of the user whose avatar, title or name was tapped.
     */
    interface ActivityActions {
        fun didClickProfile(userId: String)
    }
}
