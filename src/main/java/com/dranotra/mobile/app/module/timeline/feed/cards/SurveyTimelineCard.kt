/*
 * Binds a survey invitation card with its title, formatted question count, tinted icon and
 * optional deadline. The take and remind-later buttons call startSurvey and postponeSurvey on the
 * supplied SurveyCardActions.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.content.res.ColorStateList
import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.data.util.DeadlineDateHelper
import com.dranotra.mobile.app.databinding.SurveyTimelineCardBinding
import java.util.Date

class SurveyTimelineCard(
    private val surveyTitle: String,
    private val noOfQuestions: Int,
    private val deadline: Date?,
    private val actions: SurveyCardActions
) : ExtraCardViewItem(R.layout.survey_timeline_card) {

    override fun bind(view: View) {
        val binding: SurveyTimelineCardBinding =
            DataBindingUtil.findBinding<SurveyTimelineCardBinding>(view)
                ?: SurveyTimelineCardBinding.bind(view)
        binding.apply {
            // The icon background is tinted from getBindedMainColorAlpha with 0.1F; the foreground
            // uses the plain main colour.
            iconBackground.backgroundTintList = ColorStateList.valueOf(ColorUtil.getBindedMainColorAlpha(0.1F))
            iconForeground.imageTintList = ColorStateList.valueOf(ColorUtil.getMainColor())
            title.text = surveyTitle
            subText.text = String.format(
                view.context.getString(R.string.survey_no_of_questions),
                noOfQuestions)

            // The indicator and status text are shown or hidden together. The null branch must
            // hide both so a recycled view does not keep an earlier card's deadline.
            deadline?.let {
                deadlineIndicator.visibility = View.VISIBLE
                status.visibility = View.VISIBLE
                // The deadline text is computed against the current time at bind, so it changes
                // only when the card is bound again.
                status.text = DeadlineDateHelper.getDeadlineFormattedDate(
                    view.context,
                    Date(),
                    it
                )
            } ?:run {
                deadlineIndicator.visibility = View.GONE
                status.visibility = View.GONE
            }
            takeSurveyBtn.setOnClickListener {
                actions.startSurvey()
            }
            remindLaterBtn.setOnClickListener {
                actions.postponeSurvey()
            }
        }
    }

    interface SurveyCardActions {
        fun startSurvey()
        fun postponeSurvey()
    }
}
