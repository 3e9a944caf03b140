package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.CourseModule
import com.dranotra.mobile.app.data.model.elearning.LearningData
import com.dranotra.mobile.app.data.model.elearning.ModuleQuizPayload
import com.dranotra.mobile.app.data.model.elearning.ModuleResult

import io.reactivex.Single

/**
 * Academy and onboarding data of an organisation, with the course list and module results kept in
 * memory until one of the clear calls drops them.
 */
interface ElearningManagerInterface {
    fun fetchAcademy(organisationId: String): Single<LearningData>

    fun fetchCourses(organisationId: String): Single<List<Course>>

    /**
     * Needs fetchCourses to have filled the course list first.
     */
    fun fetchCourse(courseId: String, organisationId: String): Single<Course>

    /**
     * Emits a ModuleResult, the type getResultsForModule later looks up by module id.
     */
    fun saveModule(organisationId: String, courseId: String, moduleId: String, payload: ModuleQuizPayload): Single<ModuleResult>

    /**
     * Takes the Course object itself rather than a course id.
     */
    fun getModuleById(course: Course, moduleId: String): CourseModule?

    fun getResultsForModule(moduleId: String): ModuleResult?

    fun clearCache()

    /**
     * Dropping the list or the academy data makes hasData false until both are fetched again.
     */
    fun clearCourses()

    fun clearCourse(courseId: String)

    fun clearLearningData()

    /**
     * True when both the course list and the academy data are loaded.
     */
    fun hasData(): Boolean
}
