package com.dranotra.mobile.app.data.model.chat

import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.user.User
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * A chat conversation (GET|POST /v3/organisations/{org}/conversations, GET|PUT conv): a private
 * chat between two users or a group chat. The chat store keeps one object per conversation and
 * changes it in place (name, members, admins, muted, archived, left), so the fields the user can
 * change are vars.
 *
 * Every parameter has a default, so Gson builds it through the no-argument constructor and
 * [unsentChatMessage] starts empty.
 */
data class ConversationObject(
    @SerializedName("id") val id: String = "",
    /** "private" or "group". */
    @SerializedName("type") val type: String? = null,
    @SerializedName("name") var name: String? = null,
    @SerializedName("description") var groupDescription: String? = null,
    @SerializedName("group_image") var groupImage: String? = null,
    /** The user who created the conversation. */
    @SerializedName("user_id") val userId: String? = null,
    @SerializedName("participant_ids") var participantIds: List<String> = emptyList(),
    @SerializedName("admin_ids") var adminIds: List<String> = emptyList(),
    /** Whether the current user has left the group (or was removed from it). */
    @SerializedName("has_left") var hasLeft: Boolean? = null,
    @SerializedName("is_muted") var isMuted: Boolean? = null,
    @SerializedName("is_archived") var isArchived: Boolean = false,
    @SerializedName("created_at") val createdAt: Date = Date(),
    /** The newest message; the chat list replaces it with the newest one the store holds. */
    @SerializedName("last_message") var lastMessage: FAObject<*>? = null
) : Serializable {

    /**
     * Text the user typed in the conversation and did not send; kept on the client only.
     */
    var unsentChatMessage: String = ""

    /**
     * The same flag as [isMuted]. The JVM accessors are renamed because isMuted's setter is
     * already setMuted.
     */
    var muted: Boolean?
        @JvmName("getMutedFlag") get() = isMuted
        /**
         * The setter writes through to isMuted, so muted and isMuted always hold the same value.
         */
        @JvmName("setMutedFlag") set(value) {
            isMuted = value
        }

    /**
     * Exact match on TYPE_GROUP; a null or unknown type is treated as a private chat.
     */
    val isGroup: Boolean
        get() = type == TYPE_GROUP

    /**
     * The given users that take part in the conversation, in the order of the given list.
     */
    fun participatingUsers(users: List<User>): List<User> =
        users.filter { participantIds.contains(it.id) }

    /**
     * The title shown for the conversation. A group shows its name, or the first names of its
     * members when it has none. A private chat shows the first participant found in users; callers
     * put the current user last, so that is the other person.
     */
    fun getTitle(users: List<User>): String {
        val participants = participatingUsers(users)
        return if (isGroup) {
            // A blank name falls back to first names, and participants missing from users are left
            // out. For example, members Ana and Ben give "Ana, Ben"; no matches gives "".
            name?.takeIf { it.isNotBlank() } ?: participants.joinToString(", ") { it.firstName }
        } else {
            // Empty string when no participant is found in users.
            participants.firstOrNull()?.fullName ?: ""
        }
    }

    companion object {
        /**
         * Wire values of "type".
         */
        const val TYPE_PRIVATE = "private"
        const val TYPE_GROUP = "group"
    }
}
