/*
 * Renders one survey row. bind() reuses the view's data binding or creates one, wires the row
 * click to action, tints the icons with the main color, and sets the title and question count. A
 * when block picks one status style, with completed ahead of expired and expired ahead of a
 * deadline. Every branch sets all four indicator and status visibilities, so a reused view keeps
 * none of its previous row's state.
 */
package com.dranotra.mobile.app.module.surveys.list.cells

import android.content.res.ColorStateList
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.SurveyRowItemCellBinding

import java.util.Date

class SurveyRowItemCell(
        val id: String,
        private val title: String,
        private val noOfQuestions: Int,
        private val completed: Boolean,
        private val expired: Boolean,
        private val deadline: Date?,
        val action: () -> Unit
) : ViewItem(R.layout.survey_row_item_cell) {

    override fun bind(view: View) {
        // findBinding returns the binding already attached to a reused view; bind() creates one
        // only the first time.
        val binding = DataBindingUtil.findBinding<SurveyRowItemCellBinding>(view)
                ?: SurveyRowItemCellBinding.bind(view)

        // This replaces any listener from an earlier bind, so a click runs the current cell's
        // action.
        binding.rootView.setOnClickListener {
            action()
        }

        binding.iconBackground.backgroundTintList = ColorStateList.valueOf(ColorUtil.getBindedMainColorAlpha(0.1f))
        binding.iconForeground.imageTintList = ColorStateList.valueOf(ColorUtil.mainColor)
        binding.indicatorPlay.imageTintList = ColorStateList.valueOf(ColorUtil.mainColor)

        binding.title.text = title
        // The format string receives noOfQuestions as its only argument.
        binding.subText.text = String.format(view.context.getString(R.string.survey_no_of_questions), noOfQuestions)

        // Branch order decides overlaps: a survey that is both completed and expired shows the
        // completed style.
        when {
            completed -> {
                binding.indicatorPlay.visibility = View.GONE
                binding.indicatorTick.visibility = View.VISIBLE
                binding.deadlineIndicator.visibility = View.GONE
                binding.status.visibility = View.VISIBLE
                binding.status.setTextColor(ContextCompat.getColor(view.context, R.color.ot_green))
                binding.status.text = view.context.getString(R.string.survey_completed)
            }
            expired -> {
                binding.indicatorPlay.visibility = View.GONE
                binding.indicatorTick.visibility = View.GONE
                binding.deadlineIndicator.visibility = View.GONE
                binding.status.visibility = View.VISIBLE
                binding.status.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
                binding.status.text = view.context.getString(R.string.survey_expired)
            }
            deadline != null -> {
                binding.indicatorPlay.visibility = View.VISIBLE
                binding.indicatorTick.visibility = View.GONE
                binding.deadlineIndicator.visibility = View.VISIBLE
                binding.status.visibility = View.VISIBLE
                binding.status.setTextColor(ContextCompat.getColor(view.context, R.color.ot_red))
                // The current time is taken at bind, so the deadline text stays as computed then
                // until the row is bound again.
                binding.status.text = DeadlineDateHelper.getDeadlineFormattedDate(view.context, Date(), deadline, true)
            }
            else -> {
                // With no deadline, only the play indicator shows and the status text is hidden.
                binding.indicatorPlay.visibility = View.VISIBLE
                binding.indicatorTick.visibility = View.GONE
                binding.deadlineIndicator.visibility = View.GONE
                binding.status.visibility = View.GONE
            }
        }
    }

}
