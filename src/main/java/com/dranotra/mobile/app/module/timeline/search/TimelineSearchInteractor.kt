package com.dranotra.mobile.app.module.timeline.search

import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Searches the timeline the user has open (the data manager's current filter) and deletes posts.
 * The cursor "true" asks for the first page.
 */
class TimelineSearchInteractor(
    private val timelineDataManager: TimelineDataManager
) : TimelineSearchVIPInterfaces.Interactor {

    /**
     * The cursor is never null; a new search passes the first-page cursor.
     */
    override fun fetchCards(query: String, limit: Int, cursor: String): Single<PaginationResponse> =
        timelineDataManager.searchTimeline(query, limit, cursor)

    /**
     * The same delete call the other timeline screens use.
     */
    override fun deletePost(messageId: String): Observable<MessageResponse> =
        timelineDataManager.deletePost(messageId)
}
