/*
 * A list header cell that shows the label of the current sort order and reports taps on its
 * sorting button. The title string is parsed into a Filter, whose values are sort keys, and each
 * Filter maps to a localized label.
 */
package com.dranotra.mobile.app.module.documents.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ItemSortingHeaderCellBinding

class DocumentFilterHeaderItem(
    val title: String? = null,
    val action: (String) -> Unit
) : ViewItem(R.layout.item_sorting_header_cell) {

    /**
     * Each entry pairs with the sort key string that the title is matched against.
     */
    enum class Filter(val value: String) {
        NAME_ASC("name_asc"),
        DATE_ADDED_DEC("created_at_desc"),
        DATE_MODIFIED_DEC("updated_at_desc");

        companion object {
            /**
             * Any unmatched or null string falls back to NAME_ASC; for example, null or
             * "size_desc" gives NAME_ASC, so the header always has a label.
             */
            fun fromString(string: String?): Filter {
                return values().firstOrNull { it.value == string } ?: NAME_ASC
            }
        }
    }

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view, and binds the view only if none
        // exists.
        val binding: ItemSortingHeaderCellBinding =
            DataBindingUtil.findBinding(view) ?: ItemSortingHeaderCellBinding.bind(view)

        val headerFilter = Filter.fromString(title)
        val filterTitle = when (headerFilter) {
            Filter.NAME_ASC -> view.context.getString(R.string.document_sort_name_action)
            Filter.DATE_ADDED_DEC -> view.context.getString(R.string.document_sort_date_added_action)
            Filter.DATE_MODIFIED_DEC -> view.context.getString(R.string.document_sort_date_modified_action)
        }

        binding.title.text = filterTitle

        // The callback receives the localized label that is displayed, not the Filter's key
        // string.
        binding.sortingButton.setOnClickListener {
            action(filterTitle)
        }
    }
}
