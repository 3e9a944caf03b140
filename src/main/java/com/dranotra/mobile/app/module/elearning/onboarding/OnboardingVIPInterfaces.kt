package com.dranotra.mobile.app.module.elearning.onboarding

import android.widget.ImageView
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.OnboardingDetail

import io.reactivex.Single

import java.util.Date

/**
 * Contracts between the onboarding overview (OnboardingFragment as a tab, OnboardingActivity on
 * its own), its presenter and its interactor.
 */
class OnboardingVIPInterfaces {

    /**
     * Each call redraws one part of the overview; the presenter decides which calls to make.
     */
    interface View {
        fun startLoading()
        fun stopLoading()
        fun showLoadError()
        fun showEmptyState()
        fun updateView(items: List<ViewItem>)
        fun setScoreAndProgress(currentPoints: Int, maxPoints: Int, totalProgress: Int)
        /**
         * The deadline chip: its background, icon and text colour resources.
         */
        fun showDeadlineChip(dueData: Date, resourceCapsuleBG: Int, resourceCapsuleIcon: Int, resourceCapsuleTint: Int)
        fun hideDeadlineChip()
        fun showCourseLocked(message: Int)
        /**
         * [view] is the tapped picture, for the shared-element transition.
         */
        fun openCourse(id: String, view: ImageView)
        /**
         * Opens the course without a shared-element transition, for when there is no tapped
         * picture to animate from.
         */
        fun openCourse(id: String)
        /**
         * Opens the course and its next module.
         */
        fun openCourseAndModule(id: String)
        fun courseLoadError()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun resumed()
        /**
         * Opens [onBoardingCourseId] when given, with [shouldOpenModule] straight at its next
         * module.
         */
        fun created(onBoardingCourseId: String?, shouldOpenModule: Boolean)
        fun refresh()
    }

    /**
     * Every fetch is a Single, so it either emits one value or fails; it never completes empty.
     */
    interface Interactor {
        fun getCourses(): Single<List<Course>>
        fun getOnboardingDetail(): Single<OnboardingDetail>
        /**
         * The onboarding courses together with the onboarding's points and deadline.
         */
        fun fetchCoursesAndDetails(): Single<ZippedOnboardingResponse>
        fun fetchCourseDetail(id: String): Single<Course>
        /**
         * Answered synchronously, so from what is already held and without a request.
         */
        fun hasOnboarding(): Boolean
        fun hasData(): Boolean
        fun clearCache()
    }
}
