/*
 * Binds an onboarding card for one Course. It shows the course name, a progress-and-duration line
 * and a next button, which passes the course id to the action lambda. The course id also serves as
 * the card's identifier in OnboardingCardViewItem.
 */
package com.dranotra.mobile.app.module.timeline.feed.cards

import android.view.View
import androidx.databinding.DataBindingUtil
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.util.ColorUtil
import com.dranotra.mobile.app.common.util.changeColor
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.databinding.ItemOnboardingv2TrainingStartTimelinecardBinding

class OnboardingStartCourseCard(
    val data: Course,
    val action: (id: String) -> Unit
) : OnboardingCardViewItem(data.id, R.layout.item_onboardingv2_training_start_timelinecard) {

    override fun bind(view: View) {
        val binding: ItemOnboardingv2TrainingStartTimelinecardBinding =
            DataBindingUtil.findBinding(view)
                ?: ItemOnboardingv2TrainingStartTimelinecardBinding.bind(view)

        binding.categorieTitle.text = data.name

        changeColor(binding.onboardingCapsuledShape, ColorUtil.mainColor)

        // For example, currentPoints 3, maxPoints 10 and duration 1 produce "3/10 <point_plural> •
        // 1 <minute>". The points word is always plural, and only the minute word switches on
        // duration == 1.
        binding.durationTextView.text = String.format(
            "%s/%s %s %s %s %s",
            data.progress.currentPoints,
            data.progress.maxPoints,
            binding.durationTextView.context.getString(R.string.point_plural),
            "\u2022",
            data.duration,
            if (data.duration == 1) binding.durationTextView.context.getString(R.string.minute) else
            binding.durationTextView.context.getString(R.string.minutes)
        )

        changeColor(binding.nextButton, ColorUtil.buttonColor)

        // The lambda receives data.id, so the caller decides what starting the course means.
        binding.nextButton.setOnClickListener { action(data.id) }
    }
}
