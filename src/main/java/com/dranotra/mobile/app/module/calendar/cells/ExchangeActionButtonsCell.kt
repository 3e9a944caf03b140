package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ExchangeButtonsCellBinding

/**
 * Attaches accept and decline callbacks to the two exchange buttons on each bind.
 */
class ExchangeActionButtonsCell(private val actions: ExchangeButtonActions) : ExchangeActionCell(R.layout.exchange_buttons_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ExchangeButtonsCellBinding>(view) ?: ExchangeButtonsCellBinding.bind(view)

        binding.acceptButton.setOnClickListener {
            actions.acceptClicked()
        }
        binding.declineButton.setOnClickListener {
            actions.declineClicked()
        }
    }

    /**
     * Callbacks for the two buttons of this cell.
     */
    interface ExchangeButtonActions {
        fun acceptClicked()

        fun declineClicked()
    }
}
