/*
 * Shows one string resource in the info label of its row.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AddExchangeInfoTextCellBinding

/**
 * A line of explanation below the fields of the add-exchange form.
 */
class InfoTextCell(@StringRes private val textRes: Int) : ViewItem(R.layout.add_exchange_info_text_cell) {

    override fun bind(view: View) {
        // A recycled view already carries its binding, so it is reused; bind only runs the first
        // time.
        val binding = DataBindingUtil.findBinding<AddExchangeInfoTextCellBinding>(view)
            ?: AddExchangeInfoTextCellBinding.bind(view)

        // The text is set again on every bind, since a recycled row may have shown another line.
        binding.infoLabel.setText(textRes)
    }
}
