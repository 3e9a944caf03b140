/*
 * Top-level learning payload: onboarding details may be null, while learning details are required.
 */
package com.dranotra.mobile.app.data.model.elearning

data class LearningData(
    val onboarding: OnboardingDetail?,
    val learning: LearningDetail,
)
