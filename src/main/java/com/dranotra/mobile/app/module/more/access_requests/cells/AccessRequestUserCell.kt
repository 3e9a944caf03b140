/*
 * Shows a requester's name and a "requested" line that contains the formatted date, and runs the
 * action when the row is tapped.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.AccessRequestUserCellBinding
import java.util.Date

class AccessRequestUserCell(
    val name: String,
    val date: Date,
    val action: () -> Unit
) : ViewItem(R.layout.access_request_user_cell) {
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<AccessRequestUserCellBinding>(view) ?: AccessRequestUserCellBinding.bind(view)

        binding.nameLabel.text = name
        // The string resource is used as a format pattern with the date from DateHelper as its
        // argument. The date only appears if the resource holds a format specifier.
        binding.detailsLabel.text = String.format(view.context.getString(R.string.requested_date_label),
            DateHelper.formatDate(view.context, date))

        binding.rootView.setOnClickListener { action() }
    }
}
