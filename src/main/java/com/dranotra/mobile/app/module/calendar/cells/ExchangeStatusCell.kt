/*
 * Binds the status row of the exchange details from three resources chosen by the caller: the
 * icon, the status text and one colour.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.databinding.ExchageStatusCellBinding

/**
 * First row of the exchange details: the exchange's state (open, pending, approved, expired) with
 * its icon, both in the state's colour.
 */
class ExchangeStatusCell(
    @DrawableRes private val iconRes: Int,
    @StringRes private val statusDescRes: Int,
    @ColorRes private val iconTintColor: Int
) : EventDetailsCell(R.layout.exchage_status_cell) {

    override fun bind(view: View) {
        // A recycled view already holds its binding, so it is reused; bind runs only the first
        // time.
        val binding = DataBindingUtil.findBinding<ExchageStatusCellBinding>(view)
            ?: ExchageStatusCellBinding.bind(view)

        // The colour is resolved once against the view's context and used for both the icon tint
        // and the label text, so the two always match.
        val color = ContextCompat.getColor(view.context, iconTintColor)
        binding.icon.setImageResource(iconRes)
        // The tint recolours the drawable itself, so one icon resource can serve every state.
        binding.icon.imageTintList = ColorStateList.valueOf(color)
        binding.statusLabel.setText(statusDescRes)
        binding.statusLabel.setTextColor(color)
    }
}
