/*
 * Shows a plain label row on the checkbox cell layout, with a full or partial divider, and runs
 * action on every tap. Unlike the checkbox cell, it keeps no selection state and sets nothing on
 * the checkbox view.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.SelectionCellWithCheckboxesBinding

class SimpleSelectionCell(
	private val name: String,
	private val withFullDivider: Boolean = false,
	private val action: () -> Unit
) : ViewItem(R.layout.selection_cell_with_checkboxes) {
	override fun bind(view: View) {
		val binding = DataBindingUtil.findBinding<SelectionCellWithCheckboxesBinding>(view)
			?: SelectionCellWithCheckboxesBinding.bind(view)

		binding.selectionItemContainer.setOnClickListener { action() }

		binding.selectionLabel.text = name

		if (withFullDivider) {
			binding.fullDivider.visibility = View.VISIBLE
			binding.partialDivider.visibility = View.GONE
		} else {
			binding.fullDivider.visibility = View.GONE
			binding.partialDivider.visibility = View.VISIBLE
		}
	}
}
