package com.dranotra.mobile.app.module.elearning.coursedetail

/**
 * The module to open next, with the course it belongs to.
 */
data class NextModule(
    val moduleId: String,
    val courseId: String
)
