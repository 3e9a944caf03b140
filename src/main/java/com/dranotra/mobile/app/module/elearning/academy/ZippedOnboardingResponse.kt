/*
 * Pairs the sorted course lists with the academy data as one zipped result.
 */
package com.dranotra.mobile.app.module.elearning.academy

import com.dranotra.mobile.app.data.model.elearning.LearningData

data class ZippedOnboardingResponse(val courses: CourseCollection, val details: LearningData)
