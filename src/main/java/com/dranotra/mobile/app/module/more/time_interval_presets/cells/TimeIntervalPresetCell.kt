/*
 * Renders one status duration preset as a list cell. A tap passes the view model's end-of-status
 * date, which may be null, to the action. The title comes from the view model's fixed text
 * resource when it has one. Otherwise the title is built from the view model's offset in seconds.
 */
package com.dranotra.mobile.app.module.more.time_interval_presets.cells

import android.annotation.SuppressLint
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.addSeconds
import com.dranotra.mobile.app.databinding.TimeIntervalPresetViewItemBinding
import com.dranotra.mobile.app.module.more.status_settings.cells.StatusSettingViewModel
import java.util.Date

class TimeIntervalPresetCell(private val statusSettingViewModel: StatusSettingViewModel, private val action: (Date?) -> Unit) : ViewItem(R.layout.time_interval_preset_view_item) {
    @SuppressLint("SetTextI18n")
    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<TimeIntervalPresetViewItemBinding>(view) ?: TimeIntervalPresetViewItemBinding.bind(view)

        // The lambda reads endOfStatusDate when the row is tapped, not when it is bound.
        binding.rootView.setOnClickListener { action(statusSettingViewModel.endOfStatusDate) }

        binding.titleLabel.text = when (val titleRes = statusSettingViewModel.durationTextRes) {
            // Whole division rounds down: 5400 s shows 1 hour and 59 s shows 0 minutes. 3599
            // already matches the minute range, and negative offsets fall through to the date
            // branch. A null offset leaves the title empty.
            null -> statusSettingViewModel.durationOffsetInSeconds?.let {
                // under an hour: minutes, under a day: hours, otherwise the resulting date
                when (it) {
                    in 0 until 3600 -> (it / 60).let { minutes ->
                        view.context.resources.getQuantityString(R.plurals.minutes_label, minutes).format(minutes)
                    }
                    in 3599 until 86400 -> (it / 3600).let { hours ->
                        view.context.resources.getQuantityString(R.plurals.hours_label, hours).format(hours)
                    }
                    else -> DateHelper.formatStatusDate(view.context, addSeconds(Date(), it))
                }

            } ?: ""
            else -> view.context.getString(titleRes)
        }
    }
}
