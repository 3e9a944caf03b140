/*
 * Binds the header of a question: a title, with a red asterisk when an answer is required, plus
 * description and hint lines that collapse when absent. Each bind sets every view's text and
 * visibility explicitly, so a recycled row never keeps the previous question's values.
 */
package com.dranotra.mobile.app.module.surveys.page.cells

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.databinding.SurveyQuestionCellBinding

/**
 * Title of a multiple-choice question, shown above its option cells, with an optional description
 * and a hint saying how many options may be chosen (a string resource, 0 for none).
 */
class SurveyQuestionCell(
    private val title: String?,
    private val description: String? = null,
    private val hintRes: Int = 0,
    private val required: Boolean = false
) : ViewItem(R.layout.survey_question_cell) {

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding<SurveyQuestionCellBinding>(view) ?: SurveyQuestionCellBinding.bind(view)

        if (required) {
            val text = SpannableStringBuilder()
            // A null title leaves just " *" when required.
            text.append(title ?: "")
            // Required marker " *" is coloured red
            val start = text.length
            text.append(" *")
            // The span covers only the asterisk. For example, "Age" gives start 3 and end 5, so
            // the space and star are red.
            text.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.system_red)), start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            // SpannedString hands the view an immutable copy of the builder.
            binding.questionTitle.text = SpannedString(text)
        } else {
            binding.questionTitle.text = title
        }

        if (!description.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = description
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        // hintRes defaults to 0, which hides the hint line.
        if (hintRes != 0) {
            binding.questionHint.visibility = View.VISIBLE
            binding.questionHint.setText(hintRes)
        } else {
            binding.questionHint.visibility = View.GONE
        }
    }
}
