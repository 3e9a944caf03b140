package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * The server's verdict on a completed module. Besides passed and the score, it carries the new
 * progress of the module, its course, onboarding and the academy, and the ids of the courses and
 * modules it unlocked, which the e-learning cache applies in place; all of these must be present,
 * onboarding_progress too when the organisation has no onboarding. requiredPoints, the answer
 * counts (null for a content module), attempts and nextModuleId are what the result screen shows
 * and where its "next module" button leads.
 */
data class ModuleResult(
    @SerializedName("passed") val passed: Boolean,
    @SerializedName("required_points") val requiredPoints: Int,
    @SerializedName("correct_answers") val correctAnswers: Int?,
    @SerializedName("incorrect_answers") val incorrectAnswers: Int?,
    @SerializedName("attempts") val attempts: Int,
    @SerializedName("next_module_id") val nextModuleId: String?,
    @SerializedName("module_progress") val moduleProgress: ModuleProgress,
    @SerializedName("course_progress") val courseProgress: CourseProgress,
    @SerializedName("onboarding_progress") val onboardingProgress: OnboardingDetail,
    @SerializedName("learning_progress") val learningProgress: LearningDetail,
    @SerializedName("unlocked_course_ids") val unlockedCourseIds: List<String>,
    @SerializedName("unlocked_module_ids") val unlockedModuleIds: List<String>,
)
