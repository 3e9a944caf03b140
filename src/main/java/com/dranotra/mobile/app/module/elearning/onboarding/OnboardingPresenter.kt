/*
 * Drives the onboarding screen. attachView registers the presenter on the event bus, and resumed,
 * refresh and a network change event each call loadData, which fetches only when the organisation
 * has onboarding. A successful response becomes score, progress, a deadline chip and a list of
 * overview cells. Tapping a cell either reports the course as locked or loads its detail before
 * opening it. Subscriptions are kept in disposeBag and view is set to null in detachView, so work
 * still pending at detach no longer reaches a view.
 */
package com.dranotra.mobile.app.module.elearning.onboarding

import android.widget.ImageView

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.OnboardingDetail
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.NetworkChangeEvent
import com.dranotra.mobile.app.module.elearning.commoncells.ElearningOverviewCell
import com.squareup.otto.Subscribe

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

class OnboardingPresenter(private val interactor: OnboardingVIPInterfaces.Interactor,
                          private val eventBus: FaBus,
                          private val analytics: OTAnalytics?,
                          private val subscribeOn: io.reactivex.Scheduler = Schedulers.newThread(),
                          private val observeOn: io.reactivex.Scheduler = AndroidSchedulers.mainThread()) : OnboardingVIPInterfaces.Presenter {

    private var view: OnboardingVIPInterfaces.View? = null
    /**
     * Cleared rather than disposed in detachView, so the same bag can accept new requests after a
     * later attach.
     */
    private var disposeBag = CompositeDisposable()

    private fun loadData() {
        // Without organisation onboarding nothing is fetched and the view is left untouched, with
        // no loading indicator.
        if (interactor.hasOnboarding()) {
            view?.startLoading()
            disposeBag.add(interactor.fetchCoursesAndDetails()
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({
                        handleResponse(it)
                    }, {
                        view?.stopLoading()
                        view?.showLoadError()
                    }))
        }
    }

    private fun handleResponse(response: ZippedOnboardingResponse) {
        view?.stopLoading()
        // An empty course list returns early, so the score and deadline chip are not set either.
        if (response.courses.isEmpty()) {
            view?.showEmptyState()
            return
        }
        setupDetails(response.details)
        val list = createViewItems(response.courses)
        view?.updateView(list)
    }

    private fun createViewItems(courses: List<Course>): List<ViewItem> =
            courses.map { ElearningOverviewCell(it.id, it.name, it.headerImageURL, it.progress.currentPoints, it.progress.maxPoints, it.duration, it.availability.locked, it.percentCompletedAsInt, it.progress.finished, it.availability.availableAt, it.progress.deadline, action = { id, visual -> clickItem(it, id, visual) }) }

     fun clickItem(course: Course, id: String, visual: ImageView) {
        if (course.availability.locked) {
            // A locked course without availableAt gets the generic locked message; a course with a
            // date gets the dated toast.
            val text = if (course.availability.availableAt == null) R.string.elearning_course_locked else R.string.elearning_locked_course_date_toast
            view?.showCourseLocked(text)
        } else {
            view?.startLoading()
            // The fetched detail is not used here. The course opens only after the fetch succeeds,
            // and a failure shows courseLoadError instead.
            disposeBag.add(interactor.fetchCourseDetail(id)
                    .subscribeOn(subscribeOn)
                    .observeOn(observeOn)
                    .subscribe({
                        view?.stopLoading()
                        view?.openCourse(id, visual)
                    }, {
                        view?.stopLoading()
                        view?.courseLoadError()
                    }))
        }
    }

    override fun resumed() {
        loadData()
        analytics?.logViewOnboardingPage()
    }

    override fun created(onboardingCourseId: String?, shouldOpenModule: Boolean) {
        // A null id opens nothing. Otherwise shouldOpenModule chooses between opening the course
        // with its module and opening just the course.
        onboardingCourseId?.let {
            if (shouldOpenModule) {
                view?.openCourseAndModule(it)
            } else {
                view?.openCourse(it)
            }
        }
    }

    override fun refresh() {
        // The interactor cache is cleared before the reload; this step is the only difference
        // between refresh and the loading done in resumed.
        interactor.clearCache()
        loadData()
    }

    override fun detachView() {
        view = null
        eventBus.unregister(this)
        disposeBag.clear()
    }

    override fun attachView(view: OnboardingVIPInterfaces.View) {
        this.view = view
        eventBus.register(this)
    }

    @Subscribe
    fun onEvent(event: NetworkChangeEvent) {
        loadData()
    }

    private fun setupDetails(details: OnboardingDetail) {
        var chipColor = R.drawable.capsule_shape_translucent
        var textColor = R.color.fa_white

        // A red-on-white chip is used when DateHelper's calendar-day difference between the due
        // date and now is zero or negative.
        if (details.dueDate != null && DateHelper.getCalendarDaysDifference(details.dueDate, Date()) <= 0) {
            chipColor = R.drawable.capsule_shape_white
            textColor = R.color.ot_red
        }

        // Guarding maxPoints avoids division by zero. For example, 7 of 9 points gives 77.78,
        // which rounds to 78 percent.
        val percentage = if (details.maxPoints > 0) {
            kotlin.math.round((details.currentPoints.toFloat() / details.maxPoints.toFloat() * 100)).toInt()
        } else 0

        view?.setScoreAndProgress(details.currentPoints, details.maxPoints, percentage)

        if (details.dueDate != null && !details.finished) {
            view?.showDeadlineChip(details.dueDate, chipColor, R.drawable.ic_assignment_late, textColor)
        } else {
            view?.hideDeadlineChip()
        }
    }

}
