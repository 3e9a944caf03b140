/*
 * Renders a tappable feed row whose text is the scheduled-messages label followed by the message
 * count in parentheses, with the count part greyed. Any tap on the row runs the action lambda.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ItemTimelineScheduledMessagesBinding

class ScheduledMessagesTimelineCard(
    val noOfMessages: Int,
    val action: () -> Unit,
) : CardViewItem(null, R.layout.item_timeline_scheduled_messages) {

    override fun bind(view: View) {
        val binding: ItemTimelineScheduledMessagesBinding =
            DataBindingUtil.findBinding<ItemTimelineScheduledMessagesBinding>(view)
                ?: ItemTimelineScheduledMessagesBinding.bind(view)
        binding.apply {
            view.setOnClickListener { action() }
            // SRC_IN replaces the icon's own colours with the main colour while keeping its shape.
            scheduleIcon.setColorFilter(ColorUtil.getMainColor(), PorterDuff.Mode.SRC_IN)
            val stringText = String.format(
                "%s (%s)",
                view.context.getString(R.string.timeline_card_scheduled_title),
                noOfMessages
            )

            val spannableString = SpannableStringBuilder(stringText)
            // Steps back one character from the first match of the count so the span also covers
            // the opening parenthesis. For a 5-letter label and a count of 12, the text is 9
            // characters long, the match is at 7 and the start is 6. The span therefore greys
            // "(12)" up to the end.
            val start = stringText.indexOf(noOfMessages.toString(), 0, true) - 1
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(view.context, R.color.gray)
                ), start, stringText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            scheduleText.text = spannableString
        }
    }
}
