/*
 * Holds one organisation as read by Gson from its JSON field names, and answers questions about it
 * for the rest of the app. Every feature check reads the nullable enabledComponents list, where a
 * missing list means the feature is off. The four privacy visibility settings are folded lazily
 * into one cached Privacy object. The header background comes from the theme, and trial expiry
 * from the trial's expiry date.
 */
package com.dranotra.mobile.app.data.model.user

import com.dranotra.mobile.app.data.model.organisation.Integration
import com.dranotra.mobile.app.data.model.organisation.OrganisationSettings
import com.dranotra.mobile.app.data.model.organisation.OrganisationTheme
import com.dranotra.mobile.app.data.model.organisation.Trial
import com.dranotra.mobile.app.data.util.DateHelper
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Only constructor properties take part in the generated equals, hashCode, toString and copy, so
 * the privacy cache below is left out and a copy builds its own.
 */
data class Organisation(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("brand_icon") val brandIcon: String?,
    @SerializedName("external_id") val externalId: String?,
    @SerializedName("integration_auth")
    val isIntegrationAuth: Boolean?,
    @SerializedName("created_at") val createdAt: Date?,
    @SerializedName("invited_at") val invitedAt: Date?,
    @SerializedName("show_phone_num")
    private var showSettingPhoneNum: Int? = null,
    @SerializedName("show_date_of_birth")
    private var showSettingDob: Int? = null,
    @SerializedName("show_last_active")
    private var showSettingLastActive: Int? = null,
    @SerializedName("allow_chat_invites")
    private var showSettingAllowChat: Int? = null,
    @SerializedName("enabled_flexchange_notifications")
    var enabledFlexchangeNotifications: Boolean? = null,
    @SerializedName("enabled_weekly_update")
    var enabledWeeklyUpdate: Boolean? = null,
    @SerializedName("onboarding_due_date")
    val onboardingDueDate: String?,
    @SerializedName("integration")
    var integration: Integration?,
    @SerializedName("settings")
    var settings: OrganisationSettings,
    @SerializedName("theme") var theme: OrganisationTheme,
    @SerializedName("enabled_components")
    var enabledComponents: List<EnabledComponents>?,
    @SerializedName("trial") val trial: Trial?,
    @SerializedName("access_request_links_enabled")
    val accessRequestLinksEnabled: Boolean

) : Serializable {

    // Cache behind userSettings, null until that getter first runs.
    private var privacy: Privacy? = null

    // Built once from the show* settings on first access, missing values count as 0
    val userSettings: Privacy
        get() {
            if (privacy == null) {
                // Argument order is last active, phone, date of birth, allow chat; for example
                // show_phone_num 1 with the rest absent gives Privacy(0, 1, 0, 0).
                privacy = Privacy(
                    showSettingLastActive?.toInt() ?: 0,
                    showSettingPhoneNum?.toInt() ?: 0,
                    showSettingDob?.toInt() ?: 0,
                    showSettingAllowChat?.toInt() ?: 0
                )
            }
            // privacy was assigned just above whenever it was null, so on a single thread this
            // assertion holds.
            return privacy!!
        }

    // Read from theme on each call rather than stored, so it follows any reassignment of theme.
    val headerBackgroundURL: String?
        get() = theme.headerBackgroundURL

    fun hasOrganisationOnboarding(): Boolean {
        // A null list gives false through the elvis, and a list without the entry gives false from
        // contains.
        return enabledComponents?.contains(EnabledComponents.ONBOARDING) ?: false
    }

    fun hasAcademy(): Boolean {
        return enabledComponents?.contains(EnabledComponents.ACADEMY) ?: false
    }

    fun hasGroupChat(): Boolean {
        return enabledComponents?.contains(EnabledComponents.GROUP_CHAT) ?: false
    }

    fun hasContentTranslation(): Boolean {
        return enabledComponents?.contains(EnabledComponents.TRANSLATION) ?: false
    }

    fun hasGIFsEnabled(): Boolean {
        return enabledComponents?.contains(EnabledComponents.GIPHY) ?: false
    }

    // Only a trial with an expiry date can count as expired, and DateHelper decides whether that
    // date is past; no trial or no expiry gives false.
    fun isTrialExpired(): Boolean {
        trial?.expiresAt?.let {
            return DateHelper.isDateInThePast(it)
        }
        return false
    }

    // Same rule as the other has* checks: a null list or a missing entry means false.
    fun hasSurveys(): Boolean = enabledComponents?.contains(EnabledComponents.SURVEYS) ?: false

    fun hasForms(): Boolean = enabledComponents?.contains(EnabledComponents.FORMS) ?: false

    fun hasDocumentManagement(): Boolean = enabledComponents?.contains(EnabledComponents.DOCUMENTS) ?: false

    fun hasEvents(): Boolean = enabledComponents?.contains(EnabledComponents.EVENTS) ?: false

    fun hasSchedule(): Boolean = enabledComponents?.contains(EnabledComponents.SCHEDULE) ?: false

    fun hasFlexchange(): Boolean = enabledComponents?.contains(EnabledComponents.FLEXCHANGE) ?: false
}
