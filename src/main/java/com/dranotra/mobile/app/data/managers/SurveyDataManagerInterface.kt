package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.surveys.Answer
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails
import com.dranotra.mobile.app.data.model.surveys.SurveyScreen
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse

import io.reactivex.Single

/**
 * Surveys of an organisation and the answers of the survey currently open. The answer getters
 * return null when no answer of that type is stored for the question.
 */
interface SurveyDataManagerInterface {
    /**
     * This is the only list here that takes an explicit page size.
     */
    fun fetchSurveys(orgId: String, cursor: String?, limit: Int): Single<GenericPaginationResponse<Survey>>

    fun fetchSurveyScreens(orgId: String, surveyId: String): Single<SurveyDetails>

    /**
     * Takes no answers argument, so it sends the answers stored through updateAnswer for this
     * survey.
     */
    fun sendSurveyAnswers(orgId: String, surveyId: String): Single<SuccessResponse>

    fun getSurveyScreen(screenId: String): SurveyScreen?

    /**
     * Null, an empty string or an empty list removes the stored answer.
     */
    fun updateAnswer(questionId: String, value: Any?)

    /**
     * Each getter reads one answer type: a slider value, chosen answer ids, or written text.
     */
    fun getSliderQuestionAnswerValue(id: String): Int?

    fun getQuestionAnswersIds(id: String): List<String>?

    fun getQuestionWrittenText(id: String): String?

    fun getAnswers(): List<Answer>

    /**
     * Drops the stored answers only.
     */
    fun clearAnswers()

    fun clearCache()
}
