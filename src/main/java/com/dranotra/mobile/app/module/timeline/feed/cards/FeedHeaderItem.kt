/*
 * Shows the sorting header above the feed with the current sort label in upper case. Tapping the
 * sort button passes the localized label, not upper-cased, to the action callback.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ItemSortingHeaderCellBinding

class FeedHeaderItem(
    val title: String? = null,
    val action: (title: String) -> Unit
) : CardViewItem(null, R.layout.item_sorting_header_cell) {

    enum class Filter {
        LAST_CREATED,
        LAST_ACTIVITY;

        companion object {
            /**
             * Matches on the enum name and falls back to LAST_CREATED for any unrecognised string
             * instead of throwing as valueOf would.
             */
            fun fromString(string: String): Filter = values().firstOrNull { it.toString() == string } ?: LAST_CREATED
        }
    }

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ItemSortingHeaderCellBinding>(view)
            ?: ItemSortingHeaderCellBinding.bind(view)
        view.context?.let {
            // A null title also selects the last-created label, so null and unknown titles produce
            // the same text.
            val textId = title?.let {
                when(Filter.fromString(title)) {
                    Filter.LAST_CREATED -> R.string.timeline_sort_last_created_action
                    Filter.LAST_ACTIVITY -> R.string.timeline_sort_last_activity_action
                }
            } ?: R.string.timeline_sort_last_created_action
            val string = it.getString(textId)

            binding.title.text = string.uppercase()
            binding.sortingButton.setOnClickListener { action(string) }
        }
    }
}
