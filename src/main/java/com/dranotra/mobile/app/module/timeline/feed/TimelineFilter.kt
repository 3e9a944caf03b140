/*
 * Describes which timeline a feed shows, using a type plus an id and an optional group id. Being a
 * Serializable data class, two filters are equal when all three fields match, and a filter can be
 * stored under INTENT_EXTRA_KEY. The type maps to a ParentType, to a display name taken from
 * UserDataManager, and to the single id that selects the feed.
 */
package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.common.ParentType

import java.io.Serializable

data class TimelineFilter constructor(val type: Type?, val id: String?, val groupId: String?): Serializable {

    /**
     * A null type gives false, not an exception.
     */
    val isDefaultTimelineChannel get() = type?.let { it == Type.DEFAULT } ?: false

    enum class Type {
        DEFAULT,
        NETWORK,
        NETWORK_GROUP,
        ORGANISATION,
        CHANNEL,
        EVENT;

        /**
         * DEFAULT has no parent type and returns null.
         */
        val parentType: ParentType? get() {
            return when(this) {
                NETWORK -> ParentType.Network
                NETWORK_GROUP -> ParentType.Team
                ORGANISATION -> ParentType.Organisation
                CHANNEL -> ParentType.Channel
                EVENT -> ParentType.Event
                else -> null
            }
        }
    }

    fun getFilterName(userDataManager: UserDataManager): String =
        when (type) {
            // A team is looked up by groupId, but a network and a channel are looked up by id.
            Type.NETWORK_GROUP -> userDataManager.retrieveTeam(groupId).name
            Type.NETWORK -> userDataManager.getNetworkById(id).name
            Type.CHANNEL -> userDataManager.getChannel(id)?.name?: ""
            else -> ""
        }

    /**
     * Picks the id that matches the type and turns any null into "". For example, (NETWORK_GROUP,
     * "n1", "g1") gives "g1", while an ORGANISATION or DEFAULT filter gives "".
     */
    val idForFilter: String get() =
        when(type) {
            Type.NETWORK_GROUP -> groupId
            Type.NETWORK, Type.CHANNEL, Type.EVENT -> id
            else -> null
        } ?: ""


    companion object {
        /**
         * For Team, the id is used both as id and as groupId, so (Team, "t1") builds
         * (NETWORK_GROUP, "t1", "t1"). Any parent type other than Network, Channel or Team gives a
         * null type.
         */
        fun getFilterWithOneId(parentType: ParentType, id: String): TimelineFilter {
            return TimelineFilter(
                    when (parentType) {
                        ParentType.Network -> Type.NETWORK
                        ParentType.Channel -> Type.CHANNEL
                        ParentType.Team -> Type.NETWORK_GROUP
                        else -> null
                    },
                    id,
                    if (parentType == ParentType.Team) id else null
            )
        }

        val INTENT_EXTRA_KEY = "INTENT_TIMELINE_FILTER"
    }

}
