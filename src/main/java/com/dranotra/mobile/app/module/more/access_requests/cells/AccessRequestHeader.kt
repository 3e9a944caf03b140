package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AccessRequestHeaderCellBinding

/**
 * Heading of the access request list with the number of requests shown below it, for example
 * "3 access requests".
 */
class AccessRequestHeader(private val count: Int) : ViewItem(R.layout.access_request_header_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AccessRequestHeaderCellBinding>(view) ?: AccessRequestHeaderCellBinding.bind(view)

        // The count picks the plural form and format then fills in the number, so the form and the
        // digits always agree.
        binding.titleLabel.text = view.context.resources
            .getQuantityString(R.plurals.access_requests_count_label, count)
            .format(count)
    }
}
