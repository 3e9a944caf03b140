package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A team of a network. [membership] is the current user's membership, null when the user is not
 * in the team.
 */
data class Teams(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("network_id") val networkId: String? = null,
    @SerializedName("membership") val membership: Membership? = null
) : Serializable {

    /**
     * The membership object comes only with teams the user is in, so its absence is the whole
     * test.
     */
    fun userIsMember(): Boolean = membership != null

    /**
     * The user's membership of the team. Callers read the notification flag both as a field and
     * as a function, so it is a JVM field beside an isEnabledNotifications() function.
     */
    data class Membership(
        @SerializedName("enabled_notifications")
        @JvmField val isEnabledNotifications: Boolean = false
    ) : Serializable {
        fun isEnabledNotifications(): Boolean = isEnabledNotifications
    }
}
