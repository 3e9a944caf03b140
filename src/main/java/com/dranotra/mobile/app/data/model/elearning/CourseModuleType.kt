package com.dranotra.mobile.app.data.model.elearning

import com.google.gson.annotations.SerializedName

/**
 * A content module is read screen by screen; a quiz module asks questions on its screens, is
 * scored against its pass rate and never allows going back.
 */
enum class CourseModuleType {
    /**
     * Gson parses any other value to null, not to an error.
     */
    @SerializedName("content")
    CONTENT,
    @SerializedName("quiz")
    QUIZ
}
