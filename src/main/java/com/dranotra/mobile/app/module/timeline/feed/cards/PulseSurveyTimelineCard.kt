/*
 * Shows a one-question rating card in the feed and routes the user's answer or dismissal to the
 * supplied PulseSurveyCardActions. bind() fills the texts, sets up a slider over 1..maxRange and
 * wires the close and submit buttons. The submit button stays disabled until the first seek. That
 * seek also swaps the placeholder label for the value indicator and recolours the track, tracked
 * by the didNotSeek field.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.databinding.PulseSurveyTimelineCardBinding
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import kotlin.math.ceil

class PulseSurveyTimelineCard(
    private val brandIcon: String?,
    private val surveyTitle: String,
    private val noOfQuestions: Int,
    private val question: String,
    private val maxRange: Int,
    private val labelLeft: String,
    private val labelCenter: String,
    private val labelRight: String,
    private val actions: PulseSurveyCardActions
) : ExtraCardViewItem(R.layout.pulse_survey_timeline_card) {

    override fun bind(view: View) {
        // findBinding reuses the binding already attached to a recycled view; bind() creates one
        // only when none exists yet.
        val binding: PulseSurveyTimelineCardBinding =
            DataBindingUtil.findBinding<PulseSurveyTimelineCardBinding>(view)
                ?: PulseSurveyTimelineCardBinding.bind(view)
        binding.apply {
            title.text = String.format(
                view.context.getString(R.string.timeline_pulse_survey_question_from),
                surveyTitle
            )
            questionCount.text = noOfQuestions.toString()
            questionText.text = question

            leftLabel.text = labelLeft
            centerLabel.text = labelCenter
            rightLabel.text = labelRight

            // Slider
            slider.apply {
                // The start value is the rounded-up middle of the scale: maxRange 5 gives
                // ceil(2.5) = 3, and maxRange 4 gives ceil(2.0) = 2.
                tickCount = maxRange
                setProgress(ceil(maxRange / 2.0).toFloat())
                min = 1F
                max = maxRange.toFloat()
                // Until the first seek, the placeholder is visible, the indicator hidden and the
                // track gray; onSeeking reverses all three.
                placeholderLabel.visibility = View.VISIBLE
                showIndicator(false)
                didNotSeek = true
                trackProgressColor(
                    ContextCompat.getColor(view.context, R.color.light_gray_6))

                setOnSeekChangeListener(object : OnSeekChangeListener {
                    override fun onSeeking(seekParams: SeekParams?) {
                        // The first seek enables submitting and switches to the brand-coloured
                        // track; every bind resets didNotSeek, so the first seek after a rebind
                        // does this again.
                        if (didNotSeek) {
                            takeSurveyBtn.isEnabled = true
                            slider.showIndicator(true)
                            placeholderLabel.visibility = View.GONE
                            slider.trackProgressColor(ColorUtil.getButtonColor())
                            didNotSeek = false
                        }
                    }

                    override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {}
                    override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {}
                })
            }

            closeBtn.setOnClickListener {
                actions.skipPulseSurvey()
            }

            takeSurveyBtn.apply {
                // Disabled on every bind, so a score can be sent only after onSeeking has run for
                // this binding.
                isEnabled = false
                setOnClickListener {
                    // Sends the slider's current progress, which lies in the 1..maxRange range set
                    // above.
                    actions.submitPulseScore(slider.progress)
                }
            }
            if (!brandIcon.isNullOrEmpty()) {
                Glide
                    .with(view.context)
                    .load(brandIcon)
                    .transition(DrawableTransitionOptions.withCrossFade(200))
                    .apply(RequestOptions().transform(RoundedCorners(12)))
                    .into(binding.channelImage)
            } else {
                // Clearing the image stops a recycled view from keeping an icon from an earlier
                // card.
                binding.channelImage.setImageResource(0)
            }
        }
    }

    /**
     * Shared by bind() and the seek listener; true means no seek has happened since the last bind.
     */
    private var didNotSeek = true
    interface PulseSurveyCardActions {
        fun submitPulseScore(points: Int)
        fun skipPulseSurvey()
    }
}
