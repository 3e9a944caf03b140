/*
 * Fetches the current organisation's surveys one page at a time from the survey data manager, and
 * clears that manager's cache on request.
 */
package com.dranotra.mobile.app.module.surveys.list

import com.dranotra.mobile.app.data.managers.SurveyDataManagerInterface
import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse

import io.reactivex.Single

/**
 * Loads the surveys of the current organisation, a page at a time.
 */
class SurveyListInteractor(
        private val userDataManager: UserDataManager,
        private val surveyDataManager: SurveyDataManagerInterface
) : SurveyVIPInterfaces.Interactor {

    companion object {
        private const val PAGE_SIZE = 20
    }

    override fun loadSurveys(cursor: String?): Single<GenericPaginationResponse<Survey>> {
        // The organisation id is read on every call, so each page request uses the organisation
        // current at that moment, with the caller's cursor and a fixed page size.
        return surveyDataManager.fetchSurveys(userDataManager.currentOrganisation.id, cursor, PAGE_SIZE)
    }

    override fun clearCache() {
        surveyDataManager.clearCache()
    }
}
