package com.dranotra.mobile.app.module.elearning.academy

import android.widget.ImageView
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course

import io.reactivex.Single

import java.util.Date

/**
 * Contracts between the academy page (AcademyFragment as a tab, AcademyActivity on its own), its
 * presenter and its interactor. The course lists (CoursesPresenter) use the same interactor.
 */
class AcademyVIPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun showLoadError()
        fun showEmptyState()
        /**
         * The academy's points across all courses.
         */
        fun setTotalScore(score: Int)
        /**
         * The cells of each section; an empty section is hidden.
         */
        fun updateView(
            onboardingCourses: List<ViewItem>,
            continuedCourses: List<ViewItem>,
            deadlineCourses: List<ViewItem>,
            discoverCourses: List<ViewItem>,
            completedCourses: List<ViewItem>
        )
        /**
         * message is a string resource saying why the course cannot be opened.
         */
        fun showCourseLocked(message: Int)
        /**
         * [view] is the tapped picture, for the shared-element transition.
         */
        fun openCourse(id: String, view: ImageView?)
        /**
         * Shows the onboarding first, then the course with this id.
         */
        fun openOnboardingAndCourse(id: String)
        fun openOnboardingCourseAndModule(id: String)
        fun openOnboarding()
        fun openGroup(type: ElearningGroup)
        fun courseLoadError()
        fun hideOnboarding()
        fun setOnboardingScoreAndProgress(currentPoints: Int, maxPoints: Int, totalProgress: Int)
        /**
         * The onboarding deadline chip: its background, icon and text colour resources.
         */
        fun showOnboardingDeadlineChip(dueData: Date, resourceCapsuleBG: Int, resourceCapsuleIcon: Int, resourceCapsuleTint: Int)
        fun hideOnboardingDeadlineChip()
        fun showOnboardingCompleted()
        /**
         * Search is open but nothing has been typed yet.
         */
        fun showSearchEmptyState()
        /**
         * A query was typed and no course matched.
         */
        fun showSearchNoResults()
        fun updateSearchView(courses: List<ViewItem>)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun resumed()
        /**
         * Opens [courseId] when given (inside onboarding with [shouldOpenOnboarding]), or the
         * onboarding overview with the flag alone.
         */
        fun created(courseId: String?, shouldOpenOnboarding: Boolean)
        fun refresh()
        fun onboardingPlayButtonTapped()
        fun tappedViewAll(type: ElearningGroup)
        /**
         * The query may be null.
         */
        fun searchCourse(query: String?)
        fun onSearchOpened()
        fun onSearchClosed()
    }

    interface Interactor {
        /**
         * The courses sorted into the sections of the page, with the academy's points.
         */
        fun fetchCoursesAndDetails(): Single<ZippedOnboardingResponse>
        /**
         * A single course, by its id.
         */
        fun fetchCourseDetail(id: String): Single<Course>
        fun findCourse(searchString: String): Single<List<Course>>
        /**
         * Id of the first onboarding course that is neither finished nor locked.
         */
        fun getNextOnBoardingModule(): Single<String>
        /**
         * Answered at once from data already held, unlike the Single calls that fetch.
         */
        fun hasOnboarding(): Boolean
        fun hasData(): Boolean
        /**
         * Drops what was fetched, so the next fetch loads again; refresh relies on this.
         */
        fun clearCache()
    }
}
