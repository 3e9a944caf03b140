/*
 * Renders the header above important messages with the message count highlighted inside the label.
 * A see-all button, tinted with the main colour, invokes the supplied action.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ItemTimelineImportantHeaderBinding
import com.dranotra.mobile.app.module.timeline.TextHelper

class ImportantHeaderItem(
    var noOfMessages: Int,
    val action: () -> Unit
) : CardViewItem(null, R.layout.item_timeline_important_header) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemTimelineImportantHeaderBinding>(view)
            ?: ItemTimelineImportantHeaderBinding.bind(view)
        val unfomattedLabel = view.context.getString(R.string.important_header_label)
        // The count fills the format string, and the same number as text is passed to
        // createHighlightedSpannable, so with 3 messages the "3" inside the label is the part
        // styled with the two colours. noOfMessages is mutable, so rebinding after changing it
        // refreshes the label.
        val formattedLabel = String.format(unfomattedLabel, this.noOfMessages)
        val highlightedLabel = TextHelper.createHighlightedSpannable(
            formattedLabel,
            "${this.noOfMessages}",
            ContextCompat.getColor(view.context, R.color.fa_textcolor),
            ContextCompat.getColor(view.context, R.color.gray)
        )
        binding.importantLabel.text = highlightedLabel
        binding.seeAllButton.setTextColor(ColorUtil.getMainColor())
        binding.seeAllButton.setOnClickListener {
            action()
        }
    }
}
