/*
 * Fetches the current organisation's courses and academy data from the elearning manager and
 * shapes them for the academy screen. Each fetch passes the id of the current organisation, which
 * is read from the user data manager when the method is called. getCourses splits the academy-type
 * courses into four lists by progress and sorts them, and keeps the onboarding-type courses in the
 * order they were fetched. fetchCoursesAndDetails pairs these lists with the academy data. Search
 * and the next-onboarding lookup filter the fetched course list, while the cache and data checks
 * go straight to the manager.
 */
package com.dranotra.mobile.app.module.elearning.academy

import com.dranotra.mobile.app.data.managers.ElearningManagerInterface
import com.dranotra.mobile.app.data.managers.UserDataManagerInterface
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.CourseType
import com.dranotra.mobile.app.data.model.elearning.LearningData

import io.reactivex.Single
import io.reactivex.functions.BiFunction

class ElearningInteractor(private val userDataManager: UserDataManagerInterface,
                               private val elearningManager: ElearningManagerInterface) : AcademyVIPInterfaces.Interactor {

    private fun getCourses(): Single<CourseCollection> {
        return elearningManager.fetchCourses(userDataManager.currentOrganisation.id)
                .map { courses ->

                    val academyCourses = courses.filter { it.type == CourseType.ACADEMY }

                    // Courses that have been started but not finished; sortCourses puts those with
                    // a deadline first, soonest first, and then the rest by completion, highest
                    // first.
                    val continueCourses = academyCourses.filter {
                        it.progress.currentPoints != 0 && !it.progress.finished
                    }.sortCourses()

                    // Courses with no points yet and a deadline, soonest deadline first; the
                    // filter ensures that every deadline used in the sort is set.
                    val deadlineCourses = academyCourses.filter {
                        it.progress.deadline != null && it.progress.currentPoints == 0 }.sortedBy { it.progress.deadline }

                    // Courses with no points yet and no deadline, kept in the order the manager
                    // returned them.
                    val discoverCourses = academyCourses.filter {it ->
                        it.progress.deadline == null && it.progress.currentPoints == 0 }

                    // Most recently finished first; a descending sort places a null finishedAt
                    // last.
                    val finishedCourses = academyCourses.filter {
                        it.progress.finished
                    }.sortedByDescending { it.progress.finishedAt }

                    // Taken from the unfiltered list, so every onboarding course is included
                    // whatever its progress.
                    val onboardingCourses = courses.filter { it.type == CourseType.ONBOARDING }

                    CourseCollection(onboardingCourses, continueCourses, deadlineCourses, discoverCourses, finishedCourses)
                }
    }

    // Courses with a deadline come first (earliest first); otherwise higher completion comes first.
    private fun List<Course>.sortCourses(): List<Course> {
        // Equal items compare as 0 and keep their relative order.
        return this.sortedWith(Comparator<Course> { t1, t2 ->

            var isGreaterThan = false
            var isEqual = false

            // A course with a deadline comes before one without a deadline, whatever their
            // completion.
            if (t1.progress.deadline != null && t2.progress.deadline == null) {
                isGreaterThan = true
            } else if (t2.progress.deadline != null && t1.progress.deadline == null) {
                isGreaterThan = false
            } else if (t1.progress.deadline != null && t2.progress.deadline != null) {
                // Equal deadlines compare as equal rather than comparing completion.
                if (t1.progress.deadline!! < t2.progress.deadline!!) {
                    isGreaterThan = true
                } else if (t1.progress.deadline!!.compareTo(t2.progress.deadline!!) == 0) {
                    isEqual = true
                }
            } else if (t1.percentCompletedAsInt > t2.percentCompletedAsInt) {
                isGreaterThan = true
            } else if (t1.percentCompletedAsInt == t2.percentCompletedAsInt) {
                isEqual = true
            }

            // Returning -1 for the greater course sorts it first: 80% against 40% gives -1, so the
            // 80% course comes first; a later deadline or lower percentage sets neither flag and
            // gives 1.
            if (isGreaterThan) -1 else if (isEqual) 0 else 1
        })
    }

    override fun hasOnboarding(): Boolean {
        return userDataManager.hasOnboarding()
    }

    private fun getAcademyData(): Single<LearningData> {
        return elearningManager.fetchAcademy(userDataManager.currentOrganisation.id)
    }

    override fun fetchCourseDetail(id: String): Single<Course> {
        return elearningManager.fetchCourse(id, userDataManager.currentOrganisation.id)
    }

    /**
     * Matches the name as a case-insensitive substring, across all course types, in the order
     * fetched.
     */
    override fun findCourse(searchString: String): Single<List<Course>> {
        return elearningManager.fetchCourses(userDataManager.currentOrganisation.id).map { courses ->
            courses.filter {
                it.name.contains(searchString, ignoreCase = true)
            }
        }
    }

    override fun fetchCoursesAndDetails(): Single<ZippedOnboardingResponse> {
        // zip subscribes to both Singles and emits once both succeed; an error from either one
        // ends the result with that error.
        return Single.zip(getCourses(), getAcademyData(),
                BiFunction<CourseCollection, LearningData, ZippedOnboardingResponse> {
            courses, details -> ZippedOnboardingResponse(courses, details)
        })
    }

    override fun clearCache() {
        elearningManager.clearCache()
    }

    override fun hasData(): Boolean {
        return elearningManager.hasData()
    }

    /**
     * With every onboarding course finished or locked the map gives null, which ends the Single with
     * an error; the caller then shows that no course was found.
     */
    override fun getNextOnBoardingModule(): Single<String> {
        // Takes the first onboarding course, in fetch order, that is neither finished nor locked,
        // and emits its id.
        return elearningManager.fetchCourses(userDataManager.currentOrganisation.id).map { courses ->
            courses.filter { it.type == CourseType.ONBOARDING}
                    .firstOrNull { !it.progress.finished && !it.availability.locked }?.id
        }
    }
}
