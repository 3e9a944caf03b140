package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ExchangeDetailsFooterCellBinding

/**
 * Footer showing accepted and declined totals, both 0 unless given, plus a button wired to action.
 */
class ExchangeDetailsFooterCell(private val acceptedCount: Int = 0, private val declinedCount: Int = 0, private val action: () -> Unit) : EventDetailsCell(R.layout.exchange_details_footer_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ExchangeDetailsFooterCellBinding>(view) ?: ExchangeDetailsFooterCellBinding.bind(view)

        binding.acceptedLabel.text = acceptedCount.toString()
        binding.declinedLabel.text = declinedCount.toString()

        // The button color comes from ColorUtil instead of the layout, so it follows the app-wide
        // button color.
        binding.button.setTextColor(ColorUtil.buttonColor)
        binding.button.setOnClickListener {
            action()
        }
    }
}
