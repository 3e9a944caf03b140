package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ExchangeChangeStatusCellBinding

/**
 * A single button whose label comes from textRes and whose tap runs action.
 */
class ExchangeChangeStatusCell(@StringRes private val textRes: Int, private val action: () -> Unit) : ExchangeActionCell(R.layout.exchange_change_status_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ExchangeChangeStatusCellBinding>(view) ?: ExchangeChangeStatusCellBinding.bind(view)

        binding.changeStatusBtn.setText(textRes)
        binding.changeStatusBtn.setOnClickListener {
            action()
        }
    }
}
