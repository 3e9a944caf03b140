/*
 * Binds a titled switch row. The switch starts from the stored isChecked value, a tap anywhere on
 * the row flips it, and every flip after binding reports the new state through switchListener.
 */
package com.dranotra.mobile.app.module.settings.notifications.schedule.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.setDefaultColor
import com.dranotra.mobile.app.databinding.NotificationSwitchCellBinding

class NotificationSwitchCell(@StringRes val textRes: Int,
                             val isChecked: Boolean,
                             val switchListener: ((isChecked: Boolean) -> Unit)) : ViewItem(R.layout.notification_switch_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<NotificationSwitchCellBinding>(view) ?:
        NotificationSwitchCellBinding.bind(view)

        binding.itemTitle.setText(textRes)
        // Flipping the switch here goes through the checked-change listener set below, so a row
        // tap also reaches switchListener.
        binding.itemContainer.setOnClickListener { binding.daySwitch.isChecked = !binding.daySwitch.isChecked }
        val daySwitch = binding.daySwitch
        // Clearing the listener first keeps the initial state set on the next line from firing
        // switchListener, including a listener left on a recycled view by an earlier item.
        daySwitch.setOnCheckedChangeListener(null)
        daySwitch.isChecked = isChecked
        daySwitch.setDefaultColor(view.context)
        daySwitch.setOnCheckedChangeListener { _, isChecked: Boolean ->
            switchListener(isChecked)
        }
    }
}
