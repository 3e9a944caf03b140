/*
 * Shows one course row: the title, a minutes-and-points line, a rounded and cropped image, and
 * either a done indicator or a start indicator with an optional deadline. Every branch sets the
 * views it touches both ways: shown or hidden, image loaded or cleared. So a view that already
 * holds another course's data keeps nothing stale. setDeadline runs only from bind, after binding
 * is assigned, and colors the deadline icon by whether the deadline has passed. A click passes the
 * id and the image view to action.
 */
package com.dranotra.mobile.app.module.elearning.academy.cells

import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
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
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.ElearningOverviewCourseCellBinding
import com.dranotra.mobile.app.module.elearning.ElearningHelper
import java.util.Date

class CourseCell(
    private val id: String,
    private val title: String,
    private val imageUrl: String?,
    private val pointsCompleted: Int,
    private val points: Int,
    private val minutes: Int?,
    private val deadline: Date?,
    private val completed: Boolean,
    private val action: (id: String, view: ImageView) -> Unit
) : ViewItem(R.layout.elearning_overview_course_cell) {

    /**
     * Assigned on each bind; setDeadline and the click listener both read it, so neither may run
     * before bind.
     */
    private lateinit var binding: ElearningOverviewCourseCellBinding

    override fun bind(view: View) {
        // Reuses a binding already attached to the view and creates one only when none exists.
        binding = DataBindingUtil.findBinding(view) ?: ElearningOverviewCourseCellBinding.bind(view)

        binding.title.setText(title)
        binding.subText.setText(
            ElearningHelper.formatMinutesAndPoints(view.context, pointsCompleted, points, minutes)
        )

        imageUrl?.let {
            // The image is cropped first and then given 12 dp rounded corners, so the corners
            // apply to the cropped bitmap.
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
            // Clearing cancels any pending load for an earlier URL that could otherwise finish
            // into this view later.
            Glide.with(binding.visual.context).clear(binding.visual)
            binding.visual.setImageDrawable(null)
        }

        if (completed) {
            // A completed course hides both deadline views even when a deadline is set.
            binding.progressIndicatorDone.visibility = View.VISIBLE
            binding.progressIndicatorStart.visibility = View.GONE
            binding.deadlineDate.visibility = View.GONE
            binding.deadlineIcon.visibility = View.GONE
        } else {
            binding.progressIndicatorDone.visibility = View.GONE
            binding.progressIndicatorStart.visibility = View.VISIBLE

            // Deadline views are only shown here; a completed course hides them.
            deadline?.let {
                // With a deadline, both views are shown and then filled by setDeadline; with a
                // null deadline, both are hidden.
                binding.deadlineDate.visibility = View.VISIBLE
                binding.deadlineIcon.visibility = View.VISIBLE

                val formattedDate = DeadlineDateHelper.getDeadlineFormattedDate(view.context, Date(), deadline)
                // A negative day difference between the deadline and now counts as expired.
                val isExpired = DateHelper.getDaysDifference(deadline, Date()) < 0
                setDeadline(view, formattedDate, isExpired)
            } ?: run {
                binding.deadlineDate.visibility = View.GONE
                binding.deadlineIcon.visibility = View.GONE
            }
        }

        // The listener reads binding only when clicked, so it uses the binding from this cell's
        // latest bind.
        view.setOnClickListener { action(id, binding.visual) }
    }

    private fun setDeadline(view: View, date: String, expired: Boolean) {
        binding.deadlineDate.text = date
        // The icon tint is red when expired and orange otherwise.
        binding.deadlineIcon.backgroundTintList = if (expired) {
            ContextCompat.getColorStateList(view.context, R.color.ot_red)
        } else {
            ContextCompat.getColorStateList(view.context, R.color.ot_orange)
        }
    }
}
