/*
 * Binds a preset status row from a StatusSettingViewModel, showing its emoji, an optional title
 * resource and a details line saying how long the preset lasts. Tapping the row passes the model's
 * end-of-status date to the supplied callback.
 */
package com.dranotra.mobile.app.module.more.status_settings.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addSeconds
import com.dranotra.mobile.app.databinding.StatusPresetViewItemBinding
import java.util.Date

class PresetViewItem(
    private val statusSettingViewModel: StatusSettingViewModel,
    val action: (Date?) -> Unit
) : ViewItem(R.layout.status_preset_view_item) {
    override fun bind(view: View) {
        val binding: StatusPresetViewItemBinding = DataBindingUtil.findBinding(view)
            ?: StatusPresetViewItemBinding.bind(view)
        binding.rootView.setOnClickListener {
            action.invoke(statusSettingViewModel.endOfStatusDate)
        }
        binding.emojiLabel.text = statusSettingViewModel.emojiLabel
        statusSettingViewModel.textRes?.let {
            binding.titleLabel.text = view.context.getString(it)
        }
        // The details text prefers a fixed duration string resource. Otherwise it is derived from
        // the offset in seconds, and it falls back to an empty string when both are null.
        binding.detailsLabel.text =
            statusSettingViewModel.durationTextRes?.let { view.context.getString(it) }
                ?: statusSettingViewModel.durationOffsetInSeconds?.let { offsetInSeconds ->
                    when {
                        // Integer division truncates. For example, 1800 s gives 30 minutes and 30
                        // s gives 0 minutes, while 5400 s falls to the next branch and shows 1
                        // hour.
                        offsetInSeconds >= 0 && offsetInSeconds < 3600 -> String.format(
                            view.context.resources.getQuantityString(
                                R.plurals.minutes_label,
                                offsetInSeconds / 60
                            ), offsetInSeconds / 60
                        )
                        3599 <= offsetInSeconds && offsetInSeconds < 86400 -> String.format(
                            view.context.resources.getQuantityString(
                                R.plurals.hours_label,
                                offsetInSeconds / 3600
                            ), offsetInSeconds / 3600
                        )
                        else -> DateHelper.formatStatusDate(view.context, Date().addSeconds(offsetInSeconds))
                    }
                } ?: ""
    }
}
