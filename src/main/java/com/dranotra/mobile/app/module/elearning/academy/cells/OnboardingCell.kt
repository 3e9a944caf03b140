/*
 * Shows one onboarding tile: a rounded, cropped image with an overlay. The overlay is a check when
 * completed and a lock when not completed and either not yet available or flagged locked;
 * otherwise it stays hidden. bind first resets the overlay, then loads or clears the image, then
 * picks the overlay, and last sets a click listener that passes the id and image view to action.
 */
package com.dranotra.mobile.app.module.elearning.academy.cells

import android.view.View
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.ElearningOverviewOnboardingCellBinding
import java.util.Date

class OnboardingCell(
    private val id: String,
    private val imageUrl: String?,
    private val locked: Boolean,
    private val completed: Boolean,
    private val dateAvailable: Date?,
    private val action: (id: String, view: ImageView) -> Unit
) : ViewItem(R.layout.elearning_overview_onboarding_cell) {

    /**
     * Assigned on each bind; showLocked and the click listener read it, so both depend on bind
     * running first.
     */
    private lateinit var binding: ElearningOverviewOnboardingCellBinding

    override fun bind(view: View) {
        binding = DataBindingUtil.findBinding(view) ?: ElearningOverviewOnboardingCellBinding.bind(view)

        // Hidden up front, so a view bound earlier as locked or completed loses its overlay unless
        // this bind sets it again.
        binding.visualOverlay.visibility = View.GONE

        imageUrl?.let {
            val bitmapTransform = MultiTransformation(
                CenterCrop(),
                RoundedCorners(ScreenUtils.dpToPx(12F, view.context))
            )

            Glide.with(binding.visual.context)
                .load(GlideSignedUrl(it))
                .error(R.drawable.broken_image_placeholder)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .apply(RequestOptions().transform(bitmapTransform))
                .into(binding.visual)
        } ?: run {
            // Clearing cancels any pending load for an earlier URL, so an old image cannot arrive
            // after this bind.
            Glide.with(binding.visual.context).clear(binding.visual)
            binding.visual.setImageDrawable(null)
        }

        // Completed wins: a completed tile shows the check even if it is also locked or not yet
        // available.
        if (completed) {
            binding.visualOverlay.visibility = View.VISIBLE
            binding.visualOverlay.setImageResource(R.drawable.ic_check_white)
        } else {
            // Locked while not yet available or explicitly locked
            if (dateAvailable != null && dateAvailable.compareTo(Date()) > 0) {
                // Example: dateAvailable set to tomorrow with locked false still shows the lock; a
                // past or null date falls through to the locked flag.
                showLocked(view)
            } else if (locked) {
                showLocked(view)
            }
        }

        view.setOnClickListener { action(id, binding.visual) }
    }

    /**
     * Shared by both lock conditions, so they show the same lock overlay.
     */
    private fun showLocked(view: View) {
        binding.visualOverlay.visibility = View.VISIBLE
        binding.visualOverlay.setImageResource(R.drawable.ic_lock)
    }
}
