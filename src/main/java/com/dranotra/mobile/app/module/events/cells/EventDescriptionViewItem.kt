/*
 * Binds the event description row, rendering the text as markdown with tappable links whose
 * targets are handed to the caller.
 */
package com.dranotra.mobile.app.module.events.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.EventDetailsDescriptionViewItemBinding
import com.dranotra.mobile.app.module.timeline.TextHelper
import me.saket.bettermovementmethod.BetterLinkMovementMethod

class EventDescriptionViewItem(
        val description: String,
        val linkClick: (String) -> Unit): ViewItem(R.layout.event_details_description_view_item) {

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view, as the other event rows do.
        val binding = DataBindingUtil.findBinding<EventDetailsDescriptionViewItemBinding>(view)
                ?: EventDetailsDescriptionViewItemBinding.bind(view)

        // TextHelper builds the styled text, and each tapped link's string is passed on to
        // linkClick.
        binding.descriptionText.text = TextHelper.applyMarkdownToString(description, view.context) { link -> linkClick(link) }
        binding.descriptionText.setLinkTextColor(ColorUtil.getLinkColor())
        // Without this movement method, the link spans would not respond to taps; their color
        // comes from ColorUtil on the line above.
        binding.descriptionText.movementMethod = BetterLinkMovementMethod.getInstance()
    }
}
