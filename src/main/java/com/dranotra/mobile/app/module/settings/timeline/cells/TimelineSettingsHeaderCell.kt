/*
 * Draws a section title row: the cell holds only a string resource id and writes it into the
 * header layout's title label each time a view is bound.
 */
package com.dranotra.mobile.app.module.settings.timeline.cells

import android.view.View
import androidx.annotation.StringRes
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.TimelineSettingsHeaderCellBinding

/**
 * Section title above a group of settings rows, for example "Community" or "Channels".
 */
class TimelineSettingsHeaderCell(@StringRes private val titleRes: Int) : ViewItem(R.layout.timeline_settings_header_cell) {

    override fun bind(view: View) {
        // A recycled view already carries its binding, so it is reused; only a fresh view is bound
        // here.
        val binding = DataBindingUtil.findBinding<TimelineSettingsHeaderCellBinding>(view) ?:
            TimelineSettingsHeaderCellBinding.bind(view)

        binding.titleLabel.setText(titleRes)
    }
}
