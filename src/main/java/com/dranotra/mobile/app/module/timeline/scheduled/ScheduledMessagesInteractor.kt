/*
 * Hands both calls of the scheduled posts screen to the timeline data manager unchanged and
 * returns its streams as they are.
 */
package com.dranotra.mobile.app.module.timeline.scheduled

import com.dranotra.mobile.app.data.managers.TimelineDataManager
import com.dranotra.mobile.app.data.model.common.MessageResponse
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Reads the current organisation's scheduled posts and deletes them, through the timeline data
 * manager.
 */
class ScheduledMessagesInteractor(
    private val timelineDataManager: TimelineDataManager
) : ScheduledMessagesVIPInterfaces.Interactor {

    /**
     * Limit and offset go straight through, and the page comes back as one Single
     * PaginationResponse.
     */
    override fun fetchScheduledMessages(limit: Int, offset: Int): Single<PaginationResponse> =
        timelineDataManager.fetchScheduledMessages(limit, offset)

    override fun deletePost(messageId: String): Observable<MessageResponse> =
        timelineDataManager.deletePost(messageId)
}
