package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * A course of the academy or of onboarding. The course list carries no sections (null); the
 * course detail fills them. progress and sections are mutable because saved module results and
 * cache clearing update the cached course in place.
 */
data class Course(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val courseDescription: String?,
    @SerializedName("type") val type: CourseType,
    @SerializedName("header_image_url") val headerImageURL: String?,
    /** Estimated minutes to complete; null when not given. */
    @SerializedName("duration") val duration: Int?,
    @SerializedName("progress") var progress: CourseProgress,
    @SerializedName("availability") val availability: CourseAvailability,
    @SerializedName("sections") var sections: List<CourseSection>?,
) {

    /**
     * Points scored as a whole percentage of the points available, 0 to 100; a finished course
     * counts as 100 and a course without points as 0. For example, 30 of 120 points gives 25.
     */
    val percentCompletedAsInt: Int
        get() = when {
            // Finished comes first, so a course finished with fewer than max points still shows
            // 100.
            progress.finished -> 100
            // Guards the division below; a negative max counts as none. The clamp keeps points
            // above max or below zero within 0 to 100. Division rounds down: 50 of 120 gives 41.
            progress.maxPoints <= 0 -> 0
            else -> (progress.currentPoints * 100 / progress.maxPoints).coerceIn(0, 100)
        }

    /**
     * The first module, in section order, that is neither finished nor locked; null when there is
     * none or the sections are not loaded.
     */
    val nextUnfinishedModule: CourseModule?
        get() = sections?.asSequence()
            ?.flatMap { it.modules.asSequence() }
            ?.firstOrNull { !it.progress.finished && !it.availability.locked }
}
