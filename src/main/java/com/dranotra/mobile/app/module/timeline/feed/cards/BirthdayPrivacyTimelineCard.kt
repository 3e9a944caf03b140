/*
 * Binds the birthday-privacy prompt: a sentence with a bold, tappable privacy-settings phrase,
 * plus two buttons that record the user's choice. The link and both buttons forward to the
 * BirthdayPrivacyTimelineCardActions receiver, which decides what accepting, declining or opening
 * the settings screen does.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.changeColor
import com.dranotra.mobile.app.databinding.ItemTimelineBirthdayPrivacyCardBinding

class BirthdayPrivacyTimelineCard(
    val actions: BirthdayPrivacyTimelineCardActions
) : CardViewItem(null, R.layout.item_timeline_birthday_privacy_card) {

    interface BirthdayPrivacyTimelineCardActions {
        fun setBirthdaySettings(accept: Boolean)
        fun goToPrivacySettingsScreen()
    }

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemTimelineBirthdayPrivacyCardBinding>(view)
            ?: ItemTimelineBirthdayPrivacyCardBinding.bind(view)

        val shareYourBirthdayTxt =
            view.context.getString(R.string.share_your_birthday_with_your_colleagues)
        val privacySettingsSpan = SpannableString(shareYourBirthdayTxt)

        val privacySettingsLinkTxt = view.context.getString(R.string.privacy_settings_link_text)
        // The span range starts at the first occurrence of the link text in the sentence, so the
        // link string has to appear word for word in the sentence string for each language. For
        // example, a start of 20 and a link length of 16 give the range 20 to 36.
        val startIndexOfLink = shareYourBirthdayTxt.indexOf(privacySettingsLinkTxt)

        // Make the privacy settings part of the text clickable and bold
        privacySettingsSpan.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    actions.goToPrivacySettingsScreen()
                }
            },
            startIndexOfLink,
            startIndexOfLink + privacySettingsLinkTxt.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The bold span covers the same range as the clickable span, so the tappable words stand
        // out.
        privacySettingsSpan.setSpan(
            StyleSpan(Typeface.BOLD),
            startIndexOfLink, startIndexOfLink + privacySettingsLinkTxt.length, 0
        )

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would not respond.
        binding.shareYourBirthdayTextview.movementMethod = LinkMovementMethod.getInstance()
        binding.shareYourBirthdayTextview.setText(privacySettingsSpan, TextView.BufferType.SPANNABLE)

        binding.shareBirthdayButton.changeColor(ColorUtil.buttonColor)
        // Sharing passes true and declining passes false to the same callback.
        binding.shareBirthdayButton.setOnClickListener {
            actions.setBirthdaySettings(true)
        }

        binding.dontShareBirthdayButton.setOnClickListener {
            actions.setBirthdaySettings(false)
        }
    }


    private fun makeLinks(text: String, links: String, endSpan: ClickableSpan): SpannableString {
        val spannableString = SpannableString(text)
        val endIndexOfLink = text.indexOf(links)
        spannableString.setSpan(
            endSpan,
            endIndexOfLink,
            endIndexOfLink + links.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }
}
