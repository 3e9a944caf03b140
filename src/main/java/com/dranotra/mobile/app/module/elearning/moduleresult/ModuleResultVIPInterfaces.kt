package com.dranotra.mobile.app.module.elearning.moduleresult

import com.dranotra.mobile.app.data.model.elearning.ModuleResult

/**
 * Contracts between the result screen of a finished module (ModuleResultActivity), its presenter
 * and its interactor.
 */
class ModuleResultVIPInterfaces {

    /**
     * The result screen; it only shows what the presenter decides and moves on when told.
     */
    interface View {
        /**
         * Shows the result: passed or not, the points scored of [totalPoint] ([percentage] of
         * them), the points needed, the answer counts (null for a module without questions), and
         * the string and drawable resources of the button, title, description and medal.
         */
        fun bindView(
            success: Boolean,
            showRetry: Boolean,
            point: Int,
            totalPoint: Int,
            requiredPoints: Int,
            correctCount: Int?,
            wrongCount: Int?,
            attemptsCount: Int,
            submitText: Int,
            resultText: Int,
            resultDesc: Int,
            icon: Int,
            percentage: Int
        )
        /**
         * Back to the module, to do it again.
         */
        fun doOver()
        /**
         * Back to the course.
         */
        fun complete()
        /**
         * On to the module with the given id.
         */
        fun nextModule(id: String)
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        /**
         * Call attachView first: the presenter shows the result through the view it holds, and
         * without one nothing appears.
         */
        fun initialize()
        /**
         * By the result: try again, the next module, or back to the course.
         */
        fun submitTapped()
        fun retryTapped()
        fun onBackPressed()
    }

    interface Interactor {
        /**
         * The server's verdict on the module; null when the module was not saved in this session.
         */
        fun getModuleResult(): ModuleResult?
    }
}
