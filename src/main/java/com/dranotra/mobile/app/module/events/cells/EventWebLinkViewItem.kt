/*
 * Shows a web link as text and runs the supplied action when its container is tapped, reusing a
 * binding already attached to the view if there is one.
 */
package com.dranotra.mobile.app.module.events.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.EventDetailsLinkViewItemBinding

class EventWebLinkViewItem(
    val webLink: String,
    val action: () -> Unit
) : ViewItem(R.layout.event_details_link_view_item) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<EventDetailsLinkViewItemBinding>(view) ?: EventDetailsLinkViewItemBinding.bind(view)

        binding.linkLabel.text = webLink
        binding.containerView.setOnClickListener { action() }
    }
}
