/*
 * Binds a tappable row with an icon and a text label, used for picking a date or a time. The label
 * is filled in three steps that run in order: the placeholder first, then selectedDate, then
 * selectedDateRes. Each non-null value overwrites the text and colors set before it, so the last
 * non-null one wins. For example, with both a placeholder and a selectedDate set, the date string
 * is shown in dark gray.
 */
package com.dranotra.mobile.app.module.calendar.cells

import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.AddExchangeDateTimeCellBinding

/**
 * Cell for specifying date and time in adding exchanges.
 */
class DateTimeCell(private val iconRes: Int,
                   private val placeholderRes: Int? = null,
                   var selectedDate: String? = null,
                   var selectedDateRes: Int? = null,
                   private val actionClick: (() -> Unit)? = null)
    : ViewItem(R.layout.add_exchange_date_time_cell) {

    // Fields

    private lateinit var binding: AddExchangeDateTimeCellBinding

    // Overrides

    override fun bind(view: View) {
        // The binding is kept in a lateinit field and is only usable after bind has run at least
        // once.
        binding = DataBindingUtil.findBinding<AddExchangeDateTimeCellBinding>(view) ?: AddExchangeDateTimeCellBinding.bind(view)

        //  Events
        actionClick?.apply {
            // When actionClick is null, no click listener is set here at all.
            binding.dateTimeContainer.setOnClickListener {
                this.invoke()
            }
        }

        //  Icon
        binding.iconDateTime.setImageResource(iconRes)

        //  Placeholder
        placeholderRes?.apply {
            // Gray text and a lighter icon tint mark the placeholder state, in contrast to the
            // darker colors used for a chosen value.
            binding.dateTimeLabel.text = view.context.getString(this)
            binding.dateTimeLabel.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
            binding.iconDateTime.setColorFilter(ContextCompat.getColor(view.context, R.color.light_gray_3))
        }

        //  Selected date or time
        selectedDate?.apply {
            binding.dateTimeLabel.text = this
            binding.dateTimeLabel.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.iconDateTime.setColorFilter(ContextCompat.getColor(view.context, R.color.gray))
        }

        //  Selected date or time as resource string
        selectedDateRes?.apply {
            // Because this step runs last, a resource string here replaces any selectedDate text
            // set above.
            binding.dateTimeLabel.text = view.context.getString(this)
            binding.dateTimeLabel.setTextColor(ContextCompat.getColor(view.context, R.color.dark_gray_6))
            binding.iconDateTime.setColorFilter(ContextCompat.getColor(view.context, R.color.gray))
        }
    }

}
