package com.dranotra.mobile.app.module.chat

import com.dranotra.mobile.app.data.model.user.User
import java.util.Date

/**
 * A group-chat activity (a member added, removed or gone, a rename, an admin change) with the
 * users of its metadata looked up in the given list. The actor is the member who did it; user is
 * the member it happened to. Either is null when its id is missing from the metadata or the user
 * is not in the list.
 */
class ConversationActivityData(rawData: ConversationActivityRawData, users: List<User>) {
    /**
     * All values are taken once, when the object is built.
     */
    val id: String = rawData.id
    val createdAt: Date = rawData.createdAt

    /**
     * Null only when the payload has no activity_type; unknown types read as UNKNOWN.
     */
    val type: ConversationActivityRawData.ActivityType? = rawData.type

    /**
     * Looked up when built, so a user added to the list later is not picked up.
     */
    val actorUser: User? = findUser(rawData.meta?.actorId, users)
    val user: User? = findUser(rawData.meta?.userId, users)

    /**
     * The group's new name, set for CHANGEDNAME activities.
     */
    val newName: String? = rawData.meta?.newName

    private fun findUser(userId: String?, users: List<User>): User? {
        if (userId == null) return null
        // When ids repeat in the list, the first matching user wins.
        return users.firstOrNull { it.id == userId }
    }
}
