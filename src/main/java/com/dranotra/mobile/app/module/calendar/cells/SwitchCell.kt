/*
 * Shows a labeled toggle whose label color tracks its state: dark_gray_6 when on, gray when off.
 * Bind applies isChecked while no listener is attached. After that, the listener keeps isChecked,
 * the callback and the label color in step with later changes.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.AddExchangeSwitchCellBinding

class SwitchCell(
	@StringRes private val placeholderRes: Int,
	var isChecked: Boolean = false,
	private val switched: (Boolean) -> Unit
) : ViewItem(R.layout.add_exchange_switch_cell) {

	private lateinit var binding: AddExchangeSwitchCellBinding
	override fun bind(view: View) {
		binding = DataBindingUtil.findBinding<AddExchangeSwitchCellBinding>(view)
			?: AddExchangeSwitchCellBinding.bind(view)

		binding.switchLabel.text = view.context.getString(placeholderRes)


		setDefaultColor(binding.timeSwitch, view.context)
		// The listener is removed so that setting the recycled switch below neither fires a
		// listener from an earlier bind nor calls switched during bind.
		binding.timeSwitch.setOnCheckedChangeListener(null)
		if (isChecked) {
			binding.timeSwitch.isChecked = true
			binding.switchLabel.setTextColor(
				ContextCompat.getColor(
					view.context,
					R.color.dark_gray_6
				)
			)
		} else {
			binding.timeSwitch.isChecked = false
			binding.switchLabel.setTextColor(
				ContextCompat.getColor(
					view.context,
					R.color.gray
				)
			)
		}
		binding.timeSwitch.setOnCheckedChangeListener { _, checked ->
			isChecked = checked
			switched(isChecked)
			if (checked) {
				binding.switchLabel.setTextColor(
					ContextCompat.getColor(
						view.context,
						R.color.dark_gray_6
					)
				)
			} else {
				binding.switchLabel.setTextColor(
					ContextCompat.getColor(
						view.context,
						R.color.gray
					)
				)
			}
		}

		// A tap anywhere on the row toggles the switch, which fires the listener above, so
		// isChecked is updated, switched is called and the label is recolored.
		binding.switchCellContainer.setOnClickListener {
			binding.timeSwitch.isChecked = !binding.timeSwitch.isChecked
		}
	}
}
