/*
 * Binds a status-settings row that shows when the status will be cleared and runs the supplied
 * action when the row is tapped.
 */
package com.dranotra.mobile.app.module.more.status_settings.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ClearAfterViewItemBinding
import java.util.Date

class ClearAfterViewItem(
    val endDate: Date?,
    val action: () -> Unit
) : ViewItem(R.layout.clear_after_view_item) {
    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view, creating one only the first time.
        val binding: ClearAfterViewItemBinding = DataBindingUtil.findBinding(view)
            ?: ClearAfterViewItemBinding.bind(view)
        binding.rootView.setOnClickListener {
            action.invoke()
        }
        // A null end date means the status is not cleared, so a fixed label replaces the formatted
        // date.
        binding.detailsLabel.text = endDate?.let {
            DateHelper.formatStatusDate(view.context, it)
        } ?: view.context.getString(R.string.status_do_not_clear_label)
    }
}
