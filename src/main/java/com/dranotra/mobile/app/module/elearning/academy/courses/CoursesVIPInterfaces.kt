package com.dranotra.mobile.app.module.elearning.academy.courses

import android.widget.ImageView
import com.dranotra.mobile.app.common.adapter.ViewItem

/**
 * Contract between the full list of one academy section (CoursesActivity) and its presenter; the
 * presenter uses the academy interactor.
 */
class CoursesVIPInterfaces {

    interface View {
        /**
         * Title of the section, a string resource.
         */
        fun setTitle(titleId: Int)
        fun startLoading()
        fun stopLoading()
        fun updateView(items: List<ViewItem>)
        fun showEmptyState()
        fun showLoadError()
        /**
         * message is a string resource.
         */
        fun showCourseLocked(message: Int)
        /**
         * The tapped picture is never null here, unlike on the academy page, so the transition
         * always has a shared element.
         */
        fun openCourse(id: String, view: ImageView)
        fun courseLoadError()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun initialize()
        fun refresh()
    }
}
