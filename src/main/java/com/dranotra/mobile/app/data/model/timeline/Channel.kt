package com.dranotra.mobile.app.data.model.timeline

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A channel of the organisation (GET /v2/organisations/{org}/channels): a timeline of its own with
 * its own look and posting rights. The fields are JVM fields because UserDataManager (Java) reads
 * them directly, as in `channel.settings.isModerator`.
 */
data class Channel(
    @JvmField @SerializedName("id") val id: String = "",
    @JvmField @SerializedName("name") val name: String = "",
    @JvmField @SerializedName("settings") val settings: Settings = Settings(),
    @JvmField @SerializedName("theme") val theme: Theme = Theme()
) : Serializable {

    /**
     * The current user's rights in the channel. A missing canPost counts as allowed.
     */
    data class Settings(
        @JvmField @SerializedName("can_post") val canPost: Boolean? = null,
        @JvmField @SerializedName("is_moderator") val isModerator: Boolean = false,
        @JvmField @SerializedName("enabled_notifications") val enabledNotifications: Boolean = true,
        @JvmField @SerializedName("hidden_from_feed_for_user") val hiddenFromFeedForUser: Boolean = false
    ) : Serializable

    /**
     * The channel's logo and header image, shown in place of the organisation's.
     */
    data class Theme(
        @JvmField @SerializedName("logo_url") val logoURL: String? = null,
        @JvmField @SerializedName("header_image_url") val headerImageURL: String? = null
    ) : Serializable
}
