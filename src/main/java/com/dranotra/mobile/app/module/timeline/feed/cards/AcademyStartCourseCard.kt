/*
 * Binds a course-start timeline card: the course name, a line with points and duration, and a next
 * button tinted with the app colors. Tapping the button hands the course id back to the caller's
 * action, and the base item is keyed by that same id.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View

import androidx.databinding.DataBindingUtil

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.changeColor
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.databinding.ItemOnboardingv2TrainingStartTimelinecardBinding

class AcademyStartCourseCard(
    val data: Course,
    val action: (id: String) -> Unit
) : OnboardingCardViewItem(data.id, R.layout.item_onboardingv2_training_start_timelinecard) {
    override fun bind(view: View) {
        (DataBindingUtil.findBinding<ItemOnboardingv2TrainingStartTimelinecardBinding>(view)
            ?: ItemOnboardingv2TrainingStartTimelinecardBinding.bind(view)).apply {
            categorieTitle.text = data.name
            onboardingCapsuledShape.changeColor(ColorUtil.mainColor)
            // Builds for example "3/10 <points> • 5 <minutes>" from progress of 3 out of 10 points
            // and a duration of 5.
            durationTextView.text = String.format(
                "%s/%s %s • %s %s",
                data.progress.currentPoints,
                data.progress.maxPoints,
                durationTextView.context.getString(R.string.point_plural),
                data.duration,
                durationTextView.context.getString(
                    when (data.duration) {
                        // Only a duration of exactly 1 takes the singular minute string; 0 and
                        // every larger value take the plural.
                        1 -> R.string.minute
                        else -> R.string.minutes
                    }
                )
            )

            nextButton.changeColor(ColorUtil.buttonColor)

            nextButton.setOnClickListener {
                action(data.id)
            }
        }
    }
}
