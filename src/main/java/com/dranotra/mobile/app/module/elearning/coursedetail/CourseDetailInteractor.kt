/*
 * Loads the course named by courseId for the user's current organisation through the elearning
 * manager. It also derives from that same course the next module the user should open. clearCache
 * asks the manager to clear the stored course for this id.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail

import com.dranotra.mobile.app.data.managers.ElearningManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.elearning.Course
import io.reactivex.Single

class CourseDetailInteractor(private val courseId: String,
                             private val userDataManager: UserDataManager,
                             private val elearningManager: ElearningManager
): CourseDetailVIPInterfaces.Interactor {

    override fun fetchCourseDetail(): Single<Course> {
        return elearningManager.fetchCourse(courseId, userDataManager.currentOrganisation.id)
    }

    override fun fetchNextModule(): Single<NextModule> {
        return elearningManager.fetchCourse(courseId, userDataManager.currentOrganisation.id)
            .map {
                // When the course has no unfinished module, the Single fails with this Error
                // instead of emitting a NextModule.
                val module = it.nextUnfinishedModule ?: throw Error("Module not found")
                return@map NextModule(module.id, courseId)
            }
    }

    override fun clearCache() {
        elearningManager.clearCourse(courseId)
    }
}
