/*
 * Loads a course through the interactor and turns it into a flat list of view items: one text cell
 * with the course totals, then, for each section, an optional header cell followed by its module
 * cells. Each resume reloads the course, and refresh first clears the interactor's cache. Expanded
 * state per section lives in sectionExpandedMap across reloads. sectionViews keeps each headed
 * section's module cells, so a header click can expand or collapse them in the view without
 * reloading. The view is only present between attachView and detachView, so every callback goes
 * through a nullable view.
 */
package com.dranotra.mobile.app.module.elearning.coursedetail

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.appstate.OTAnalytics
import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.CourseModule
import com.dranotra.mobile.app.data.model.elearning.CourseModuleType
import com.dranotra.mobile.app.data.model.elearning.CourseSection
import com.dranotra.mobile.app.data.model.elearning.CourseType
import com.dranotra.mobile.app.module.elearning.coursedetail.cells.ModuleCell
import com.dranotra.mobile.app.module.elearning.coursedetail.cells.SectionHeaderCell
import com.dranotra.mobile.app.module.elearning.coursedetail.cells.TextCell
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class CourseDetailPresenter(
    private val interactor: CourseDetailVIPInterfaces.Interactor,
    private val analytics: OTAnalytics,
    private val subscribeOn: Scheduler = Schedulers.newThread(),
    private val observeOn: Scheduler = AndroidSchedulers.mainThread()
): CourseDetailVIPInterfaces.Presenter {

    /**
     * Callbacks that complete while no view is attached change nothing on screen.
     */
    var view: CourseDetailVIPInterfaces.View? = null
    /**
     * Keyed by section id. An id seen for the first time starts expanded, and the map is never
     * reset, so the state survives reloads.
     */
    private val sectionExpandedMap = mutableMapOf<String, Boolean>()
    /**
     * Rewritten whenever a section with a header is rebuilt. The same cell instances are handed to
     * expandList and collapseList.
     */
    private val sectionViews       = mutableMapOf<String, List<ViewItem>>()
    private val disposeBag         = CompositeDisposable()

    private fun updateView() {
        val disposable = interactor.fetchCourseDetail()
            .subscribeOn(subscribeOn)
            .observeOn(observeOn)
            .doOnSubscribe { view?.setRefreshing(true) }
            .subscribe(
                { course ->
                    view?.setRefreshing(false)

                    view?.setUpDetail(course)

                    // With no finished modules the button reads "start"; with any other count it
                    // reads "continue".
                    val actionText = getText(course.progress.finishedModuleCount)
                    // The action button is enabled only while a module remains. This matches
                    // fetchNextModule, which fails when there is none.
                    val enableAction = course.nextUnfinishedModule != null
                    val setUpDeadline = !course.progress.finished
                    view?.setUpActionButton(enableAction, actionText)
                    view?.setUpDeadline(setUpDeadline, course.progress.deadline)

                    val items = mutableListOf<ViewItem>()

                    val detailCell = TextCell(course.name,
                                              course.courseDescription,
                                              course.progress.currentPoints,
                                              course.progress.maxPoints,
                                              course.duration,
                                              course.percentCompletedAsInt)
                    items.add(detailCell)

                    // A course without sections shows only the detail cell.
                    course.sections?.let {
                        val sectionCells = this.getSectionViewItems(it, course.id)
                        items.addAll(sectionCells)
                    }
                    view?.updateView(items)
                    // Any course type other than academy or onboarding is logged as Unknown.
                    analytics.logViewCourse(
                        course.id,
                        when (course.type) {
                            CourseType.ACADEMY -> OTAnalytics.ElearningCourseType.Elearning
                            CourseType.ONBOARDING -> OTAnalytics.ElearningCourseType.Onboarding
                            else -> OTAnalytics.ElearningCourseType.Unknown
                        }
                    )
                },
                { view?.setRefreshing(false); view?.errorGettingDetail() }
            )

        disposeBag.add(disposable)
    }

    private fun getText(finished: Int): Int {
        if (finished == 0) {
            return R.string.elearning_course_detail_start_button
        } else { // > 0
            return R.string.elearning_course_detail_continue_button
        }
    }

    /**
     * index is one-based, so it equals the zero-based position of the following section. With 3
     * sections, i=2 gives index 3, lastSection is true and sections[3] is never read. With i=0,
     * index 1 reads sections[1].transparent.
     */
    private fun getSectionViewItems(sections: List<CourseSection>, courseId: String): List<ViewItem> {
        val items = mutableListOf<ViewItem>()

        sections.forEachIndexed { i, section ->
            val index = i + 1
            val expanded = this.isExpanded(section.id)
            // Transparent sections get no header, and their modules are always shown.
            if (!section.transparent) {
                items.add(
                    SectionHeaderCell(section.id,
                                      section.name,
                                      section.numberOfCompletedModules,
                                      section.modules.size,
                                      section.finished,
                                      expanded,
                                      { this.sectionHeaderClicked(section.id) })
                )
            }

            val lastSection = index >= sections.size
            val nextSectionNotTransparent = if (lastSection) false else !sections[index].transparent
            val cells = getModuleViewItems(section.modules, section, courseId, expanded, lastSection, nextSectionNotTransparent)
            items.addAll(cells)
        }
        return items
    }

    private fun getModuleViewItems(
        modules: List<CourseModule>,
        section: CourseSection,
        courseId: String,
        expanded: Boolean,
        lastSection: Boolean,
        nextSectionNotTransparent: Boolean
    ): List<ViewItem> {
        val cells = mutableListOf<ViewItem>()
        val sectionCells = mutableListOf<ViewItem>()

        modules.forEachIndexed { i, module ->
            val index = i + 1
            // Only the final module of a section that has a header counts as lastModule.
            val lastModule = !section.transparent && index >= section.modules.size
            // A section's final module ends the visual block only if no later section follows it
            // or the next section starts with its own header. For example, the final module of a
            // section followed by a transparent section is not lastCell, because the next modules
            // continue the list.
            val lastCell = (index >= section.modules.size && lastSection) || (index >= section.modules.size && nextSectionNotTransparent)

            // In quiz modules, screens without a quiz are left out of the count; every other
            // module counts all its screens.
            val screenCount = module.screens.count {
                if (module.type == CourseModuleType.QUIZ && it.quiz == null) {
                    false
                } else {
                    true
                }
            }

            val moduleCell = ModuleCell(
                module.name,
                module.type,
                module.progress.currentPoints,
                module.progress.maxPoints,
                screenCount,
                module.availability.locked,
                !section.transparent,
                lastModule,
                lastCell,
                module.progress.finished,
                { moduleCellClick(module, this, courseId) }
            )
            // Show module if section is transparent, or the section isn't and it's expanded
            if (this.shouldCellBeVisible(section, expanded)) {
                // A collapsed headed section adds no visible cells, but its cells are still
                // recorded below for a later expand.
                cells.add(moduleCell)
            }
            // Keep track of non-transparent modules as a reference for collapsing the section again.
            if (!section.transparent) {
                sectionCells.add(moduleCell)
            }
        }

        // Sections with a header but no modules, and transparent sections, leave any earlier entry
        // in sectionViews unchanged.
        if (sectionCells.isNotEmpty()) {
            sectionViews[section.id] = sectionCells
        }

        return cells
    }

    private fun moduleCellClick(module: CourseModule, presenter: CourseDetailPresenter, courseId: String) {
        presenter.view?.openModule(module.id, courseId)
    }

    private fun shouldCellBeVisible(section: CourseSection, expanded: Boolean): Boolean {
        // Equivalent to transparent or expanded.
        return section.transparent || (!section.transparent && expanded)
    }

    private fun isExpanded(sectionId: String): Boolean {
        if (!sectionExpandedMap.containsKey(sectionId)) {
            sectionExpandedMap[sectionId] = true
        }
        // The entry exists by this point because it was just inserted when missing.
        return sectionExpandedMap[sectionId]!!
    }

    private fun sectionHeaderClicked(id: String) {
        // A header only exists after getSectionViewItems called isExpanded for its id, so the
        // entry is present when this runs.
        sectionExpandedMap[id] = !sectionExpandedMap[id]!!

        if (sectionExpandedMap[id]!!) {
            // For a section with no recorded cells, only the stored state flips and the view gets
            // no call.
            sectionViews[id]?.let { this.view?.expandList(it, id) }
        } else {
            sectionViews[id]?.let { this.view?.collapseList(it) }
        }
    }

    /* LifeCycle methods */
    override fun attachView(view: CourseDetailVIPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    /**
     * Every resume starts a new fetch and rebuilds all cells, using the kept expanded states.
     */
    override fun resumed() { this.updateView() }
    /**
     * The cache is cleared before the reload.
     */
    override fun refresh() { interactor.clearCache(); this.updateView() }

    override fun actionButtonTapped() {
        // Errors, including the case with no unfinished module, lead to no call on the view.
        val disposable = interactor.fetchNextModule()
            .observeOn(observeOn)
            .subscribeOn(subscribeOn)
            .subscribe(
                { module ->
                    this.view?.openModule(module.moduleId, module.courseId)
                },
                { /* Error */ }
            )
        disposeBag.add(disposable)
    }
}
