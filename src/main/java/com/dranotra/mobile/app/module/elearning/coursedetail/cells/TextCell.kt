/*
 * Fills the header row of a course's page: the title, a subtitle of time and points from
 * ElearningHelper, a progress bar tinted with the app's main colour, and a description that is
 * shown only when it has text.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail.cells

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.ElearningCourseDetailTextBinding
import com.dranotra.mobile.app.module.elearning.ElearningHelper

/**
 * Head of a course's page: its name, time and points, how far the user got (a percentage), and
 * its description when it has one.
 */
class TextCell(
    private val title: String,
    private val description: String?,
    private val pointsCompleted: Int,
    private val points: Int,
    private val minutes: Int?,
    private val progress: Int
) : ViewItem(R.layout.elearning_course_detail_text) {

    override fun bind(view: View) {
        // Reuses the binding already attached to a recycled row and creates one only for a view
        // that has none.
        val binding: ElearningCourseDetailTextBinding =
            DataBindingUtil.findBinding(view) ?: ElearningCourseDetailTextBinding.bind(view)

        binding.title.text = title
        // A null or zero duration leaves only the points, for example "3/10 points".
        binding.subText.text = ElearningHelper.formatMinutesAndPoints(view.context, pointsCompleted, points, minutes)

        binding.progressBar.progress = progress
        binding.progressBar.progressDrawable.setTint(ColorUtil.bindedMainColor)

        if (!description.isNullOrEmpty()) {
            binding.description.visibility = View.VISIBLE
            binding.description.text = description
        } else {
            // Null and empty both collapse the view, and setting GONE here keeps a recycled row
            // from showing another course's description.
            binding.description.visibility = View.GONE
        }
    }
}
