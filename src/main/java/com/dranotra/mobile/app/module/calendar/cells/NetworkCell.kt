/*
 * Sets the given community name as the label of a header row, reusing the binding a recycled row
 * already holds.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.NetworkCellBinding

/**
 * Section header with a community's name, above that community's rows.
 */
class NetworkCell(private val networkName: String) : ViewItem(R.layout.network_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<NetworkCellBinding>(view) ?: NetworkCellBinding.bind(view)

        // Set on every bind, since a recycled header may have shown another community.
        binding.networkLabel.text = networkName
    }
}
