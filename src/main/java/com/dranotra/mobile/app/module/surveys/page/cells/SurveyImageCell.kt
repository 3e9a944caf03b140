/*
 * Survey list cell that shows a remote image and runs a callback when the image is tapped. The
 * image fills the screen width minus margins and keeps the source aspect ratio.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.content.res.Resources
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.SurveyImageCellBinding

class SurveyImageCell(private val imageUrl: String,
                      private val width: Int,
                      private val height: Int,
                      private val action: () -> Unit) : ViewItem(R.layout.survey_image_cell) {

    override fun bind(view: View) {
        // A recycled view reuses the binding already attached to it; a new binding is made only
        // when none exists.
        var binding: SurveyImageCellBinding? = DataBindingUtil.findBinding(view)
        if (binding == null) {
            binding = SurveyImageCellBinding.bind(view)
        }

        // For example, 800 by 600 gives 1.33; a zero height gives Infinity or NaN, and a zero
        // width gives 0, which the check below catches.
        var ratio = width.toFloat() / height

        // Fall back to 16:9 when the dimensions are missing
        if (ratio == 0f || !ratio.isFinite()) {
            ratio = 1.77f
        }

        val horizontalScreenMargins = ScreenUtils.dpToPx(48f, view.context)

        // Uses the system display metrics, i.e. the full screen width in pixels, not the width of
        // the list.
        val screenWidth : Int = Resources.getSystem().displayMetrics.widthPixels

        val finalWidth = screenWidth - horizontalScreenMargins

        val layoutParams = binding.imageComponent.layoutParams

        // Height follows from width and ratio: with a 1080px screen and 144px of margins the width
        // is 936, and the fallback ratio gives 936 / 1.77 = 528 after truncation.
        layoutParams.height = (finalWidth / ratio).toInt()
        layoutParams.width = finalWidth

        binding.imageComponent.invalidate()

        // Shows the placeholder while loading, cross-fades over 200 ms when done, and shows the
        // broken-image drawable if the load fails.
        Glide.with(view.context)
                .load(imageUrl)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .placeholder(R.drawable.image_preview_placeholder)
                .error(R.drawable.broken_image_placeholder)
                .into(binding.imageComponent)

        binding.imageComponent.setOnClickListener {
            action.invoke()
        }
    }
}
