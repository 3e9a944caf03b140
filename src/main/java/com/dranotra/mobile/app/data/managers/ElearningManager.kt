/*
 * Keeps an in-memory cache of e-learning data: the learning overview, the course list and the
 * latest result per module, each filled by its first fetch and then served from memory.
 * fetchCourses must run before fetchCourse, which looks the course up in the cached list and
 * requests it only when its sections are missing. saveModule sends quiz answers, then applies the
 * returned result to the cached objects in place, unlocking courses and modules and updating
 * points and progress, so later cached reads reflect it. clearCache and the narrower clear methods
 * drop cached state so the next fetch goes back to the API.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.CourseModule
import com.dranotra.mobile.app.data.model.elearning.CourseProgress
import com.dranotra.mobile.app.data.model.elearning.LearningData
import com.dranotra.mobile.app.data.model.elearning.ModuleProgress
import com.dranotra.mobile.app.data.model.elearning.ModuleQuizPayload
import com.dranotra.mobile.app.data.model.elearning.ModuleResult

import io.reactivex.Single

class ElearningManager(private val service: ApiService) : ElearningManagerInterface {


    /**
     * Null until fetchAcademy succeeds; saveModule's point updates do nothing while it is null.
     */
    private var learningData: LearningData? = null
    private var courses: MutableList<Course>? = null
    /**
     * Keyed by module id; a later save for the same module replaces the earlier result.
     */
    private var moduleResults = HashMap<String, ModuleResult>()

    override fun fetchAcademy(organisationId: String): Single<LearningData> {
        // The inner return leaves the function at once with the cached value, so no request is
        // made.
        return learningData?.let {
            return Single.just(it)
        } ?: service.fetchElearning(organisationId).map {
            learningData = it.data
            it.data
        }
    }

    override fun fetchCourses(organisationId: String): Single<List<Course>> {
        return if (!courses.isNullOrEmpty()) {
            Single.just(courses)
        } else {
            service.fetchCourses(organisationId).map {
                // A null or empty response leaves the cache unset, so the next call asks the API
                // again.
                if (!it.data.isNullOrEmpty()) {
                    courses = it.data.toMutableList()
                }
                it.data
            }
        }
    }

    override fun fetchCourse(courseId: String, organisationId: String): Single<Course> {
        // For example, with cached ids a and b and courseId b, i is 1. If b has no sections, the
        // full course is fetched and stored at index 1, and later calls return it from memory.
        return if (courses != null) {
            val i = courses?.indexOfFirst {
                it.id == courseId
            } ?: -1

            if (i >= 0) {
                val course = courses!![i]
                // Sections already loaded: serve the cached course
                return if (!course.sections.isNullOrEmpty()) {
                    Single.just(courses!![i])
                } else {
                    service.fetchCourse(organisationId, courseId).map {
                        courses?.set(i, it.data)
                        it.data
                    }
                }
            } else {
                Single.error(
                    Exception("Data not correct course does not exist in list")
                )
            }
        } else {
            Single.error(
                Exception("details can not be called with out calling first fetch Learning")
            )
        }
    }


    /**
     * courseId only locates the cached course; it is not sent to the API.
     */
    override fun saveModule(
        organisationId: String, courseId: String, moduleId: String, payload: ModuleQuizPayload
    ): Single<ModuleResult> {
        return service.saveModule(organisationId, moduleId, payload).map {
            moduleResults[moduleId] = it.data
//            unlock course and modules
            unlockCourses(it.data.unlockedCourseIds)
            updateOnboardingPoints(it.data.onboardingProgress.currentPoints)
            updateTotalPoints(it.data.learningProgress.currentPoints)

//            find course and update
            val course = courses?.find {
                return@find it.id == courseId
            }

            // If the course is not cached, only the stored result, course unlocks and points are
            // updated.
            if (course != null) {
                unlockModules(course, it.data.unlockedModuleIds)
                updateCourseProgress(course, it.data.courseProgress)
                getModuleById(course, moduleId)?.let { module ->
                    updateModuleProgress(module, it.data.moduleProgress)
                }
            }

            it.data
        }
    }

    /**
     * Collects the modules of every section and unlocks those whose id is listed. Does nothing
     * when sections is null.
     */
    private fun unlockModules(course: Course, ids: List<String>) {
        course.sections?.let { sections ->
            val list = mutableListOf<CourseModule>()
            sections.forEach {
                list.addAll(it.modules)
            }

            list.filter {
                ids.contains(it.id)
            }?.let {
                for (item in it) {
                    item.availability.locked = false
                }
            }

        }
    }

    /**
     * Also sets the progress on the cached entry with the same id, so that entry gets it even when
     * it is a different instance.
     */
    private fun updateCourseProgress(course: Course, progress: CourseProgress) {
        course.progress = progress
        courses?.find {
            it.id == course.id
        }?.progress = progress
    }

    /**
     * Scans sections in order and returns the first module with a matching id, or null when
     * sections is null or there is no match.
     */
    override fun getModuleById(course: Course, moduleId: String): CourseModule? {
        course.sections?.let {
            for (section in it) {
                section.modules.find {
                    it.id == moduleId
                }?.let {
                    return@getModuleById it
                }
            }
        }

        return null
    }

    private fun updateOnboardingPoints(points: Int) {
        learningData?.onboarding?.currentPoints = points
    }

    private fun updateTotalPoints(points: Int) {
        learningData?.learning?.currentPoints = points
    }

    private fun updateModuleProgress(module: CourseModule, progress: ModuleProgress) {
        module.progress = progress
    }

    private fun unlockCourses(ids: List<String>) {
        courses?.filter {
            ids.contains(it.id)
        }?.let {
            for (course in it) {
                course.availability.locked = false
            }
        }
    }

    /**
     * Null unless saveModule has succeeded for this module since the last clearCache.
     */
    override fun getResultsForModule(moduleId: String): ModuleResult? {
        return moduleResults[moduleId]
    }

    /**
     * After this, fetchCourse fails until fetchCourses fills the list again.
     */
    override fun clearCache() {
        learningData = null
        moduleResults.clear()
        courses = null
        clearCourses()
    }

    override fun clearCourses() {
    }

    /**
     * Dropping sections makes the next fetchCourse for this id request it again; an uncached id is
     * ignored.
     */
    override fun clearCourse(courseId: String) {
        val course = courses?.find { it.id == courseId } ?: return
        course.sections = null
        val index = courses?.indexOf(course) ?: -1
        if (index != -1) {
            courses?.set(index, course)
        }
    }

    override fun clearLearningData() {
        learningData = null
    }

    /**
     * True only when the course list is non-empty and the learning data is loaded.
     */
    override fun hasData(): Boolean {
        return !courses.isNullOrEmpty() && learningData != null
    }


}
