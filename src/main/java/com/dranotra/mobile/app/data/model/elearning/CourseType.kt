package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * Which part of e-learning a course belongs to: the academy (free courses) or the organisation's
 * onboarding programme.
 */
enum class CourseType {
    /**
     * Any other wire value gives null under Gson, though Course types this field non-null.
     */
    @SerializedName("academy")
    ACADEMY,
    @SerializedName("onboarding")
    ONBOARDING
}
