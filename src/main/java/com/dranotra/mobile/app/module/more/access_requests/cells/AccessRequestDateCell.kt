package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.AccessRequestDetailsCellBinding
import java.util.Date

/**
 * Detail row with the date of an access request. It looks like [AccessRequestDetailsCell] but
 * formats the date when bound; the last row of a list gets the full-width divider.
 */
class AccessRequestDateCell(
    private val date: Date,
    private val lastItem: Boolean = false
) : ViewItem(R.layout.access_request_details_cell) {

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled view and binds a new one only when the
        // view has none yet.
        val binding = DataBindingUtil.findBinding<AccessRequestDetailsCellBinding>(view) ?: AccessRequestDetailsCellBinding.bind(view)

        binding.icon.setImageResource(R.drawable.ic_calendar_filled)
        binding.titleLabel.setText(R.string.access_request_date_label)
        binding.bodyLabel.text = DateHelper.formatDate(view.context, date)

        // Both dividers are set on every bind so exactly one shows, whatever state the recycled
        // view kept from its last row.
        binding.partialDivider.visibility = if (lastItem) View.GONE else View.VISIBLE
        binding.fullDivider.visibility = if (lastItem) View.VISIBLE else View.GONE

        // Not tappable: no chevron, and no listener left from a recycled row.
        binding.chevron.visibility = View.GONE
        binding.rootView.setOnClickListener(null)
    }
}
