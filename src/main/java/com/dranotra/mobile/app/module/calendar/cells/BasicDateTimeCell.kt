package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventDetailsDateTimeCellBinding
import java.util.Date

/**
 * Date and time of a shift or exchange: the start's day, then "start - end", or the start time
 * with "No end time". An end on another day is written with its own date, like "09:00 - 6 Mar,
 * 02:00". When nothing else follows, the row gets the full-width divider.
 */
class BasicDateTimeCell(
    private val startTime: Date,
    private val endTime: Date?,
    private val withFullDivider: Boolean = false
) : EventDetailsCell(R.layout.event_details_date_time_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<EventDetailsDateTimeCellBinding>(view)
            ?: EventDetailsDateTimeCellBinding.bind(view)

        // The date line always shows the start's day, even when the end falls on a later day.
        binding.dateLabel.text = DateHelper.getFormattedDate(startTime, "EEEE d MMMM")

        val start = DateHelper.getFormattedTime(startTime)
        // The null case is tested first. The branches after it rely on endTime being set.
        binding.timeLabel.text = when {
            endTime == null -> "$start, ${view.context.getString(R.string.add_exchange_no_end_time)}"
            DateHelper.isSameDay(startTime, endTime) -> "$start - ${DateHelper.getFormattedTime(endTime)}"
            else -> "$start - ${DateHelper.getFormattedDate(endTime, DateHelper.DATE_MONTH_SHORT_FORMAT)}, " +
                DateHelper.getFormattedTime(endTime)
        }

        // Both dividers are set on every bind, since a recycled row may have shown the other one.
        binding.fullDivider.visibility = if (withFullDivider) View.VISIBLE else View.GONE
        binding.partialDivider.visibility = if (withFullDivider) View.GONE else View.VISIBLE
    }
}
