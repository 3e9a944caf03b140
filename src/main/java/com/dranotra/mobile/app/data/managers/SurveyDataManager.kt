/*
 * Keeps the in-memory state of a survey session on top of ApiService. It holds survey details
 * cached by id, the ids of surveys submitted successfully, the survey currently shown and the
 * answers being collected. fetchSurveyScreens picks the current survey, from the cache or the
 * network, and each fetch empties the collected answers. Screens then read questions through
 * getSurveyScreen, while updateAnswer and the typed getters edit and read one shared answer list.
 * sendSurveyAnswers posts that list and, on success, marks the survey completed, so later fetches
 * of it fail with a built-in 403.
 */
package com.dranotra.mobile.app.data.managers

import com.dranotra.mobile.app.data.ApiService
import com.dranotra.mobile.app.data.model.common.SuccessResponse
import com.dranotra.mobile.app.data.model.surveys.Answer
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.surveys.SurveyAnswerModel
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails
import com.dranotra.mobile.app.data.model.surveys.SurveyError
import com.dranotra.mobile.app.data.model.surveys.SurveyScreen
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.google.gson.Gson
import io.reactivex.Single
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.HttpException
import retrofit2.Response

class SurveyDataManager(
    private val apiService: ApiService
) : SurveyDataManagerInterface {

    /**
     * Set by fetchSurveyScreens and cleared by fetchSurveys and clearCache; getSurveyScreen
     * returns null while it is null.
     */
    private var currentSurvey: SurveyDetails? = null
    /**
     * Survey details by survey id, filled on the first successful network fetch so later opens of
     * the same survey make no request.
     */
    private var surveys = HashMap<String, SurveyDetails>()
    /**
     * Ids of surveys whose submission reported success; clearCache leaves this set untouched, so
     * those surveys stay blocked for the life of this instance.
     */
    private var completedSurveys = HashSet<String>()
    /**
     * One answer body reused across surveys; its list is cleared rather than replaced, so a list
     * already returned by getAnswers sees every change.
     */
    private var surveyResponse = SurveyAnswerModel(
        answers = arrayListOf()
    )

    override fun fetchSurveys(
        orgId: String,
        cursor: String?,
        limit: Int
    ): Single<GenericPaginationResponse<Survey>> {
        // Listing surveys drops the selected survey and any unsent answers.
        currentSurvey = null
        surveyResponse.answers.clear()
        return apiService.fetchSurveys(orgId, limit, cursor)
    }

    override fun fetchSurveyScreens(orgId: String, surveyId: String): Single<SurveyDetails> {
        surveyResponse.answers.clear()
        if (completedSurveys.contains(surveyId)) {
            // A survey already answered in this session is reported as a 403 with a "completed" error body
            val error = SurveyError(SurveyError.ErrorType.COMPLETED_ERROR.type)
            return Single.error(
                HttpException(
                    Response.error<String>(
                        403,
                        Gson().toJson(error).toResponseBody("application/json".toMediaTypeOrNull())
                    )
                )
            )
        } else {
            // On a cache hit no request is made, but the survey still becomes current.
            if (surveys.containsKey(surveyId)) {
                currentSurvey = surveys[surveyId]!!
                return Single.just(currentSurvey!!)
            } else {
                // The cache and currentSurvey are only updated once the returned Single is
                // subscribed and succeeds.
                return apiService.fetchSurveyDetails(orgId, surveyId).map { response ->
                    surveys[surveyId] = response.data
                    currentSurvey = response.data
                    response.data
                }
            }
        }
    }

    override fun sendSurveyAnswers(orgId: String, surveyId: String): Single<SuccessResponse> {
        return apiService.sendSurveyAnswers(orgId, surveyId, surveyResponse).map { response ->
            if (response.success) {
                completedSurveys.add(surveyId)
            }
            response
        }
    }

    override fun getSurveyScreen(screenId: String): SurveyScreen? {
        return currentSurvey?.screens?.firstOrNull { it.id == screenId }
    }

    /**
     * Adds an entry only when none exists for the id, so it keeps one Answer per questionId: null
     * removes it, a first non-null value adds it, an empty String removes it, and other values
     * overwrite it in place. E.g. updateAnswer("q1", 3) then updateAnswer("q1", null) leaves no
     * entry for q1.
     */
    override fun updateAnswer(questionId: String, value: Any?) {
        val answer = surveyResponse.answers.firstOrNull { it.questionId == questionId }
        if (answer == null && value == null) {
            return
        } else if (answer != null && value == null) {
            surveyResponse.answers.remove(answer)
        } else if (answer == null && value != null) {
            surveyResponse.answers.add(Answer(questionId, value))
        } else if (value != null) {
            if (value is List<*> && value.isEmpty()) {
                answer?.let { surveyResponse.answers.remove(it) }
            }
            if (value is String && value.isEmpty()) {
                answer?.let { surveyResponse.answers.remove(it) }
            } else {
                answer?.value = value
            }
        }
    }

    override fun getSliderQuestionAnswerValue(id: String): Int? {
        val answer = surveyResponse.answers.firstOrNull { it.questionId == id }
        // The as? cast yields null both when no answer exists and when the stored value is not an
        // Int.
        return answer?.value as? Int
    }

    override fun getQuestionAnswersIds(id: String): List<String>? {
        val answer = surveyResponse.answers.firstOrNull { it.questionId == id }
        return answer?.value as? List<String>
    }

    override fun getQuestionWrittenText(id: String): String? {
        val answer = surveyResponse.answers.firstOrNull { it.questionId == id }
        return answer?.value as? String
    }

    /**
     * Returns the live list, not a copy, so later updates and clears show through it.
     */
    override fun getAnswers(): List<Answer> {
        return surveyResponse.answers
    }

    override fun clearAnswers() {
        surveyResponse.answers.clear()
    }

    override fun clearCache() {
        currentSurvey = null
        surveys.clear()
        surveyResponse.answers.clear()
    }
}
