package com.dranotra.mobile.app.module.settings.notifications.schedule.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.TimelineSettingsInfoCellBinding

/**
 * Explanatory text above a settings list. Shares the info text row of the timeline settings.
 */
class NotificationDescriptionCell(@StringRes val textRes: Int) : ViewItem(R.layout.timeline_settings_info_cell) {

    override fun bind(view: View) {
        // A recycled row reuses its binding, and a new one is bound only the first time.
        val binding = DataBindingUtil.findBinding<TimelineSettingsInfoCellBinding>(view) ?:
            TimelineSettingsInfoCellBinding.bind(view)

        binding.infoLabel.setText(textRes)
    }
}
