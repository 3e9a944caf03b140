/*
 * Renders an event entry in the timeline feed: bind fills the card's views from an EventViewModel
 * and forwards taps to the EventCardActions passed in by the caller. A tap on the whole card
 * reports onEventClicked. The button container is shown only when the model asks for an action
 * button, and a tap on it reports onDropdownClicked. The event image is loaded with Glide,
 * center-cropped and then given 12dp rounded corners.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.graphics.Bitmap
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventTimelineCardBinding
import com.dranotra.mobile.app.module.events.EventViewModel

class EventTimelineCard(
    val model: EventViewModel,
    val actions: EventCardActions
) : ExtraCardViewItem(R.layout.event_timeline_card) {

    interface EventCardActions {
        fun onEventClicked()
        fun onDropdownClicked()
    }

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view and creates one only the first time
        // this view is bound.
        val binding = DataBindingUtil.findBinding<EventTimelineCardBinding>(view)
            ?: EventTimelineCardBinding.bind(view)

        binding.rootView.setOnClickListener {
            actions.onEventClicked()
        }
        binding.eventContainer.buttonContainer.visibility =
            if (model.withActionButton) View.VISIBLE else View.GONE
        binding.eventContainer.buttonContainer.setOnClickListener {
            actions.onDropdownClicked()
        }
        binding.eventContainer.dateTimeLabel.setTextColor(ColorUtil.getMainColor())
        binding.eventContainer.dateTimeLabel.text = DateHelper.formatEventDate(view.context, model.startDate, model.endDate, model.isFullDayEvent)

        // CenterCrop is added before RoundedCorners, so the corners are rounded on the final
        // cropped bounds of the image.
        val transformations = mutableListOf<BitmapTransformation>()
        transformations.add(CenterCrop())
        val cornerRadius = ScreenUtils.dpToPx(12f, view.context)
        transformations.add(RoundedCorners(cornerRadius))
        val options = MultiTransformation<Bitmap>(transformations)
        // The same rounded drawable is used while loading and on failure, so a missing or broken
        // imageUrl still leaves a rounded placeholder.
        Glide.with(view.context)
            .load(model.imageUrl)
            .placeholder(R.drawable.rounded_corners_image_placeholder_12dp)
            .error(R.drawable.rounded_corners_image_placeholder_12dp)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .apply(RequestOptions().transform(options))
            .into(binding.eventContainer.eventImage)
        binding.eventContainer.titleLabel.text = model.name
        // Both branches set visibility, so a recycled card never keeps the previous event's
        // location row; with no computed location, the whole row is hidden rather than left empty.
        if (model.computedLocation != null) {
            binding.eventContainer.locationLabelContainer.visibility = View.VISIBLE
            binding.eventContainer.locationLabel.text = model.computedLocation
        } else {
            binding.eventContainer.locationLabelContainer.visibility = View.GONE
        }
    }

}
