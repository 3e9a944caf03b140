/*
 * Renders one event row from an EventViewModel and sends row and dropdown taps to EventActions.
 * bind fills in the date, title, image and location, then picks one status marker: the cancel
 * label for canceled events, or else a chip whose color, icon and text depend on isGoing and
 * isPastEvent. The location, chip and cancel label visibilities are set again on every call, so an
 * earlier bind leaves nothing behind.
 */
package com.dranotra.mobile.app.module.events.cells

import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.EventRowItemBinding
import com.dranotra.mobile.app.module.events.EventViewModel

class EventViewItem(
    val model: EventViewModel,
    val actions: EventActions
) : ViewItem(
    R.layout.event_row_item
) {
    /**
     * onEventClicked fires for the whole row and onDropdownClicked for the action button, which is
     * shown only when withActionButton is set.
     */
    interface EventActions {
        fun onEventClicked()
        fun onDropdownClicked()
    }

    override fun bind(view: View) {
        // Reuses a binding already attached to this view and creates one only on the first bind.
        val binding = DataBindingUtil.findBinding<EventRowItemBinding>(view) ?: EventRowItemBinding.bind(view)

        binding.mainContainer.setOnClickListener {
            actions.onEventClicked()
        }

        binding.eventContainer.buttonContainer.visibility = if (model.withActionButton) View.VISIBLE else View.GONE
        binding.eventContainer.buttonContainer.setOnClickListener { actions.onDropdownClicked() }

        // Past events get a gray date; upcoming ones use ColorUtil.mainColor.
        binding.eventContainer.dateTimeLabel.setTextColor(if (model.isPastEvent) {
            ContextCompat.getColor(view.context, R.color.gray)
        } else {
            ColorUtil.mainColor
        })
        binding.eventContainer.dateTimeLabel.text = DateHelper.formatEventDate(view.context, model.startDate, model.endDate, model.isFullDayEvent)

        // CenterCrop runs first so RoundedCorners rounds the cropped bitmap; the 12dp radius is
        // converted to pixels.
        val transformations = mutableListOf<BitmapTransformation>(
            CenterCrop(),
            RoundedCorners(ScreenUtils.dpToPx(12f, view.context))
        )
        val multiTransformations = MultiTransformation(transformations)

        // The same rounded placeholder shows while loading and on failure, and a loaded image
        // fades in over 200 ms.
        Glide.with(view.context)
            .load(model.imageUrl)
            .placeholder(R.drawable.rounded_corners_image_placeholder_12dp)
            .error(R.drawable.rounded_corners_image_placeholder_12dp)
            .transition(DrawableTransitionOptions.withCrossFade(200))
            .apply(RequestOptions().transform(multiTransformations))
            .into(binding.eventContainer.eventImage)

        binding.eventContainer.titleLabel.text = model.name

        // A null location hides the whole location container instead of showing an empty label.
        val location : String? = model.computedLocation
        if (location != null) {
            binding.eventContainer.locationLabelContainer.visibility = View.VISIBLE
            binding.eventContainer.locationLabel.text = location!!
        } else {
            binding.eventContainer.locationLabelContainer.visibility = View.GONE
        }

        // Both status views start hidden, so at most one of them ends up visible.
        binding.eventContainer.chipContainer.visibility = View.GONE
        binding.eventContainer.cancelLabel.visibility = View.GONE

        if (model.isCanceled) {
            binding.eventContainer.cancelLabel.visibility = View.VISIBLE
        } else {
            // A null isGoing shows no chip. Going and past gives a gray chip with no icon, going
            // and upcoming a green checkmark chip, and not going and upcoming a red cross chip.
            // Not going and past shows nothing.
            model.isGoing?.let { isGoing ->
                if (isGoing == true) {
                    if (model.isPastEvent) {
                        binding.eventContainer.chipContainer.visibility = View.VISIBLE
                        binding.eventContainer.chipContainer.setBackgroundTintList(
                                ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.light_gray_3)))
                        binding.eventContainer.chipIcon.visibility = View.GONE
                        binding.eventContainer.chipText.text = view.context.getString(R.string.event_attended_label)

                    } else {
                        binding.eventContainer.chipContainer.visibility = View.VISIBLE
                        binding.eventContainer.chipContainer.setBackgroundTintList(
                                ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.ot_green)))
                        binding.eventContainer.chipIcon.visibility = View.VISIBLE
                        binding.eventContainer.chipIcon.setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.ic_checkmark_round_filled_2))
                        binding.eventContainer.chipText.text = view.context.getString(R.string.event_going_label)
                    }
                } else if (!model.isPastEvent) {
                    binding.eventContainer.chipContainer.visibility = View.VISIBLE
                    binding.eventContainer.chipContainer.setBackgroundTintList(
                            ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.ot_red)))
                    binding.eventContainer.chipIcon.visibility = View.VISIBLE
                    binding.eventContainer.chipIcon.setImageDrawable(AppCompatResources.getDrawable(view.context, R.drawable.ic_cross_round_filled_2))
                    binding.eventContainer.chipText.text = view.context.getString(R.string.event_not_going_label)
                }
            }
        }
    }
}
