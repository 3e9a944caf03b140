package com.dranotra.mobile.app.module.surveys.carousel

import com.dranotra.mobile.app.data.managers.SurveyDataManagerInterface
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.surveys.Answer
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails

import io.reactivex.Single

/**
 * Loads one survey of the current organisation and sends its answers; the answers themselves are
 * kept by the survey data manager, where the page presenters store them.
 */
class SurveyDetailInteractor(
        private val surveyDataManager: SurveyDataManagerInterface,
        private val userDataManager: UserDataManager
) : SurveyDetailVIPInterfaces.Interactor {

    /**
     * Read from the user data manager on every access, not kept here.
     */
    override val anonymousURL: String?
        get() = userDataManager.anonymousSurveyURL

    override fun fetchSurveyDetails(surveyId: String): Single<SurveyDetails> {
        // The organisation is looked up on each call, so a fetch uses whichever one is current at
        // that moment.
        return surveyDataManager.fetchSurveyScreens(userDataManager.currentOrganisation.id, surveyId)
    }

    override fun sendSurvey(surveyId: String): Single<SuccessResponse> {
        // No answers are passed in: what is sent is whatever the survey data manager holds when
        // this is called.
        return surveyDataManager.sendSurveyAnswers(userDataManager.currentOrganisation.id, surveyId)
    }

    override fun getAnswers(): List<Answer> {
        return surveyDataManager.getAnswers()
    }

    override fun clearAnswers() {
        surveyDataManager.clearAnswers()
    }

    override fun clearCache() {
        surveyDataManager.clearCache()
    }
}
