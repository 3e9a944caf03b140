/*
 * Holds one chat activity record read from JSON through Gson field names: who did what in a
 * conversation and when. The raw activity_type string is kept private and turned into an
 * ActivityType each time type is read, and meta carries the ids and new name the activity refers
 * to.
 */
package com.dranotra.mobile.app.module.chat

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class ConversationActivityRawData : Serializable {
    @SerializedName("id")
    lateinit var id: String
        private set

    @SerializedName("created_at")
    lateinit var createdAt: Date

    @SerializedName("activity_type")
    private var typeRaw: String? = null
    /**
     * Null only when activity_type was absent. Any string not listed below maps to UNKNOWN, so
     * "pinned" yields UNKNOWN rather than null.
     */
    val type: ActivityType?
        get() {
            return typeRaw?.let { string ->
                ActivityType.from(string)
            }
        }

    @SerializedName("meta_data")
    var meta: ConversationActivityMeta? = null
        private set

    // ENUM

    enum class ActivityType(val rawData: String) {
        USERLEFT("user_left"),
        USERADDED("user_added"),
        CHANGEDNAME("changed_name"),
        CONVERSATIONCREATED("conversation_created"),
        USERREMOVED("user_removed"),
        ADMINADDED("chat_activity_admin_added"),
        ADMINREMOVED("chat_activity_admin_removed"),
        UNKNOWN("unknown"),
        ;

        companion object {
            /**
             * Linear, case-sensitive match on rawData, so "User_Left" does not match USERLEFT and
             * falls back to UNKNOWN.
             */
            fun from(s: String): ActivityType {
                return values().firstOrNull { it.rawData == s } ?: UNKNOWN
            }
        }
    }

    // METADATA CODING OBJECT

    class ConversationActivityMeta : Serializable {
        @SerializedName("user_id")
        var userId: String? = null

        @SerializedName("actor_id")
        var actorId: String? = null

        @SerializedName("new_name")
        var newName: String? = null
    }
}
