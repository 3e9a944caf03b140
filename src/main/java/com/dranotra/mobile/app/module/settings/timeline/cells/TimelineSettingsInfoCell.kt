package com.dranotra.mobile.app.module.settings.timeline.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.TimelineSettingsInfoCellBinding

/**
 * Explanation at the top of the group settings list, telling what the switches below do.
 */
class TimelineSettingsInfoCell(@StringRes private val textRes: Int) : ViewItem(R.layout.timeline_settings_info_cell) {

    override fun bind(view: View) {
        // Reuses the binding attached to the view when there is one, so rebinding a recycled row
        // creates no new binding.
        val binding = DataBindingUtil.findBinding<TimelineSettingsInfoCellBinding>(view) ?:
            TimelineSettingsInfoCellBinding.bind(view)

        binding.infoLabel.setText(textRes)
    }
}
