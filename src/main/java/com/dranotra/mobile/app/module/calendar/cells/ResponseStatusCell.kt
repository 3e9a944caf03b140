package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ExchangeStatusResultCellBinding

/**
 * The current user's own answer to an exchange (accepted, approved, declined or rejected), as a
 * label in the answer's colour on a faint wash of it.
 */
class ResponseStatusCell(
    @ColorRes private val color: Int,
    @StringRes private val statusDescRes: Int
) : EventDetailsCell(R.layout.exchange_status_result_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ExchangeStatusResultCellBinding>(view)
            ?: ExchangeStatusResultCellBinding.bind(view)

        // Resolved once, so the text and its wash always share a colour.
        val statusColor = ContextCompat.getColor(view.context, color)
        binding.statusLabel.setText(statusDescRes)
        binding.statusLabel.setTextColor(statusColor)
        // An alpha of 0.1f draws the background at 10% opacity of the label's colour.
        binding.statusLabel.backgroundTintList =
            ColorStateList.valueOf(ColorUtil.getColorWithAlpha(0.1f, statusColor))
    }
}
