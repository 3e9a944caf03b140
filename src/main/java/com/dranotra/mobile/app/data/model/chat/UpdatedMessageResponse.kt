package com.dranotra.mobile.app.data.model.chat

import com.dranotra.mobile.app.data.model.timeline.FAObject

/**
 * A chat message that changed in the chat store (deleted, updated, reacted on), with the authors
 * of its neighbours in time, which decide how its bubble is grouped. A neighbour that is not a
 * chat message of the same day gives "".
 */
data class UpdatedMessageResponse(
    val message: FAObject<*>,
    val previousCreatedById: String,
    val nextCreatedById: String
)
