/*
 * Fills a profile header row from values fixed at construction: name, avatar, admin badge, status,
 * call and chat buttons, and two counters. bind is the one entry point, and it keeps the binding
 * in a field so updateStatus can later change the status label without a full rebind. Most of the
 * header is tinted with ColorUtil's main color. isSelf chooses between the edit badge and the call
 * and chat buttons. Taps are passed on to the HeaderViewActions given in.
 */
package com.dranotra.mobile.app.module.profile.cells

import android.graphics.Color
import android.graphics.PorterDuff
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.view.avatar.AvatarImageLoaderView
import com.dranotra.mobile.app.databinding.ProfileHeaderItemBinding

class HeaderItemCell(
  private val name: String,
  private val initials: String,
  private val profileImage: String,
  private val isAdmin: Boolean,
  private val isSelf: Boolean,
  private val phoneNumber: String?,
  private val canChat: Boolean,
  private val highfives: String,
  private val messages: String,
  private val statusEmojiLabel: String?,
  private val statusText: String?,
  private val actions: HeaderViewActions,
) : ViewItem(R.layout.profile_header_item) {

  /**
   * Callbacks for the header's taps; the profile image calls imageEdit on one's own profile and
   * imageOpen otherwise.
   */
  interface HeaderViewActions {
    fun imageEdit()
    fun imageOpen()
    fun callPressed()
    fun chatPressed()
  }

  /**
   * Null until bind has run, and updateStatus does nothing while it is null.
   */
  private var binding: ProfileHeaderItemBinding? = null

  override fun bind(view: View) {
    val binding = DataBindingUtil.findBinding<ProfileHeaderItemBinding>(view)
        ?: ProfileHeaderItemBinding.bind(view)
    this.binding = binding

    binding.name.text = name

    AvatarImageLoaderView.showAvatar(
        binding.profileImage,
        initials,
        profileImage
    )

    val mainColor = ColorUtil.getMainColor()
    binding.adminBadge.visibility = if (isAdmin) View.VISIBLE else View.GONE
    binding.adminBadge.setTextColor(mainColor)
    // Tints the badge background with the main color at alpha 30 of 255, a faint wash behind the
    // full-color badge text.
    binding.adminBadge.background.setColorFilter(
        Color.argb(
            30,
            Color.red(mainColor),
            Color.green(mainColor),
            Color.blue(mainColor)
        ), PorterDuff.Mode.SRC_IN
    )

    updateStatus(statusEmojiLabel, statusText)

    binding.backgroundContainer.setBackgroundColor(mainColor)
    binding.editImageBadge.setColorFilter(mainColor)
    binding.editImageBadgeContainer.visibility = if (isSelf) View.VISIBLE else View.GONE
    binding.buttonContainer.visibility = if (!isSelf) View.VISIBLE else View.GONE
    // With no phone number the call button stays visible but cannot be tapped.
    binding.callButton.isEnabled = phoneNumber != null
    binding.chatButton.visibility = if (canChat) View.VISIBLE else View.GONE

    if (messages == "1") {
      // 1 message
      binding.messages.text = view.context.getString(R.string.user_profile_counter_message_android)
    } else {
      // x messages
      binding.messages.text =
          view.context.getString(R.string.user_profile_counter_messages_android, messages)
    }
    var spannable = SpannableStringBuilder(binding.messages.text.toString())

    // Searching the text for itself gives 0, so the span starts at the first character and runs
    // for the counter's length; for messages "12" it covers characters 0 and 1.
    var start = binding.messages.text.indexOf(binding.messages.text.toString(), 0, true)
    var end = start + messages.length

    val textColor = ContextCompat.getColor(view.context, R.color.fa_textcolor)

    val colorSpan = ForegroundColorSpan(textColor)
    // The second argument true makes 15 a size in density-independent pixels.
    val sizeSpan = AbsoluteSizeSpan(15, true)
    spannable.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannable.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    binding.messages.text = spannable

    // Any value other than "1" must parse as an Int, since toInt throws otherwise.
    if (highfives == "1") {
      //1 HighFive sent
      binding.highfives.text = view.context.getString(R.string.oneHighFiveSub)
    } else {
      //x HighFives sent
      binding.highfives.text = view.context.getString(R.string.highFiveSub, highfives.toInt())
    }

    spannable = SpannableStringBuilder(binding.highfives.text.toString())

    start = binding.highfives.text.indexOf(binding.highfives.text.toString(), 0, true)
    // As above, start is 0 and end is the length of the highfives string.
    end = start + highfives.length


    spannable.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    spannable.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    binding.highfives.text = spannable

    binding.profileImageContainer.setOnClickListener {
      if (isSelf) actions.imageEdit() else actions.imageOpen()
    }
    binding.callButton.setOnClickListener { actions.callPressed() }
    binding.chatButton.setOnClickListener { actions.chatPressed() }
  }

  fun updateStatus(emoji: String?, text: String?) {
    binding?.let {
      // Emoji with text shows both, separated by a space; emoji alone shows only the emoji; text
      // without an emoji, or neither, hides the label.
      it.statusLabel.text = when {
        emoji != null && text != null -> {
          it.statusLabel.visibility = View.VISIBLE
          String.format("%s %s", emoji, text)
        }
        emoji != null -> {
          it.statusLabel.visibility = View.VISIBLE
          emoji
        }
        else -> {
          it.statusLabel.visibility = View.GONE
          null
        }
      }
    }
  }
}
