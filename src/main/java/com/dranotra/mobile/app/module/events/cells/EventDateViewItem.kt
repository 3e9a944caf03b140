/*
 * Binds one event-details row that shows the event's formatted date span and runs the supplied
 * action when the row is tapped.
 */
package com.dranotra.mobile.app.module.events.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventDetailsDateViewItemBinding
import java.util.Date

class EventDateViewItem(val startDate: Date,
                        val endDate: Date?,
                        val isFullDayEvent: Boolean,
                        val isMultipleDayEvent: Boolean,
                        val action: () -> Unit): ViewItem(R.layout.event_details_date_view_item) {

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and creates one only for a fresh
        // view.
        val binding = DataBindingUtil.findBinding<EventDetailsDateViewItemBinding>(view)
                ?: EventDetailsDateViewItemBinding.bind(view)

        binding.containerView.setOnClickListener { action.invoke() }
        // DateHelper handles the formatting, including the full-day case and a missing end date.
        binding.dateText.text = DateHelper.formatEventDate(view.context, startDate, endDate, isFullDayEvent)
    }
}
