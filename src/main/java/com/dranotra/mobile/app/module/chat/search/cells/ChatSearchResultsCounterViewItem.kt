/*
 * Fills the results header of a conversation search with a count line. It reuses the view's
 * binding and picks one of two strings by the count.
 */
package com.dranotra.mobile.app.module.chat.search.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ChatSearchResultsCounterViewItemBinding

/**
 * The header above the search results of a conversation: how many messages match, for example
 * "12 results".
 */
class ChatSearchResultsCounterViewItem(private val total: Int) :
    ViewItem(R.layout.chat_search_results_counter_view_item) {

    override fun bind(view: View) {
        // A recycled view already carries its binding, so bind is only called the first time this
        // layout is bound.
        val binding = DataBindingUtil.findBinding<ChatSearchResultsCounterViewItemBinding>(view)
            ?: ChatSearchResultsCounterViewItemBinding.bind(view)
        // Only exactly 1 takes the singular string; 0 and 5 both take the counted string, e.g. 5
        // fills that string with 5.
        binding.resultsCounterLabel.text = if (total == 1) {
            view.context.getString(R.string.chat_search_results_one)
        } else {
            view.context.getString(R.string.chat_search_results_many, total)
        }
    }
}
