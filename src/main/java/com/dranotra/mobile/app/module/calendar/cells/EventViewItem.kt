package com.dranotra.mobile.app.module.calendar.cells

import android.graphics.Paint
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventViewItemBinding
import com.dranotra.mobile.app.module.calendar.CalendarEventViewModel
import com.dranotra.mobile.app.module.events.HorizontalProfilePicturesView

class EventViewItem(
    val viewModel: CalendarEventViewModel,
    val actions: EventActions
) : CalendarEventViewItem(viewModel, R.layout.event_view_item) {

    override fun bind(view: View) {
        // Views are recycled, so an existing binding is reused before creating one; every branch
        // below sets visibility both ways so no state leaks from a previous item.
        val binding = DataBindingUtil.findBinding<EventViewItemBinding>(view) ?: EventViewItemBinding.bind(view)

        processDate(binding.date, binding.day)
        binding.name.text = viewModel.name

        if (viewModel.isFullDay) {
            binding.startTime.text = view.context.getString(R.string.full_day)
            binding.endTime.visibility = View.GONE
        } else {
            // Timed events are assumed to carry a start time; a null here throws.
            DateHelper
                .getFormattedTime(viewModel.startTime!!)
                .also {
                    // For multi-day events the start time is wrapped in the time_until string
                    // instead of shown bare.
                    binding.startTime.text = if (viewModel.isMultiDay) String.format(view.context.getString(R.string.time_until), it) else it
                }

            viewModel.endTime?.let { endTime ->
                binding.endTime.visibility = View.VISIBLE
                DateHelper
                    .getFormattedTime(endTime)
                    .also {
                        // Multi-day end times get the short date prefix, e.g. "12 Mar, 14:00",
                        // since the end falls on another day.
                        binding.endTime.text = if (viewModel.isMultiDay) String.format("%s, %s", DateHelper.getFormattedDate(endTime, DateHelper.DATE_MONTH_SHORT_FORMAT), it) else it
                    }
            } ?: kotlin.run {
                binding.endTime.visibility = View.GONE
            }
        }

        binding.startTime.apply {
            // The flag is cleared as well as set, because a recycled view may still carry
            // strikethrough from an earlier event.
            paintFlags = if (viewModel.strikethroughDate) paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        binding.endTime.apply {
            paintFlags = if (viewModel.strikethroughDate) paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }

        // Status
        when {
            // Canceled is checked before going, so a canceled event the user joined shows only the
            // canceled status.
            viewModel.isCanceled -> {
                binding.statusContainer.visibility = View.VISIBLE
                binding.statusIcon.setImageResource(R.drawable.ic_cross_round_filled_2)
                binding.statusLabel.setText(R.string.canceled)
            }
            viewModel.isGoing -> {
                binding.statusContainer.visibility = View.VISIBLE
                binding.statusIcon.setImageResource(R.drawable.ic_checkmark_round_filled_2)
                binding.statusLabel.setText(R.string.going)
            }
            else -> {
                binding.statusContainer.visibility = View.GONE
            }
        }

        // Attendees
        viewModel.users?.also {
            // An empty list hides the preview just like a null one; the label uses usersCount, not
            // the list size.
            if (it.isNotEmpty()) {
                binding.previewContainer.visibility = View.VISIBLE
                binding.usersPreview.setupProfiles(it.map {
                    it.profileImageUrl
                }.toMutableList())
                binding.goingUsersLabel.text = view.context.getString(R.string.no_going_label, viewModel.usersCount)
            } else {
                binding.previewContainer.visibility = View.GONE
            }
        } ?: kotlin.run {
            binding.previewContainer.visibility = View.GONE
        }

        binding.backgroundView.setOnClickListener {
            actions.eventClicked()
        }
    }
}
