package com.dranotra.mobile.app.module.timeline.feed.filter

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.TimelineFilterSectionHeaderBinding

/**
 * Section header of the group chooser: the network or organisation name, and on the right a
 * short count (the number of teams), empty when there is none.
 */
class HeaderCell(
    private val networkName: String,
    private val pluralAbbrName: String
) : ViewItem(R.layout.timeline_filter_section_header) {

    override fun bind(view: View) {
        // A recycled view keeps its binding, so it is bound only the first time.
        val binding = DataBindingUtil.findBinding<TimelineFilterSectionHeaderBinding>(view)
            ?: TimelineFilterSectionHeaderBinding.bind(view)
        binding.networkName.text = networkName
        binding.pluralAbbrName.text = pluralAbbrName
        // GONE rather than INVISIBLE, so an empty count takes no room; it is set both ways because
        // rows are recycled.
        binding.pluralAbbrName.visibility = if (pluralAbbrName.isEmpty()) View.GONE else View.VISIBLE
    }
}
