package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.ExchangeResponseHeaderCellBinding

/**
 * Header above a group of answers to an exchange, like "Can take over (3)": titleRes is formatted
 * with count. The group's icon is shown in its colour.
 */
class ExchangeResponseHeaderCell(
    @DrawableRes private val iconRes: Int,
    @ColorRes private val iconTintRes: Int,
    @StringRes private val titleRes: Int,
    private val count: Int
) : ViewItem(R.layout.exchange_response_header_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<ExchangeResponseHeaderCellBinding>(view)
            ?: ExchangeResponseHeaderCellBinding.bind(view)

        binding.icon.setImageResource(iconRes)
        // The tint is reset on each bind, so a recycled header never keeps another group's colour.
        binding.icon.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(view.context, iconTintRes))
        // titleRes must take one format argument: with count 3, "Can take over (%d)" reads "Can
        // take over (3)".
        binding.title.text = view.context.getString(titleRes, count)
    }
}
