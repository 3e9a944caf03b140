/*
 * Shows a yes/no question as two toggleable option views and reports each change through the
 * action callback. bind attaches the binding, fills in the title, description and labels, and
 * wires the click handlers. It then applies the stored error flag and after that the stored
 * answer, so selection styling is drawn over the error or neutral background. showError may run
 * before bind, since it only stores the flag until bind replays it, but selectItem needs the
 * binding in place.
 */
package com.dranotra.mobile.app.module.forms.cells

import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.ScreenUtils
import com.dranotra.mobile.app.databinding.FormYesNoCellBinding

/**
 * selectedAnswerValue is null while unanswered and true or false for the chosen option; action
 * receives the same three states.
 */
class FormYesNoCell(private val questionTitle: String,
                private val questionDescription: String? = null,
                private var selectedAnswerValue: Boolean?,
                private val labelTrue: String,
                private val labelFalse: String,
                private val required: Boolean = false,
                private var showError: Boolean = false,
                private val action: (isTrue: Boolean?) -> Unit): RequiredViewItem(R.layout.form_yes_no_cell) {
    private lateinit var binding: FormYesNoCellBinding

    override fun bind(view: View) {
        // findBinding reuses a binding already attached to a recycled view and otherwise creates
        // one, so the lateinit field is set on every bind.
        binding = DataBindingUtil.findBinding(view) ?: FormYesNoCellBinding.bind(view)

        // For a required question a title such as "Age" becomes "Age *", and SpannedString turns
        // the builder into an immutable value for the TextView.
        binding.questionTitle.text = if (required) {
            val spannable = SpannableStringBuilder()
            spannable.append(questionTitle)

            val color = ContextCompat.getColor(view.context, R.color.system_red)
            val foregroundSpan = ForegroundColorSpan(color)
            // Colour only the appended required marker
            val start = spannable.length
            spannable.append(" *")
            spannable.setSpan(foregroundSpan, start, spannable.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            SpannedString(spannable)
        } else {
            questionTitle
        }

        // Null and empty descriptions both hide the view with GONE so it takes no space.
        if (!questionDescription.isNullOrEmpty()) {
            binding.questionDescription.visibility = View.VISIBLE
            binding.questionDescription.text = questionDescription
        } else {
            binding.questionDescription.visibility = View.GONE
        }

        binding.optionYesTitle.text = labelTrue
        binding.optionNoTitle.text = labelFalse

        // Tapping Yes while Yes is chosen clears the answer, which flags a required question.
        // Otherwise the error is cleared before selecting, so the error background does not
        // overwrite the new selection styling.
        binding.optionYes.setOnClickListener {
            if (selectedAnswerValue == true) {
                selectItem(null)
                if (required) {
                    showError(true)
                }
                action.invoke(null)

            } else {
                showError(false)
                selectItem(true)
                action.invoke(true)

            }
        }

        // Mirrors the Yes handler for the No option.
        binding.optionNo.setOnClickListener {
            if (selectedAnswerValue == false) {
                selectItem(null)
                if (required) {
                    showError(true)
                }
                action.invoke(null)
            } else {
                showError(false)
                selectItem(false)
                action.invoke(false)

            }
        }

        // The error styling resets both backgrounds, so the saved answer must be reapplied after
        // it.
        showError(showError)

        // A null answer leaves both options as showError styled them.
        selectedAnswerValue?.let { selectItem(it) }
    }

    /**
     * Restyles both options so that one or none looks selected. It reads binding, so calling it
     * before bind throws.
     */
    fun selectItem(selectedAnswer: Boolean?) {
        selectedAnswerValue = selectedAnswer

        when (selectedAnswer) {
            true -> {
                setViewSelected(binding.optionYes, binding.optionYesTitle, true)
                setViewSelected(binding.optionNo, binding.optionNoTitle, false)
            }
            false -> {
                setViewSelected(binding.optionYes, binding.optionYesTitle, false)
                setViewSelected(binding.optionNo, binding.optionNoTitle, true)
            }
            null -> {
                setViewSelected(binding.optionYes, binding.optionYesTitle, false)
                setViewSelected(binding.optionNo, binding.optionNoTitle, false)
            }
        }
    }

    override fun isRequired(): Boolean {
        return required
    }
    /**
     * Either true or false counts as completed; only null does not.
     */
    override fun isNotCompleted(): Boolean {
        return selectedAnswerValue == null
    }

    /**
     * Once bound, it recolours both options and then reapplies the current selection, which
     * setViewError's background swap would otherwise erase.
     */
    override fun showError(showError: Boolean) {
        this.showError = showError
        if (!::binding.isInitialized) {
            return
        }

        binding.questionErrorLabel.visibility = if (showError) View.VISIBLE else View.GONE

        setViewError(binding.optionYes, binding.optionYesTitle, showError)
        setViewError(binding.optionNo, binding.optionNoTitle, showError)

        selectedAnswerValue?.let { selectItem(it) }
    }

    private fun setViewSelected(container: ViewGroup, buttonText: TextView, isSelected: Boolean) {
        buttonText.setTextColor( if (isSelected) ColorUtil.buttonColor else ContextCompat.getColor(buttonText.context, R.color.darkGray))
        container.background = ContextCompat.getDrawable(container.context, if (isSelected) R.drawable.quiz_btn_bg_selected else R.drawable.quiz_btn_bg)
        if (isSelected) {
            // Assumes quiz_btn_bg_selected inflates to a GradientDrawable, otherwise this cast
            // throws. Its stroke uses the button colour and its fill uses
            // getBindedButtonColorAlpha(0.1f).
            val drawable = container.background as GradientDrawable

            drawable.setStroke(container.resources.getDimensionPixelSize(R.dimen.quiz_button_stroke_width), ColorUtil.buttonColor)
            drawable.setColor(ColorUtil.getBindedButtonColorAlpha(0.1f))
        }

        val paddingLayoutParam = buttonText.layoutParams as LinearLayout.LayoutParams
        // Selected titles drop the 3dp bottom margin that unselected and error states keep.
        val bottomMargin = if (isSelected) 0 else ScreenUtils.dpToPx(3f, container.context)
        paddingLayoutParam.setMargins(0, 0, 0, bottomMargin)

        buttonText.invalidate()
        container.invalidate()
    }

    /**
     * Sets the neutral or error look for one option without regard to selection, so callers must
     * reapply selection afterwards.
     */
    private fun setViewError(container: ViewGroup, buttonText: TextView, isError: Boolean) {
        buttonText.setTextColor( ContextCompat.getColor(buttonText.context, if (isError) R.color.system_red else R.color.darkGray))
        container.background = ContextCompat.getDrawable(container.context, if (isError) R.drawable.quiz_btn_bg_error else R.drawable.quiz_btn_bg)

        val paddingLayoutParam = buttonText.layoutParams as LinearLayout.LayoutParams
        val bottomMargin = ScreenUtils.dpToPx(3f, container.context)
        paddingLayoutParam.setMargins(0, 0, 0, bottomMargin)

        buttonText.invalidate()
        container.invalidate()
    }

}
