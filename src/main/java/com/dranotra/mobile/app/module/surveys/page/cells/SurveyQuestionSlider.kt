package com.dranotra.mobile.app.module.surveys.page.cells

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.SurveyQuestionSliderBinding
import com.dranotra.mobile.app.module.forms.cells.RequiredViewItem
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

/**
 * Slider question with [stepCount] points, valued 1 to [stepCount], with optional labels under
 * both ends and the centre. The chosen step lives in this object, so a recycled view is refilled
 * from it on every bind; until a step is chosen the value bubble is hidden and the track is grey.
 * [listener] gets each step the user moves to.
 */
class SurveyQuestionSlider(
    private val title: String,
    private val description: String? = null,
    private val leftLabel: String? = null,
    private val centerLabel: String? = null,
    private val rightLabel: String? = null,
    private val stepCount: Int,
    private var selectedStep: Int? = null,
    private val isRequired: Boolean = false,
    private var showError: Boolean = false,
    private val listener: (Int) -> Unit
) : RequiredViewItem(R.layout.survey_question_slider) {

    /**
     * Kept from the last bind so showError can update the label between binds.
     */
    private var binding: SurveyQuestionSliderBinding? = null

    override fun bind(view: View) {
        val binding = DataBindingUtil.findBinding(view) ?: SurveyQuestionSliderBinding.bind(view)
        this.binding = binding

        if (isRequired) {
            val text = SpannableStringBuilder()
            text.append(title)
            // Required marker " *" is coloured red
            val start = text.length
            text.append(" *")
            text.setSpan(ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.system_red)), start, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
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

        binding.leftLabel.text = leftLabel
        binding.centerLabel.text = centerLabel
        binding.rightLabel.text = rightLabel

        binding.slider.apply {
            // The listener of a previous bind must not hear the reset below.
            setOnSeekChangeListener(null)
            // One tick per step.
            tickCount = stepCount
            min = 1F
            // coerceAtLeast(1) keeps max from dropping below min when stepCount is 0 or negative.
            max = stepCount.coerceAtLeast(1).toFloat()
            // Without an answer the thumb waits in the middle: on 3 of 5, on 2 of 4.
            setProgress((selectedStep ?: ((stepCount + 1) / 2)).toFloat())

            // Attached after setProgress, so setting the initial position neither stores an answer
            // nor calls listener.
            setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams) {
                    // Stored in this object first, so setupSelection shows the step as answered
                    // and a later bind restores it; a move also clears a shown error.
                    selectedStep = seekParams.progress
                    if (showError) showError(false)
                    setupSelection(binding)
                    // The caller is told of every change onSeeking reports, not only where the
                    // drag ends.
                    listener(seekParams.progress)
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar) {}
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar) {}
            })
        }

        // Run on every bind, because the recycled view may still show another slider's selection
        // and error.
        setupSelection(binding)
        setupError(binding)
    }

    /**
     * A chosen step shows the value bubble on a brand-coloured track; no step shows the
     * placeholder on a grey one.
     */
    private fun setupSelection(binding: SurveyQuestionSliderBinding) {
        val answered = selectedStep != null
        binding.placeholderLabel.visibility = if (answered) View.GONE else View.VISIBLE
        binding.slider.showIndicator(answered)
        binding.slider.trackProgressColor(
            if (answered) ColorUtil.getButtonColor() else ContextCompat.getColor(binding.slider.context, R.color.light_gray_6)
        )
    }

    private fun setupError(binding: SurveyQuestionSliderBinding) {
        binding.questionErrorLabel.visibility = if (showError) View.VISIBLE else View.GONE
    }

    override fun isRequired(): Boolean = isRequired

    /**
     * The thumb resting on the middle step is not an answer: this stays true until the user moves
     * it.
     */
    override fun isNotCompleted(): Boolean = selectedStep == null

    override fun showError(visible: Boolean) {
        showError = visible
        // Before the first bind only the flag is kept; bind applies it.
        binding?.let { setupError(it) }
    }
}
