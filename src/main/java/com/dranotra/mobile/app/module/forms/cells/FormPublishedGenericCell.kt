package com.dranotra.mobile.app.module.forms.cells

import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.FormPublishedGenericCellBinding

/**
 * A question of a submitted form with its answer as text; a question left unanswered says so.
 * [timeZoneId], given for date and time answers, names the zone the answer was given in.
 */
class FormPublishedGenericCell(
    private val title: String?,
    private val description: String?,
    private val answer: String?,
    private val timeZoneId: String? = null
) : ViewItem(R.layout.form_published_generic_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<FormPublishedGenericCellBinding>(view)
            ?: FormPublishedGenericCellBinding.bind(view)

        binding.questionTitle.text = title

        if (!description.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        if (!answer.isNullOrEmpty()) {
            binding.answer.text = answer
            binding.answer.setTextColor(ContextCompat.getColor(view.context, R.color.fa_textcolor_black))
        } else {
            binding.answer.setText(R.string.form_published_no_answer)
            binding.answer.setTextColor(ContextCompat.getColor(view.context, R.color.gray))
        }

        // The zone only means something next to an answer.
        if (!answer.isNullOrEmpty() && !timeZoneId.isNullOrEmpty()) {
            binding.timeZoneLabel.visibility = View.VISIBLE
            binding.timeZoneLabel.text = timeZoneId
        } else {
            binding.timeZoneLabel.visibility = View.GONE
        }
    }
}
