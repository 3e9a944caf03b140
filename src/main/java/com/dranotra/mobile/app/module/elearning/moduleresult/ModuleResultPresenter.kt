package com.dranotra.mobile.app.module.elearning.moduleresult

import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.elearning.ModuleResult

/**
 * Presenter of the module result screen. A passed module leads on to the next module when the
 * server names one, or else back to the course; a failed one leads back into the module to try
 * again. A passed module without full points may also be done again.
 */
class ModuleResultPresenter(
    private val interactor: ModuleResultVIPInterfaces.Interactor
) : ModuleResultVIPInterfaces.Presenter {

    /**
     * Null while detached; calls made then are dropped.
     */
    private var view: ModuleResultVIPInterfaces.View? = null

    override fun attachView(view: ModuleResultVIPInterfaces.View) {
        this.view = view
    }

    override fun detachView() {
        this.view = null
    }

    override fun initialize() {
        // Without a result there is nothing to show; the caller goes back to the course.
        val result = interactor.getModuleResult() ?: run {
            view?.complete()
            return
        }

        val points = result.moduleProgress.currentPoints
        val maxPoints = result.moduleProgress.maxPoints
        // A module without points counts as fully done once passed, e.g. 7 of 10 points gives 70.
        val percentage = when {
            // Integer division rounds down, e.g. 2 of 3 gives 66; coerceIn keeps points outside
            // 0..max within range.
            maxPoints > 0 -> (points * 100 / maxPoints).coerceIn(0, 100)
            result.passed -> 100
            else -> 0
        }

        // Retry appears only for passed modules short of full points; a failed module retries
        // through the submit button. With maxPoints 0 it never shows.
        view?.bindView(
            success = result.passed,
            showRetry = result.passed && points < maxPoints,
            point = points,
            totalPoint = maxPoints,
            requiredPoints = result.requiredPoints,
            correctCount = result.correctAnswers,
            wrongCount = result.incorrectAnswers,
            attemptsCount = result.attempts,
            submitText = submitText(result),
            resultText = if (result.passed) R.string.elearning_module_result_passed_title else R.string.elearning_module_result_failed_title,
            resultDesc = if (result.passed) R.string.elearning_module_result_passed_description else R.string.elearning_module_result_failed_description,
            icon = if (result.passed) R.drawable.ic_module_result_passed else R.drawable.ic_module_result_failed,
            percentage = percentage
        )
    }

    /**
     * Failure is checked first, so a failed result that names a next module still reads "try
     * again".
     */
    private fun submitText(result: ModuleResult): Int = when {
        !result.passed -> R.string.elearning_module_result_try_again_button
        result.nextModuleId != null -> R.string.elearning_module_result_next_module_button
        else -> R.string.elearning_module_result_finish_button
    }

    override fun submitTapped() {
        // The result is read again rather than kept from initialize; a missing one leads back to
        // the course.
        val result = interactor.getModuleResult()
        val nextModuleId = result?.nextModuleId
        // Same order as submitText, so the button's label and action agree.
        when {
            result != null && !result.passed -> view?.doOver()
            nextModuleId != null -> view?.nextModule(nextModuleId)
            else -> view?.complete()
        }
    }

    override fun retryTapped() {
        view?.doOver()
    }

    /**
     * Back always returns to the course, passed or not.
     */
    override fun onBackPressed() {
        view?.complete()
    }
}
