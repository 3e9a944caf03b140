/*
 * Renders one selectable row with a label, a divider and a radio-style icon whose tint and image
 * follow the selected flag. A tap on the row only reports the opposite of selected through action.
 * Bind never changes selected itself, so the icon shows a new state only after the caller updates
 * selected and the row is bound again.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.SelectionCellWithCheckboxesBinding

class SelectionCellWithCheckbox(
	val id: String,
	private val name: String,
	var selected: Boolean = false,
	private val withFullDivider: Boolean = false,
	private val action: (Boolean) -> Unit
) : ViewItem(R.layout.selection_cell_with_checkboxes) {
	override fun bind(view: View) {
		// Reuses the binding already attached to the recycled view, or creates one on the first
		// bind.
		val binding = DataBindingUtil.findBinding<SelectionCellWithCheckboxesBinding>(view)
			?: SelectionCellWithCheckboxesBinding.bind(view)

		binding.selectionItemContainer.setOnClickListener { action(!selected) }

		binding.selectionLabel.text = name

		if (withFullDivider) {
			binding.fullDivider.visibility = View.VISIBLE
			binding.partialDivider.visibility = View.GONE
		} else {
			binding.fullDivider.visibility = View.GONE
			binding.partialDivider.visibility = View.VISIBLE
		}

		binding.selectionCheckbox.visibility = View.VISIBLE
		binding.selectionCheckbox.apply {
			if (selected) {
				imageTintList = ColorStateList.valueOf(ColorUtil.mainColor)
				setImageResource(R.drawable.ic_radio_button_filled)
			} else {
				imageTintList = ContextCompat.getColorStateList(context, R.color.light_gray)
				setImageResource(R.drawable.ic_radio_button_empty)
			}
		}
	}
}
