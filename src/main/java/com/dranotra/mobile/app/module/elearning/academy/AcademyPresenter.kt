/*
 * Drives the Academy screen. It fetches courses and details from the interactor on the subscribeOn
 * scheduler, delivers them on observeOn, and turns each course list into cells for one section of
 * the view. attachView must run before the other calls, or their results have no view to reach.
 * detachView drops the view, unregisters from the event bus and cancels pending work in the shared
 * disposeBag. Loads start from resumed, refresh and network-change events, and a tapped cell goes
 * through itemTapped, which fetches the course detail before opening it.
 */
package com.dranotra.mobile.app.module.elearning.academy

import android.widget.ImageView
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.FaBus
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course
import com.dranotra.mobile.app.data.model.elearning.OnboardingDetail
import com.dranotra.mobile.app.data.util.DateHelper
import com.dranotra.mobile.app.event.NetworkChangeEvent
import com.dranotra.mobile.app.module.elearning.academy.cells.CourseCell
import com.dranotra.mobile.app.module.elearning.academy.cells.OnboardingCell
import com.dranotra.mobile.app.module.elearning.commoncells.ElearningOverviewCell
import com.squareup.otto.Subscribe
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Presenter for the main Academy page.
 */
class AcademyPresenter(
    private val interactor: AcademyVIPInterfaces.Interactor,
    private val eventBus: FaBus,
    private val analytics: OTAnalytics?,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
) : AcademyVIPInterfaces.Presenter {

    /**
     * Nullable because detachView clears it, and every callback uses a safe call, so results that
     * arrive after detaching are dropped.
     */
    private var view: AcademyVIPInterfaces.View? = null
    /**
     * Holds every subscription the presenter starts. clear() in detachView disposes them but
     * leaves the bag usable, so a later attachView can add new work.
     */
    private var disposeBag = CompositeDisposable()

    override fun attachView(view: AcademyVIPInterfaces.View) {
        this.view = view
        // Registration is what lets onEvent receive NetworkChangeEvent, and it must be paired with
        // the unregister in detachView.
        eventBus.register(this)
    }

    override fun detachView() {
        this.view = null
        eventBus.unregister(this)
        disposeBag.clear()
    }

    /**
     * Each call adds a new subscription without cancelling earlier ones, so a load from resumed
     * and one from a network event can both deliver. Success ends in handleResponse, and failure
     * stops the spinner and shows the load error.
     */
    private fun loadData() {
        view?.startLoading()

        val observable = interactor
            .fetchCoursesAndDetails()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)

        disposeBag.add(observable.subscribe(
            { response ->
                handleResponse(response)
            }, {
                view?.stopLoading()
                view?.showLoadError()
            }
        ))
    }

    private fun handleResponse(response: ZippedOnboardingResponse) {
        view?.stopLoading()

        // Emptiness is judged by interactor.hasData(), not by the response contents, so when it is
        // false the response is ignored entirely.
        if (!interactor.hasData()) {
            view?.showEmptyState()
            return
        }

        view?.setTotalScore(response.details.learning.currentPoints)

        // The onboarding header is set up before the section lists are built and passed to the
        // view.
        setUpOnboarding(response.details.onboarding, response.courses.onboardingCourses)

        // Discover, deadline and completed share the plain CourseCell builder, while onboarding
        // and continue use their own builders.
        val discoverSectionViewItems = createViewItems(response.courses.discoverCourses)
        val onboardingViewItems = createOnboardViewItems(response.courses.onboardingCourses)
        val continueSectionViewItems = createContinueViewItems(response.courses.continueCourses)
        val deadlineSectionViewItems = createViewItems(response.courses.deadlineCourses)
        val completedViewItems = createViewItems(response.courses.finishedCourses)

        // The argument order is onboarding, continue, deadline, discover, completed, which differs
        // from the order the lists are built above.
        view?.updateView(onboardingViewItems, continueSectionViewItems, deadlineSectionViewItems, discoverSectionViewItems, completedViewItems)
    }

    /**
     * Keeps only unfinished courses, so the finished flag passed to each cell is always false
     * here. Taps pass fromOnboarding = true, so a successful fetch opens the course through
     * openOnboardingAndCourse.
     */
    private fun createOnboardViewItems(courses: List<Course>): List<ViewItem> {

        val onboardingCells = mutableListOf<OnboardingCell>()

        for (course in courses) {
            if (!course.progress.finished) {
                val onboardingViewitem = OnboardingCell(
                    course.id, course.headerImageURL, course.availability.locked, course.progress.finished, course.availability.availableAt
                ) { id, imageView ->
                    itemTapped(course, id, imageView, fromOnboarding = true)
                }
                onboardingCells.add(onboardingViewitem)

            }
        }
        return onboardingCells
    }

    private fun createContinueViewItems(courses: List<Course>, highlight: String? = null): List<ViewItem> {
        val viewItems = mutableListOf<ElearningOverviewCell>()

        val (finished, unfinished) = courses.partition {
            it.progress.finishedAt != null
        }
        finished.sortedBy { it.progress.finishedAt }.toMutableList().addAll(unfinished)

        // Unfinished courses are sorted by percent completed, highest first, and finished ones
        // follow in their original order. For example, unfinished at 20% and 80% plus one finished
        // course become 80%, 20%, finished.
        val (unfinished2, finished2) = courses.partition {
            !it.progress.finished
        }
        val sortedByProgress = unfinished2.sortedByDescending { it.percentCompletedAsInt }.toMutableList()
        sortedByProgress.addAll(finished2)

        // open, unlocked courses with a deadline come first, soonest deadline on top
        val (withDeadline, withoutDeadline) = sortedByProgress.partition {
            it.progress.deadline != null && !it.progress.finished && !it.availability.locked
        }
        // sortedBy is stable, so courses with equal deadlines keep the progress order. For
        // example, open courses due in 2 and 5 days come first, then the rest in the progress
        // order from above.
        val sortedCourses = withDeadline.sortedBy { it.progress.deadline }.toMutableList()
        sortedCourses.addAll(withoutDeadline)


        // Each cell gets highlight as its query, which is null for the main page and the search
        // text when called from searchCourse.
        for (elearningUnit in sortedCourses) {
            val elOverviewViewItem = ElearningOverviewCell(
                id = elearningUnit.id,
                title = elearningUnit.name,
                imageUrl = elearningUnit.headerImageURL,
                pointsCompleted = elearningUnit.progress.currentPoints,
                points = elearningUnit.progress.maxPoints,
                minutes = elearningUnit.duration,
                locked = elearningUnit.availability.locked,
                progress = elearningUnit.percentCompletedAsInt,
                completed = elearningUnit.progress.finished,
                dateAvailable = elearningUnit.availability.availableAt,
                deadline = elearningUnit.progress.deadline,
                query = highlight

            ) { id, imageView ->
                itemTapped(elearningUnit, id, imageView)
            }
            viewItems.add(elOverviewViewItem)
        }
        return viewItems
    }

    private fun createViewItems(courses: List<Course>): List<ViewItem> {
        val viewItems = mutableListOf<CourseCell>()

        for (course in courses) {
            val viewItem = CourseCell(
                id = course.id,
                title = course.name,
                imageUrl = course.headerImageURL,
                pointsCompleted = course.progress.currentPoints,
                points = course.progress.maxPoints,
                minutes = course.duration,
                deadline = course.progress.deadline,
                completed = course.progress.finished,
                action = { id, imageView ->
                    itemTapped(course, id, imageView)
                }
            )
            viewItems.add(viewItem)
        }
        return viewItems
    }

    /**
     * A locked course is never fetched. Its message is the generic locked string when availableAt
     * is null and the dated toast otherwise. For an unlocked course, the spinner starts here and
     * fetchCourse's callbacks stop it.
     */
    fun itemTapped(course: Course, id: String, visual: ImageView, fromOnboarding: Boolean = false) {
        if (course.availability.locked) {
            val message = if (course.availability.availableAt == null) R.string.elearning_course_locked else R.string.elearning_locked_course_date_toast
            view?.showCourseLocked(message)
        } else {
            view?.startLoading()
            fetchCourse(id, fromOnboarding, visual)
        }
    }

    /**
     * Only the success or failure of the detail fetch matters, because navigation uses courseId,
     * not the emitted value. visual is null when called from created, which also skips
     * startLoading even though both callbacks call stopLoading.
     */
    private fun fetchCourse(courseId: String, fromOnboarding: Boolean = false, visual: ImageView? = null) {
        val observable = interactor.fetchCourseDetail(courseId)
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)

        disposeBag.add(observable.subscribe({
            view?.stopLoading()
            if (fromOnboarding) {
                view?.openOnboardingAndCourse(courseId)
            } else {
                view?.openCourse(courseId, visual)
            }
        }, {
            view?.stopLoading()
            //show error
            view?.courseLoadError()
        }))
    }

    /**
     * Reloads on every resume and logs a page view each time.
     */
    override fun resumed() {
        loadData()
        analytics?.logViewAcademyPage()
    }

    /**
     * With a courseId and the flag set, it opens that onboarding course and module. With a
     * courseId alone, it fetches and then opens the course. With only the flag, it opens
     * onboarding. With neither, it does nothing.
     */
    override fun created(courseId: String?, shouldOpenOnboarding: Boolean) {
        if (courseId != null && shouldOpenOnboarding) {
            view?.openOnboardingCourseAndModule(courseId)
        } else if (courseId != null && !shouldOpenOnboarding) {
            fetchCourse(courseId)
        } else if (shouldOpenOnboarding) {
            view?.openOnboarding()
        }
    }

    override fun refresh() {
        // clearCache runs first so that it precedes the fetch made by loadData.
        interactor.clearCache()
        loadData()
    }

    override fun onboardingPlayButtonTapped() {
        // The emitted value is passed straight to openOnboardingCourseAndModule, and no loading
        // indicator is shown for this request.
        val onboardingNextOB = interactor.getNextOnBoardingModule()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)

        disposeBag.add(onboardingNextOB.subscribe({
            view?.openOnboardingCourseAndModule(it)
        }, {
            view?.courseLoadError()
        }))
    }

    override fun tappedViewAll(type: ElearningGroup) {
        when (type) {
            // ONBOARDING goes to the onboarding screen, and every other group goes to openGroup.
            ElearningGroup.ONBOARDING -> view?.openOnboarding()
            else -> view?.openGroup(type)
        }
    }

    /**
     * Otto delivers this only while the presenter is registered, and every network change triggers
     * a full reload.
     */
    @Subscribe
    fun onEvent(event: NetworkChangeEvent) {
        loadData()
    }

    private fun setUpOnboarding(onboarding: OnboardingDetail?, onboardingCourses: List<Course>) {
        // The header is hidden when the interactor reports no onboarding or when the details are
        // null, even if onboarding courses exist.
        if (!interactor.hasOnboarding() || onboarding == null) {
            view?.hideOnboarding()
        } else {
            setupOnboardingDetails(onboarding, onboardingCourses)
        }
    }

    private fun setupOnboardingDetails(onboarding: OnboardingDetail, onboardingCourses: List<Course>) {
        if (!onboarding.finished) {

            // These are the default chip styles. The icon never changes, while the background and
            // text color can switch below.
            var deadLineIcon = com.dranotra.mobile.app.R.drawable.ic_assignment_late
            var deadlineText = R.color.fa_white
            var deadLineBackground = com.dranotra.mobile.app.R.drawable.capsule_shape_translucent

            // When the day difference between dueDate and now is zero or negative, the chip
            // switches to a white capsule with red text.
            if (onboarding.dueDate != null
                && DateHelper.getCalendarDaysDifference(onboarding.dueDate, Date()) <= 0
            ) {
                deadLineBackground = com.dranotra.mobile.app.R.drawable.capsule_shape_white
                deadlineText = R.color.ot_red
            }

            val finishedModules = onboardingCourses.count {
                it.progress.finished
            }
            // For example, 3 finished of 4 gives 75, and 2 of 3 gives 66.67, which truncates to
            // 66. An empty list gives 0/0 = NaN, and toInt() turns that into 0.
            val percentage = (finishedModules.toFloat() / onboardingCourses.size) * 100
            view?.setOnboardingScoreAndProgress(onboarding.currentPoints, onboarding.maxPoints, percentage.toInt())

            if (onboarding.dueDate != null) {
                view?.showOnboardingDeadlineChip(onboarding.dueDate, deadLineBackground, deadLineIcon, deadlineText)
            } else {
                view?.hideOnboardingDeadlineChip()
            }

        } else {
            // In the finished state, no score or progress is sent and the deadline chip is always
            // hidden.
            view?.showOnboardingCompleted()
            view?.hideOnboardingDeadlineChip()

        }
    }


    /**
     * A null or empty query shows the search empty state without calling the interactor. Results
     * reuse the continue-section builder with the query as highlight, and an error shows the same
     * no-results state as an empty list.
     */
    override fun searchCourse(query: String?) {
        if (query.isNullOrEmpty()) {
            view?.showSearchEmptyState()
        } else {

            val observable = interactor.findCourse(query)
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)

            disposeBag.add(observable.subscribe({ courses ->
                if (courses.isNotEmpty()) {
                    val viewItems = createContinueViewItems(courses, query)
                    view?.updateSearchView(viewItems)
                } else {
                    view?.showSearchNoResults()
                }
            }, {
                view?.showSearchNoResults()
            }))
        }
    }

    override fun onSearchOpened() {
        analytics?.logOpenAcademySearch()
    }

    override fun onSearchClosed() {
        // Closing search logs the page view again, the same event that resumed logs.
        analytics?.logViewAcademyPage()
    }
}
