/*
 * A list row with a label and a switch that reports each change through onCheckChanged. It shows
 * the partial divider while checked and the full divider while unchecked, both on bind and on
 * every toggle.
 */
package com.dranotra.mobile.app.module.more.access_requests.cells

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.ToggleFormCellBinding

class ToggleCell (
    val textRes: Int,
    val isChecked: Boolean,
    val onCheckChanged: (isChecked: Boolean) -> Unit
): ViewItem(R.layout.toggle_form_cell) {
    override fun bind(view: View) {
        val binder = DataBindingUtil.findBinding<ToggleFormCellBinding>(view) ?: ToggleFormCellBinding.bind(view)
        binder.label.setText(textRes)
        binder.toggle.setDefaultColor(view.context)
        // The listener is cleared before isChecked is set, so restoring state on a recycled view
        // does not fire the callback of the item that last used it.
        binder.toggle.setOnCheckedChangeListener(null)
        binder.toggle.isChecked = isChecked
        binder.partialDivider.visibility = if(isChecked) View.VISIBLE else View.GONE
        binder.fullDivider.visibility = if(isChecked) View.GONE else View.VISIBLE

        // Here isChecked is the switch's new state and shadows the constructor value. It is passed
        // to the callback but never stored in this cell.
        binder.toggle.setOnCheckedChangeListener { _, isChecked ->
            binder.partialDivider.visibility = if(isChecked) View.VISIBLE else View.GONE
            binder.fullDivider.visibility = if(isChecked) View.GONE else View.VISIBLE
            onCheckChanged(isChecked)
        }
    }
}
