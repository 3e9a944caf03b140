package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * The user's progress in a course. deadline is absent for courses without one, finishedAt until
 * the course is finished. A whole new CourseProgress replaces the old one after a module is saved.
 */
data class CourseProgress(
    @SerializedName("current_points") val currentPoints: Int,
    @SerializedName("max_points") val maxPoints: Int,
    @SerializedName("finished") val finished: Boolean,
    @SerializedName("finished_module_count") val finishedModuleCount: Int,
    @SerializedName("deadline") val deadline: Date?,
    @SerializedName("finished_at") val finishedAt: Date?,
)
