/*
 * Fills a calendar list row for a shift-exchange event from a CalendarEventViewModel and passes
 * taps and long presses to ShiftExchangeEventActions. The location, functions and end time are
 * hidden when missing, so a recycled row keeps no stale values. Colors, strikethrough and top
 * margin are set again on every bind.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ShiftExchangeViewItemBinding
import com.dranotra.mobile.app.module.calendar.CalendarEventViewModel

class ShiftExchangeViewItem(
	val viewModel: CalendarEventViewModel,
	val actionsCalendar: ShiftExchangeEventActions,
) : CalendarEventViewItem(viewModel, R.layout.shift_exchange_view_item) {

	override fun bind(view: View) {
		val binding = DataBindingUtil.findBinding<ShiftExchangeViewItemBinding>(view)
			?: ShiftExchangeViewItemBinding.bind(view)

		val date = binding.date
		val day = binding.day

		processDate(date, day)

		if (null != viewModel.title) binding.title.setText(viewModel.title!!)

		// Only null or "" hides the location; a whitespace-only string is still shown.
		if (viewModel.location.isNullOrEmpty()) {
			binding.locationContainer.visibility = View.GONE
		} else {
			binding.locationContainer.visibility = View.VISIBLE
			binding.location.text = viewModel.location
		}

		if (viewModel.functions.isNullOrEmpty()) {
			binding.functionContainer.visibility = View.GONE
		} else {
			binding.functionContainer.visibility = View.VISIBLE
			binding.functions.text = viewModel.functions
		}

		// startTime must be non-null here, or the double bang throws; endTime may be missing, and
		// then its view is hidden.
		binding.startTime.text = DateHelper.getFormattedTime(viewModel.startTime!!)

		if (null != viewModel.endTime) {
			binding.endTime.visibility = View.VISIBLE
			val finalEndTime = DateHelper.getFormattedTime(viewModel.endTime!!)
			binding.endTime.text = finalEndTime
		} else {
			binding.endTime.visibility = View.GONE
		}

		// With strikethroughDate set, the flag is added to the current flags; otherwise the flags
		// become 0, which also removes a strikethrough left by an earlier bind.
		binding.startTime.paintFlags = if (viewModel.strikethroughDate) {
			binding.startTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
		} else 0
		binding.endTime.paintFlags = if (viewModel.strikethroughDate) {
			binding.endTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
		} else 0

		val eventColor = ContextCompat.getColor(view.context, viewModel.colorRes)
		//Text color
		binding.title.setTextColor(eventColor)
		//Indicator color
		binding.indicator.backgroundTintList = ColorStateList.valueOf(eventColor)


		//Top margin
		(binding.rootView.layoutParams as RecyclerView.LayoutParams).topMargin =
			ScreenUtils.dpToPx(
				viewModel.topMargin,
				view.context
			)
		// The cast above needs the row's parent to be a RecyclerView, or it throws
		// ClassCastException.
		binding.rootView.invalidate()

		binding.backgroundView.setOnClickListener {
			actionsCalendar.onEventTapped()
		}

		binding.backgroundView.setOnLongClickListener {
			// Returning true marks the long press as consumed, so the click listener does not also
			// run for the same gesture.
			actionsCalendar.onEventLongPress()
			true
		}
	}

}
