/*
 * Shows a toggle row with a title and body text, keeps isChecked in step with its switch, and
 * reports each change through switched. Bind pushes isChecked into the switch while no listener is
 * attached, then attaches one, so later user changes flow back into isChecked.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.SelectionCellWithSwitchBinding

class SelectionCellWithSwitch(
	@StringRes private val titleRes: Int,
	@StringRes private val bodyRes: Int,
	var isChecked: Boolean = false,
	private val switched: (Boolean) -> Unit
) : ViewItem(R.layout.selection_cell_with_switch) {
	override fun bind(view: View) {
		val binding = DataBindingUtil.findBinding<SelectionCellWithSwitchBinding>(view)
			?: SelectionCellWithSwitchBinding.bind(view)

		binding.selectionSwitchTitle.text = view.context.getString(titleRes)
		binding.selectionSwitchBody.text = view.context.getString(bodyRes)

		setDefaultColor(binding.selectionSwitch, view.context)
		// Detaching first keeps the state set on the next line from firing a listener left by an
		// earlier bind of this recycled view.
		binding.selectionSwitch.setOnCheckedChangeListener(null)
		binding.selectionSwitch.isChecked = isChecked

		binding.selectionSwitch.setOnCheckedChangeListener { _, checked ->
			isChecked = checked
			switched(isChecked)
		}

		binding.selectionSwitchCellContainer.setOnClickListener {
			binding.selectionSwitch.isChecked = !binding.selectionSwitch.isChecked
		}
	}
}
