package com.dranotra.mobile.app.module.surveys.carousel

import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.surveys.Answer
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails
import com.dranotra.mobile.app.module.surveys.page.SurveyPageFragment

import io.reactivex.Single

/**
 * Contracts between the survey carousel (SurveyDetailActivity), its presenter and its interactor.
 */
class SurveyDetailVIPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun startLoadingDialog()
        fun stopLoadingDialog()
        /**
         * One page per survey screen, in screen order.
         */
        fun setupScreens(pages: List<SurveyPageFragment>)
        fun showPreviousButton(value: Boolean)
        /**
         * Index into the pages given to setupScreens.
         */
        fun navigateToPage(pageIndex: Int)
        fun enableNextButton(enabled: Boolean)
        /**
         * A string resource id, not text.
         */
        fun changeNextButtonText(stringRes: Int)
        /**
         * [value] is a percentage, 0 to 100.
         */
        fun updateProgressBar(value: Int)
        fun setToolbarTitle(title: String)
        fun showAnonymousLabel()
        /**
         * The url may be null, matching Interactor.anonymousURL.
         */
        fun openWebPage(url: String?)
        fun closePage()
        fun showError()
        /**
         * With [withCloseAction] the dialog can only be left through OK, which closes the page;
         * [onOk], when given, runs when OK is tapped (a retry).
         */
        fun showErrorDialog(textRes: Int, withCloseAction: Boolean = false, onOk: (() -> Unit)? = null)
        fun showSuccessMessage()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun refresh()
        fun clickedAnonymousLabel()
        fun nextClicked()
        fun previousClicked()
    }

    interface Interactor {
        /**
         * Page explaining what an anonymous survey means; null when none is known.
         */
        val anonymousURL: String?
        fun fetchSurveyDetails(surveyId: String): Single<SurveyDetails>
        /**
         * Sends the answers given so far for the survey.
         */
        fun sendSurvey(surveyId: String): Single<SuccessResponse>
        /**
         * The answers the survey data manager holds, as stored by the page presenters.
         */
        fun getAnswers(): List<Answer>
        fun clearAnswers()
        fun clearCache()
    }
}
