/*
 * Shows one group of e-learning courses. The constructor's group picks both the screen title and
 * which list from the interactor's zipped response is shown. Control runs from attachView to
 * initialize, which sets the title and starts a load. The result passes through handleResponse
 * into createViewItems, which turns each course into an overview cell whose tap action either
 * reports the lock or fetches the course detail before opening it. Every view call goes through
 * the nullable view, so results that arrive after detachView are dropped.
 */
package com.dranotra.mobile.app.module.elearning.academy.courses

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.module.elearning.academy.AcademyVIPInterfaces
import com.dranotra.mobile.app.module.elearning.academy.ElearningGroup
import com.dranotra.mobile.app.module.elearning.academy.ZippedOnboardingResponse
import com.dranotra.mobile.app.module.elearning.commoncells.ElearningOverviewCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Work runs on subscribeOn and results arrive on observeOn, which default to a new thread and the
 * Android main thread; callers can pass other schedulers.
 */
class CoursesPresenter(
    val interactor: AcademyVIPInterfaces.Interactor,
    private val type: ElearningGroup,
    val subscribeOn: Scheduler = Schedulers.newThread(),
    val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : CoursesVIPInterfaces.Presenter {

    var view: CoursesVIPInterfaces.View? = null
    private val disposeBag = CompositeDisposable()

    override fun attachView(view: CoursesVIPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        view = null
        // clear disposes the pending list load but leaves the bag usable, so a later attach and
        // initialize can add new subscriptions.
        disposeBag.clear()
    }

    override fun initialize() {
        view?.setTitle(
            when (type) {
                ElearningGroup.ONBOARDING -> R.string.elearning_onboarding_header_default_title
                ElearningGroup.COMPLETED -> R.string.elearning_course_collection_finished_title
                ElearningGroup.DEADLINE -> R.string.elearning_course_collection_deadline_title
                ElearningGroup.DISCOVER -> R.string.elearning_course_collection_discover_title
                ElearningGroup.CONTINUE -> R.string.elearning_course_collection_continue_title
            }
        )

        // The title is set before the load starts, so it is already visible while loading.
        fetchCoursesAndDetails()
    }

    private fun fetchCoursesAndDetails() {
        view?.startLoading()

        disposeBag.add(
            interactor.fetchCoursesAndDetails()
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe({
                    handleResponse(it)
                }, {
                    // Loading is stopped before the error is shown, so the spinner does not stay
                    // on screen behind the error.
                    view?.stopLoading()
                    view?.showLoadError()
                })
        )
    }

    override fun refresh() {
        // The cache is cleared first so that the following fetch does not return the previously
        // held response.
        interactor.clearCache()
        fetchCoursesAndDetails()
    }

    private fun handleResponse(response: ZippedOnboardingResponse) {
        view?.stopLoading()

        view?.updateView(
            when (type) {
                // ONBOARDING reads discoverCourses, so it shows the same list as DISCOVER under a
                // different title.
                ElearningGroup.ONBOARDING -> createViewItems(response.courses.discoverCourses)
                ElearningGroup.COMPLETED -> createViewItems(response.courses.finishedCourses)
                ElearningGroup.DEADLINE -> createViewItems(response.courses.deadlineCourses)
                ElearningGroup.DISCOVER -> createViewItems(response.courses.discoverCourses)
                ElearningGroup.CONTINUE -> createViewItems(response.courses.continueCourses)
            }
        )
    }

    private fun createViewItems(courses: List<Course>): List<ViewItem> {
        // An empty list shows the empty state and still returns an empty list, so updateView then
        // receives no items.
        if (courses.isEmpty()) {
            view?.showEmptyState()
        }

        return courses.map { course ->
            ElearningOverviewCell(
                id = course.id,
                title = course.name,
                imageUrl = course.headerImageURL,
                pointsCompleted = course.progress.currentPoints,
                points = course.progress.maxPoints,
                minutes = course.duration,
                locked = course.availability.locked,
                progress = course.percentCompletedAsInt,
                completed = course.progress.finished,
                dateAvailable = course.availability.availableAt,
                deadline = course.progress.deadline,
                action = { courseId, visual ->
                    if (course.availability.locked) {
                        // A locked course with no availableAt gets the generic locked message; one
                        // with a date gets the dated message.
                        view?.showCourseLocked(
                            if (course.availability.availableAt == null) {
                                R.string.elearning_course_locked
                            } else {
                                R.string.elearning_locked_course_date_toast
                            }
                        )
                    } else {
                        view?.startLoading()
                        interactor.fetchCourseDetail(courseId)
                            .subscribeOn(subscribeOn)
                            .observeOn(observeOn)
                            .subscribe({
                                // The fetched detail is not used here. Success and error both stop
                                // loading and open the course, so a failed fetch still navigates.
                                view?.stopLoading()
                                view?.openCourse(courseId, visual)
                            }, {
                                view?.stopLoading()
                                view?.openCourse(courseId, visual)
                            })
                    }
                }

            )
        }
    }
}
