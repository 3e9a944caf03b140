package com.dranotra.mobile.app.module.surveys.list

import com.dranotra.mobile.app.common.adapter.ViewItem
import com.dranotra.mobile.app.data.model.surveys.Survey
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse
import com.dranotra.mobile.app.module.surveys.list.cells.SurveyRowItemCell
import com.dranotra.mobile.app.module.timeline.feed.cards.LoadingCard

import io.reactivex.Single

/**
 * Contracts between the survey list screen (SurveyListActivity), its presenter and its interactor.
 */
class SurveyVIPInterfaces {

    interface View {
        fun startLoading()
        fun stopLoading()
        fun showListLoader(loadingCard: LoadingCard)
        /**
         * Takes the card that showListLoader added.
         */
        fun hideListLoader(loadingCard: LoadingCard)
        fun updateList(viewItems: List<ViewItem>)
        /**
         * Replaces the row of the survey with the given id, if it is in the list.
         */
        fun updateCell(id: String, viewItem: SurveyRowItemCell)
        /**
         * Adds rows after those shown; updateList replaces them all.
         */
        fun appendListItems(viewItems: List<ViewItem>)
        fun openSurvey(id: String, title: String, anonymous: Boolean)
        fun showSurveyMessage(messageRes: Int)
        fun showInitialLoadError()
        fun showEmptyState()
    }

    interface Presenter {
        fun attachView(view: View)
        fun detachView()
        fun created()
        fun resumed()
        fun listScrolledToBottom()
        fun refresh()
    }

    /**
     * Each call reads one page; paging state is kept by the caller, which passes the cursor.
     */
    interface Interactor {
        /**
         * One page of the user's surveys, starting at [cursor].
         */
        fun loadSurveys(cursor: String?): Single<GenericPaginationResponse<Survey>>
        fun clearCache()
    }
}
