/*
 * Carries the onboarding courses and the onboarding detail together as the single result of the
 * zipped fetch.
 */
package com.dranotra.mobile.app.module.elearning.onboarding

import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.OnboardingDetail

data class ZippedOnboardingResponse (
        val courses: List<Course>,
        val details: OnboardingDetail
)
