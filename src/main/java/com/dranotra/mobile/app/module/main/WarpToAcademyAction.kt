/*
 * Callable that hands a course id to the screen on top of the main activity's navigation stack,
 * picking which call to make from that screen's type.
 */
package com.dranotra.mobile.app.module.main

import com.dranotra.mobile.app.module.elearning.academy.AcademyFragment
import com.dranotra.mobile.app.module.elearning.onboarding.OnboardingFragment

internal class WarpToAcademyAction constructor(
    private val activity: MainActivity,
    private val withOnboarding: Boolean,
    private val courseId: String
) : () -> Unit {

    override fun invoke() {
        // Any top screen other than academy or onboarding makes this a no-op, so the course id is
        // silently dropped.
        if (activity.fragNavController.currentFrag is AcademyFragment) {
            // The onboarding flag only matters when the academy screen is on top.
            if (withOnboarding) {
                (activity.fragNavController.currentFrag as AcademyFragment).openOnboardingAndCourse(
                    courseId
                )
            } else {
                (activity.fragNavController.currentFrag as AcademyFragment).openCourse(
                    courseId,
                    null
                )
            }
        } else if (activity.fragNavController.currentFrag is OnboardingFragment) {
            (activity.fragNavController.currentFrag as OnboardingFragment).openCourse(
                courseId
            )
        }
    }
}
