package com.dranotra.mobile.app.module.elearning.coursedetail

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.elearning.Course

import io.reactivex.Single

import java.util.Date

/**
 * Contracts between a course's page (CourseDetailActivity), its presenter and its interactor.
 */
class CourseDetailVIPInterfaces {

    interface View {
        fun setRefreshing(refreshing: Boolean)
        fun setUpDetail(course: Course)
        /**
         * The start or continue button: enabled while a module is left, and its text.
         */
        fun setUpActionButton(visible: Boolean, text: Int)
        /**
         * deadline may be null.
         */
        fun setUpDeadline(showDeadline: Boolean, deadline: Date?)
        fun updateView(items: List<ViewItem>)
        /**
         * Shows the module cells of a section again, under its header.
         */
        fun expandList(items: List<ViewItem>, sectionId: String)
        /**
         * items is the list without the section's module cells.
         */
        fun collapseList(items: List<ViewItem>)
        fun errorGettingDetail()
        /**
         * Needs the course id as well as the module id, as NextModule carries both.
         */
        fun openModule(moduleId: String, courseId: String)
        fun showCourseLocked(message: Int)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun resumed()
        fun refresh()
        /**
         * Opens the next module to do.
         */
        fun actionButtonTapped()
    }

    interface Interactor {
        /**
         * Takes no id: the interactor is made for one course.
         */
        fun fetchCourseDetail(): Single<Course>
        /**
         * The first module that is neither finished nor locked; fails when there is none.
         */
        fun fetchNextModule(): Single<NextModule>
        /**
         * The next fetch loads again instead of using the held course.
         */
        fun clearCache()
    }
}
