package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A network (community) of an organisation. [membership] is the current user's membership and is
 * null when the user only sees the network without belonging to it.
 */
data class Network(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("organisation_id") val organisationId: String,
    @SerializedName("enabled_components")
    val enabledComponents: List<EnabledComponents> = emptyList(),
    @SerializedName("membership") val membership: Membership? = null,
    @SerializedName("is_welcomed") var isWelcomed: Boolean = false
) : Serializable {

    /**
     * Records that the user's welcome message was posted (callers use the Java-style name).
     */
    fun setIsWelcomed(value: Boolean) {
        // Network is mutable through isWelcomed, and the flag counts in equals and hashCode. A
        // Network held in a set or used as a map key must not be changed.
        isWelcomed = value
    }

    /**
     * Any non-null membership makes the user a member, even with every permission false.
     */
    fun userIsMember(): Boolean = membership != null

    /**
     * Whether the user gets notifications for this network's timeline; false for a non-member.
     */
    fun hasEnabledNotifications(): Boolean = membership?.enabledNotifications == true

    /**
     * A component missing from the list counts as disabled. So does one this app does not know,
     * which Gson reads as null.
     */
    fun hasSchedule(): Boolean = enabledComponents.contains(EnabledComponents.SCHEDULE)

    fun hasFlexchange(): Boolean = enabledComponents.contains(EnabledComponents.FLEXCHANGE)

    fun hasChat(): Boolean = enabledComponents.contains(EnabledComponents.CHAT)

    /**
     * Whether the user handles the access requests of the organisation through this network.
     */
    fun hasAccessRequest(): Boolean = membership?.canManageAccessRequests == true

    /**
     * Every permission check is false for a non-member, because membership is null then.
     */
    fun canInviteUsers(): Boolean = membership?.canInviteUsers == true

    fun canMarkAsImportant(): Boolean = membership?.canMarkAsImportant == true

    /**
     * May review every take-over request of the network.
     */
    fun canReviewNetworkExchangeTakeoverRequests(): Boolean =
        membership?.canReviewNetworkExchanges == true

    /**
     * May review the take-over requests of exchanges for the functions the user belongs to.
     */
    fun canReviewFunctionsExchangeTakeoverRequests(): Boolean =
        membership?.canReviewFunctionExchanges == true

    /**
     * The user's membership: its notification choice and what the user may do in the network.
     */
    data class Membership(
        @SerializedName("enabled_notifications") val enabledNotifications: Boolean = false,
        @SerializedName("can_invite_users") val canInviteUsers: Boolean = false,
        @SerializedName("can_mark_as_important") val canMarkAsImportant: Boolean = false,
        @SerializedName("can_manage_access_requests") val canManageAccessRequests: Boolean = false,
        @SerializedName("can_review_network_exchanges")
        val canReviewNetworkExchanges: Boolean = false,
        @SerializedName("can_review_function_exchanges")
        val canReviewFunctionExchanges: Boolean = false
    ) : Serializable
}
