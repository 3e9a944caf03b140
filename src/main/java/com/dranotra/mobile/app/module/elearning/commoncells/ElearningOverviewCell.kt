/*
 * Fills one recycled list row for an e-learning course. bind first resets the row's progress,
 * overlay and status views to a default in-progress look. It then sets the title, with any search
 * match emphasised, the minutes-and-points line and the cover image. Next it picks one state:
 * completed, not yet available, locked, or open with or without a deadline. The private show
 * helpers read the binding field that bind assigns, so they only work once bind has run.
 */
package com.dranotra.mobile.app.module.elearning.commoncells

import android.content.res.ColorStateList
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.GlideSignedUrl
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.ElearningOverviewCellBinding
import com.dranotra.mobile.app.module.elearning.ElearningHelper

import java.util.Date

/**
 * Holds the display data for one course and draws it through bind; a null query shows the title
 * unstyled, and a click passes id and the cover ImageView to action.
 */
class ElearningOverviewCell(
    private val id: String,
    private val title: String,
    private val imageUrl: String?,
    private val pointsCompleted: Int,
    private val points: Int,
    private val minutes: Int?,
    private val locked: Boolean,
    private val progress: Int,
    private val completed: Boolean,
    private val dateAvailable: Date?,
    private val deadline: Date?,
    private val query: String? = null,
    private val action: (id: String, imageView: ImageView) -> Unit
) : ViewItem(R.layout.elearning_overview_cell) {
    /**
     * Reassigned at the start of every bind; the show helpers read it, so calling them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ElearningOverviewCellBinding

    override fun bind(view: View) {
        view.apply {
            // A recycled view may already carry a binding, which is reused; only a fresh view gets
            // bound here.
            DataBindingUtil.findBinding<ElearningOverviewCellBinding>(this)?.let {
                binding = it
            } ?: run {
                binding = ElearningOverviewCellBinding.bind(view)
            }

            // The view may have shown another course in a different state, so every
            // state-dependent view is reset first. The branches below switch on only what their
            // state needs, and the no-deadline branch relies entirely on this reset.
            binding.progressIndicator.indicatorCompleted.visibility = View.GONE
            binding.progressIndicator.indicatorLocked.visibility = View.GONE
            binding.visualOverlay.visibility = View.GONE
            binding.status.visibility = View.GONE
            binding.progressIndicator.progressBar.progress = progress
            binding.progressIndicator.progressBar.progressDrawable.setTint(ColorUtil.getBindedMainColor())
            ImageViewCompat.setImageTintList(
                binding.progressIndicator.indicator,
                ColorStateList.valueOf(ColorUtil.getMainColor())
            )
            binding.progressIndicator.indicator.visibility = View.VISIBLE
            binding.progressIndicator.progressBar.visibility = View.VISIBLE

            query?.let {
                val spanString = SpannableStringBuilder(title)

                // The search is case-insensitive and gives -1 when the query is absent. For title
                // "Fire Safety" and query "safe", start is 5 and end is 9, so "Safe" gets full
                // black while the rest stays dimmed.
                val start: Int = title.indexOf(query, 0, true)
                val end: Int = start + query.length
                val colorRed = ForegroundColorSpan(
                    ContextCompat.getColor(
                        binding.title.context,
                        R.color.fa_textcolor_black
                    )
                )
                // The whole title is dimmed so that the span below stands out against it.
                binding.title.setTextColor(
                    ContextCompat.getColor(
                        binding.title.context,
                        R.color.fa_textcolor_black_50
                    )
                )
                // Only highlight when the query actually occurs in the title
                if (start >= 0) {
                    spanString.setSpan(colorRed, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                binding.title.text = spanString
            } ?: run {
                binding.title.text = title
            }

            binding.subText.text = ElearningHelper.formatMinutesAndPoints(
                view.context,
                pointsCompleted,
                points,
                minutes
            )

            imageUrl?.let {
                // CenterCrop runs before RoundedCorners, so the 12dp corners, converted to pixels
                // for this screen, are cut from the already-cropped bitmap.
                val transformations = arrayOf(
                    CenterCrop(),
                    RoundedCorners(ScreenUtils.dpToPx(12f, context))
                )

                // If loading fails, the broken-image placeholder is shown; a successful load fades
                // in over 200 ms.
                Glide.with(binding.visual.context).load(GlideSignedUrl(imageUrl))
                    .error(R.drawable.broken_image_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .apply(RequestOptions().transform(MultiTransformation(transformations.toMutableList())))
                    .into(binding.visual)
            } ?: run {
                // Clearing cancels any pending load started for an earlier course on this recycled
                // view, so its image cannot arrive late.
                Glide.with(binding.visual.context).clear(binding.visual)
                binding.visual.setImageDrawable(null)
            }

            // The checks run in priority order: completed first, then an availability date still
            // in the future, then locked, then the deadline. A completed course therefore never
            // shows a lock or a deadline.
            if (completed) {
                binding.status.visibility = View.VISIBLE
                binding.deadlineIndicator.visibility = View.GONE
                binding.visualOverlay.visibility = View.VISIBLE
                binding.status.setText(R.string.elearning_course_completed)
                binding.status.setTextColor(ContextCompat.getColor(context, R.color.ot_green))
                binding.visualOverlay.setImageResource(R.drawable.ic_check_white)
                showProgressCompleted(this)
            } else if (dateAvailable != null && dateAvailable > Date()) {
                binding.status.visibility = View.VISIBLE
                binding.deadlineIndicator.visibility = View.GONE
                binding.visualOverlay.visibility = View.GONE
                // For a course that is not yet open, the status shows the date it becomes
                // available, measured from now, in the main colour.
                binding.status.text = DeadlineDateHelper.getDeadlineFormattedDate(context, Date(), dateAvailable, true)
                binding.status.setTextColor(ColorUtil.getMainColor())
                binding.visualOverlay.setImageResource(R.drawable.ic_lock)
                showLocked(this)
            } else {
                // Locked with no future availability date hides the status text and shows only the
                // lock overlay.
                if (locked) {
                    binding.status.visibility = View.GONE
                    binding.deadlineIndicator.visibility = View.GONE
                    binding.visualOverlay.visibility = View.VISIBLE
                    showLocked(this)
                } else {
                    if (deadline == null) {
                        binding.status.visibility = View.GONE
                        binding.deadlineIndicator.visibility = View.GONE
                    } else {
                        binding.status.visibility = View.VISIBLE
                        binding.deadlineIndicator.visibility = View.VISIBLE
                        binding.visualOverlay.visibility = View.GONE
                        binding.status.text = DeadlineDateHelper.getDeadlineFormattedDate(context, Date(), deadline, true)
                        // Orange while the deadline is still ahead and red once it has passed; the
                        // same colour tints the deadline dot so both match.
                        val color = if (Date() < deadline) R.color.ot_orange else R.color.ot_red
                        binding.status.setTextColor(
                            ContextCompat.getColor(
                                context,
                                color
                            )
                        )
                        binding.deadlineIndicator.setBackgroundTintList(
                            ContextCompat.getColorStateList(
                                binding.deadlineIndicator.context,
                                color
                            )
                        )
                        showProgress(this, progress)
                    }
                }
            }

            // The listener is replaced on every bind, so a recycled row never fires an earlier
            // course's action. The qualifier is needed because inside view.apply a bare id would
            // resolve to the View's own id.
            setOnClickListener {
                action(this@ElearningOverviewCell.id, binding.visual)
            }
        }
    }

    /**
     * Swaps the progress bar and its indicator for the completed mark.
     */
    private fun showProgressCompleted(view: View) {
        binding.progressIndicator.indicatorCompleted.visibility = View.VISIBLE
        binding.progressIndicator.indicator.visibility = View.GONE
        binding.progressIndicator.progressBar.visibility = View.GONE
    }

    /**
     * Shows the progress bar and its indicator, and sets the bar to the given value again,
     * matching the reset done in bind.
     */
    private fun showProgress(view: View,progress: Int) {
        binding.progressIndicator.indicator.visibility = View.VISIBLE
        binding.progressIndicator.progressBar.visibility = View.VISIBLE
        binding.progressIndicator.progressBar.progress = progress
    }

    /**
     * Hides all progress and shows the lock indicator together with the lock icon on the cover
     * overlay.
     */
    private fun showLocked(view: View) {
        binding.progressIndicator.progressBar.visibility = View.GONE
        binding.progressIndicator.indicator.visibility = View.GONE
        binding.progressIndicator.indicatorLocked.visibility = View.VISIBLE
        binding.visualOverlay.visibility = View.VISIBLE
        binding.visualOverlay.setImageResource(R.drawable.ic_lock)
    }
}
