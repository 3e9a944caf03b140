package com.dranotra.mobile.app.event

/**
 * A module of the course was completed, so the course's progress changed.
 */
class CourseChangeEvent(val courseId: String)
