/*
 * The row carries no data of its own: binding it only connects a tap on its main container to the
 * supplied action, reusing any existing binding.
 */
package com.dranotra.mobile.app.module.events.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.PastEventsRowItemBinding

class PastEventsViewItem(
    val action: () -> Unit
) : ViewItem(
    R.layout.past_events_row_item
) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<PastEventsRowItemBinding>(view)
                ?: PastEventsRowItemBinding.bind(view)

        binding.mainContainer.setOnClickListener { action() }
    }
}
