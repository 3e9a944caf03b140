/*
 * Holds the academy screen's courses, split into one list for each category that the interactor
 * builds.
 */
package com.dranotra.mobile.app.module.elearning.academy

import com.dranotra.mobile.app.data.model.elearning.Course

data class CourseCollection(val onboardingCourses: List<Course>,
                            val continueCourses: List<Course>, val deadlineCourses: List<Course>,
                            val discoverCourses: List<Course>, val finishedCourses: List<Course>)
