/*
 * Shows one gallery thumbnail, either an image or a video, as a list item whose file path is
 * loaded into an image view with Glide, plus a selection border, a gradient and a number badge.
 * The caller keeps isTapped and numberOfSelectedImage up to date and calls setNumber; none of
 * these change the view until bind runs again. Each bind reuses or creates the binding, sets the
 * click callback, loads the thumbnail, sets visibility from the selection state and then redraws
 * the border in the main color. When bind runs while unselected, it resets the stored number to 0.
 */
package com.dranotra.mobile.app.common.util.mediaPicker

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.View
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.changeColor
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.databinding.ItemGalleryPickerBinding
import java.io.File

class GalleryImagePickerCard(
    val glide: RequestManager,
    val uri: String,
    val isVideo: Boolean,
    durationMedia: String?,
    var isTapped: Boolean = false,
    var numberOfSelectedImage: Int = 0,
    val onClickAction: () -> Unit,
) : ViewItem(R.layout.item_gallery_picker) {
    /**
     * Assigned only in bind, so changeBorderColor and both border helpers must run after bind has
     * set it.
     */
    private lateinit var binding: ItemGalleryPickerBinding
    private var background: Int = 0

    /**
     * Non-numeric or null input gives an empty string, so the duration text stays blank; for
     * example "abc" gives "".
     */
    val duration = durationMedia?.toLongOrNull()?.let { DateHelper.getTimeLengthString(it) } ?: ""

    init {
        background = if (isVideo) {
            R.drawable.border_gallery_video_selected
        } else {
            R.drawable.border_gallery_image_selected
        }
    }

    /**
     * Only stores the value; the badge shows it on the next bind, and only if isTapped is true.
     */
    fun setNumber(index: Int) {
        numberOfSelectedImage = index
    }

    override fun bind(view: View) {
        // Reuses a binding already attached to a recycled view, otherwise binds the view fresh.
        binding = DataBindingUtil.findBinding(view) ?: ItemGalleryPickerBinding.bind(view)

        view.setOnClickListener {
            onClickAction()
        }

        // The uri string is used as a file system path, not parsed as a content Uri.
        val dataModel = File(uri)

        // Set the visibility of the video icon
        if (isVideo) {
            binding.videoView.visibility = View.VISIBLE
            // Requests a Bitmap, so the crossfade has to be a BitmapTransitionOptions to match
            // that type.
            glide.asBitmap().load(dataModel)
                .transition(BitmapTransitionOptions.withCrossFade(200))
                .placeholder(R.drawable.image_preview_placeholder)
                .into(binding.imageView)
        } else {
            binding.videoView.visibility = View.GONE
            glide.load(dataModel)
                .transition(DrawableTransitionOptions.withCrossFade(200))
                .placeholder(R.drawable.image_preview_placeholder)
                .into(binding.imageView)
        }

        // Set the visibility of the border and the selected number of items
        if (isTapped) {
            binding.imageSelectedBorderView.visibility = View.VISIBLE
            binding.gradient.visibility = View.GONE
            // Zero or a negative number hides the badge even while the item is selected.
            if (numberOfSelectedImage > 0) { // Check if the number is larger than 0 to display it
                binding.numberOfSelectedImages.text = numberOfSelectedImage.toString()
                binding.numberOfSelectedImages.visibility = View.VISIBLE
            } else {
                binding.numberOfSelectedImages.visibility = View.GONE
            }
        } else {
            binding.imageSelectedBorderView.visibility = View.GONE
            // The gradient shows only on unselected videos; a selected item of either kind hides
            // it.
            binding.gradient.visibility = if (isVideo) View.VISIBLE else View.GONE
            // Clears the stored number, so a later setNumber is needed before a selected rebind
            // shows a badge again.
            numberOfSelectedImage = 0
            binding.numberOfSelectedImages.text = ""
            binding.numberOfSelectedImages.visibility = View.GONE
        }

        binding.durationVideoText.text = duration

        // Runs on every bind, even when the border view is hidden.
        changeBorderColor(view)
    }

    private fun changeBorderColor(view: View) {
        binding.numberOfSelectedImages.changeColor(ColorUtil.getMainColor())

        if (isVideo) {
            changeViewForSelectedVideo(view)
        } else {
            changeViewForSelectedImage(view)
        }
    }

    private fun changeViewForSelectedVideo(view: View) {
        // If the resource is not a LayerDrawable, the cast gives null, each stroke update is
        // skipped and the border view's background is set to null.
        val layerDrawable = view.context.getDrawable(R.drawable.border_gallery_video_selected)
            as? LayerDrawable

        // First layer
        val shape1 = layerDrawable?.findDrawableByLayerId(
            R.id.border_gallery_video_selected_stroke_1
        ) as? GradientDrawable
        // applyDimension turns dp into pixels and toInt truncates: 4dp at density 1.5 gives 6.0,
        // so 6px.
        shape1?.setStroke(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4.0f,
                view.context.resources.displayMetrics,
            ).toInt(),
            ColorUtil.getMainColor()
        )

        // Second layer
        val shape2 = layerDrawable?.findDrawableByLayerId(
            R.id.border_gallery_video_selected_stroke_2
        ) as? GradientDrawable
        // The middle layer gets a 26dp stroke, against 4dp for the outer two, all in the main
        // color.
        shape2?.setStroke(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                26.0f,
                view.context.resources.displayMetrics,
            ).toInt(),
            ColorUtil.getMainColor()
        )

        // Third Layer
        val shape3 = layerDrawable?.findDrawableByLayerId(
            R.id.border_gallery_video_selected_stroke_3
        ) as? GradientDrawable
        shape3?.setStroke(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4.0f,
                view.context.resources.displayMetrics,
            ).toInt(),
            ColorUtil.getMainColor()
        )

        // Assigned after all strokes are set, so the view first draws the recolored layers.
        binding.imageSelectedBorderView.background = layerDrawable
    }

    private fun changeViewForSelectedImage(view: View) {
        val layerDrawable = view.context.getDrawable(R.drawable.border_gallery_image_selected)
            as? LayerDrawable

        // First layer
        val shape1 = layerDrawable?.findDrawableByLayerId(
            R.id.border_gallery_image_selected_stroke_1
        ) as? GradientDrawable
        // Both layers of the image border get the same 5dp stroke in the main color.
        shape1?.setStroke(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5.0f,
                view.context.resources.displayMetrics,
            ).toInt(),
            ColorUtil.getMainColor()
        )

        // Second layer
        val shape2 = layerDrawable?.findDrawableByLayerId(
            R.id.border_gallery_image_selected_transparant_body
        ) as? GradientDrawable
        shape2?.setStroke(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                5.0f,
                view.context.resources.displayMetrics,
            ).toInt(),
            ColorUtil.getMainColor()
        )

        // Replaces any background that an earlier bind of this view set.
        binding.imageSelectedBorderView.background = layerDrawable
    }
}
