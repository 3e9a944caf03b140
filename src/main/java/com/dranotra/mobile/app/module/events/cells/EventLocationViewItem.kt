/*
 * Binds the event location row, showing the place name and address lines and running the supplied
 * action when the row is tapped.
 */
package com.dranotra.mobile.app.module.events.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.events.EventLocation
import com.dranotra.mobile.app.databinding.EventDetailsLocaitonViewItemBinding

class EventLocationViewItem(val location: EventLocation,
                            val action: () -> Unit): ViewItem(R.layout.event_details_locaiton_view_item) {
    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and creates one only for a fresh
        // view.
        val binding = DataBindingUtil.findBinding<EventDetailsLocaitonViewItemBinding>(view)
                ?: EventDetailsLocaitonViewItemBinding.bind(view)

        binding.containerView.setOnClickListener { action.invoke() }

        // Each line is set to GONE when its value is null, so the row shrinks to the parts that
        // exist; both lines are reset on every bind because recycled views keep their previous
        // state.
        if (location.name != null) {
            binding.locationText.visibility = View.VISIBLE
            binding.locationText.text = location.name
        } else {
            binding.locationText.visibility = View.GONE
        }

        if (location.address != null) {
            binding.locationAddress.visibility = View.VISIBLE
            binding.locationAddress.text = location.address
        } else {
            binding.locationAddress.visibility = View.GONE
        }
    }
}
