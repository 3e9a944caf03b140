/*
 * Supplies onboarding data for the organisation that UserDataManager currently holds, reading
 * courses and the academy's onboarding detail through ElearningManager. fetchCoursesAndDetails
 * zips the two requests, so the presenter receives both in one ZippedOnboardingResponse.
 */
package com.dranotra.mobile.app.module.elearning.onboarding

import com.dranotra.mobile.app.data.managers.ElearningManager
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.CourseType
import com.dranotra.mobile.app.data.model.elearning.OnboardingDetail

import io.reactivex.Single
import io.reactivex.functions.BiFunction

class OnboardingInteractor (
        private val userDataManager: UserDataManager,
        private val elearningManager: ElearningManager) : OnboardingVIPInterfaces.Interactor {

    override fun getCourses(): Single<List<Course>> {
        return elearningManager.fetchCourses(userDataManager.currentOrganisation.id).map {
            // Only courses of type ONBOARDING are kept. If an organisation has none, the result is
            // an empty list, and the presenter shows that as the empty state.
            it.filter { course -> course.type == CourseType.ONBOARDING }
        }
    }

    override fun hasOnboarding(): Boolean = userDataManager.currentOrganisation.hasOrganisationOnboarding()
    override fun getOnboardingDetail(): Single<OnboardingDetail> {
        return elearningManager.fetchAcademy(userDataManager.currentOrganisation.id).map { it.onboarding }
    }
    override fun fetchCourseDetail(id: String) = elearningManager.fetchCourse(id, userDataManager.currentOrganisation.id)

    /**
     * Zip emits only once both sources succeed. If either source fails, the combined Single fails
     * with that error.
     */
    override fun fetchCoursesAndDetails() = Single.zip(getCourses(), getOnboardingDetail(), BiFunction<List<Course>, OnboardingDetail, ZippedOnboardingResponse> { courses, details -> ZippedOnboardingResponse(courses, details) })

    override fun clearCache() {
        elearningManager.clearCache()
    }

    override fun hasData(): Boolean {
        return elearningManager.hasData()
    }
}
