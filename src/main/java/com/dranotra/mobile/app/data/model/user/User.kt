package com.dranotra.mobile.app.data.model.user

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * A user as the API returns it (`GET /v4/organisations/{org}/users/me`, user lists, related users
 * of messages, ...). The first five parameters are the ones the app passes itself when it builds
 * a user for a mention or a freshly posted message; everything else has a default.
 *
 * Java callers (UserDataManager) read and write [membership], [phone], [statistics], [language]
 * and [translationLanguage] as plain fields, hence @JvmField and lateinit on those.
 * [functionIds] and [networkIds] are the user's functions and networks, which the profile lists
 * by name.
 */
data class User(
    @SerializedName("id") val id: String,
    @SerializedName("first_name") var firstName: String,
    @SerializedName("last_name") var lastName: String,
    @SerializedName("email") val email: String,
    @SerializedName("profile_img") var profileImageUrl: String = "",
    @SerializedName("full_name") var fullName: String = "$firstName $lastName",
    @SerializedName("bio") var bio: String? = null,
    @SerializedName("date_of_birth") var dateOfBirth: Date? = null,
    @SerializedName("time_zone") var timeZone: String? = null,
    @SerializedName("last_login") val lastLogin: Date? = null,
    @SerializedName("accepted_terms") val isAccepted_terms: Boolean = false,
    @SerializedName("accepted_privacy") var isAccepted_privacy: Boolean = false,
    @SerializedName("can_chat") val canChat: Boolean = false,
    @SerializedName("device_notifications_enabled") val deviceNotificationsEnabled: Boolean = false,
    @SerializedName("phone")
    @JvmField var phone: Phone = Phone(),
    @SerializedName("statistics")
    @JvmField var statistics: Statistics = Statistics(),
    @SerializedName("membership")
    @JvmField var membership: Membership? = null,
    @SerializedName("function_ids") val functionIds: List<String>? = null,
    @SerializedName("network_ids") val networkIds: List<String>? = null,
    @SerializedName("scopes") val scopes: Scopes? = null
) : Serializable {

    /**
     * The app language of the user (its locale drives Lokalise and Intercom).
     */
    @SerializedName("language")
    lateinit var language: Language

    /**
     * The language messages are translated into.
     */
    @SerializedName("translation_language")
    lateinit var translationLanguage: Language

    /**
     * First letter of the first and of the last name, upper case: "Anna de Vries" gives "AD". Empty
     * names give an empty string.
     */
    val initials: String
        get() = (firstName.take(1) + lastName.take(1)).uppercase()

    // The functions below repeat properties under their getter names: several Kotlin callers call
    // getFullName(), getInitials(), getProfileImageUrl(), getId() and getDateOfBirth() as
    // functions. Their JVM names differ from the property getters, which Java keeps using.

    @JvmName("fullNameOf")
    fun getFullName(): String = fullName

    @JvmName("initialsOf")
    fun getInitials(): String = initials

    /**
     * Reads the var each time, so a later change of profileImageUrl shows through both the
     * property and this function.
     */
    @JvmName("profileImageUrlOf")
    fun getProfileImageUrl(): String = profileImageUrl

    /**
     * Same clash as above: id's getter already is getId() on the JVM, so this function needs
     * another name.
     */
    @JvmName("idOf")
    fun getId(): String = id

    /**
     * Null when the user has no date of birth, for instance a user the app built itself for a
     * mention.
     */
    @JvmName("dateOfBirthOf")
    fun getDateOfBirth(): Date? = dateOfBirth

    /**
     * Same flag as [isAccepted_privacy].
     */
    fun hasAcceptedPrivacy(): Boolean = isAccepted_privacy

    /**
     * Sets [isAccepted_privacy] (Java: setAcceptedPrivacy).
     */
    fun setAcceptedPrivacy(accepted: Boolean) {
        // A constructor property, so the change also alters equals() and hashCode(); copies made
        // before keep the old value.
        isAccepted_privacy = accepted
    }

    /**
     * Whether the user may mark channel messages as important. False without scopes (the user was
     * fetched without include_scopes).
     */
    fun canMarkAsImportant(): Boolean = scopes?.canMarkAsImportant == true

    /**
     * Whether the user may post in the discussion of an event. False without scopes.
     */
    fun canPostInEventTimeline(): Boolean = scopes?.canPostInEventTimeline == true

    /**
     * Phone number of the user; both parts may be missing. Java writes the fields directly.
     */
    data class Phone(
        @SerializedName("number")
        @JvmField var number: String? = null,
        @SerializedName("dial_code")
        @JvmField var dialCode: String? = null
    ) : Serializable

    /**
     * Counters shown on the profile header, as the text the header prints ("12").
     */
    data class Statistics(
        @SerializedName("likes_count") val likesCount: String = "0",
        @SerializedName("message_count") val messageCount: String = "0"
    ) : Serializable

    /**
     * The user's membership of the current organisation: status, paused notifications, privacy
     * choices and notification preferences. Only the current user comes with all of it.
     */
    data class Membership(
        @SerializedName("status") var status: UserStatus? = null,
        @SerializedName("notification_status") var notificationStatus: NotificationStatus? = null,
        @SerializedName("privacy") var privacy: Privacy? = null,
        @SerializedName("notifications") var notifications: NotificationSettings? = null
    ) : Serializable

    /**
     * The notification preferences that the notification settings screen toggles; null means not
     * set.
     */
    data class NotificationSettings(
        @SerializedName("enabled_flexchange_notifications")
        var enabledFlexchangeNotifications: Boolean? = null,
        @SerializedName("enabled_weekly_update")
        var enabledWeeklyUpdate: Boolean? = null,
        @SerializedName("enabled_access_request_emails")
        var enabledAccessRequestEmails: Boolean? = null
    ) : Serializable

    /**
     * What the user may do in the organisation; sent when the user is fetched with
     * include_scopes=true. [isAdmin] marks an organisation admin (the badge on the profile).
     */
    data class Scopes(
        @SerializedName("is_admin") val isAdmin: Boolean = false,
        @SerializedName("can_mark_as_important") val canMarkAsImportant: Boolean = false,
        @SerializedName("can_post_in_event_timeline") val canPostInEventTimeline: Boolean = false
    ) : Serializable
}
