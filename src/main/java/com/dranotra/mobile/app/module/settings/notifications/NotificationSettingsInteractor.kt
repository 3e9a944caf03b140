/*
 * Sends the current user's notification preferences to the server through the network client's
 * profile update for the current organisation. Both public methods build a
 * UserNotificationSettings, wrap it with requestBody and map the response to Unit.
 * changeNotificationSettings sends only the three account-wide flags. It reads them from the
 * in-memory membership, which callers edit before calling it. changeGroupSettings sends only the
 * per-network, team and channel lists.
 */
package com.dranotra.mobile.app.module.settings.notifications

import com.dranotra.mobile.app.appstate.Model
import com.dranotra.mobile.app.data.managers.UserDataManager
import io.reactivex.Observable

class NotificationSettingsInteractor(model: Model) {

    private val model = model
    private val userDataManager: UserDataManager

    init {
        this.userDataManager = model.userDataManager
    }

    data class UserNotificationRequestBody(val settings: UserSettings)
    data class UserSettings(val notifications: UserNotificationSettings)
    data class UserNotificationSettings(
            val enabled_flexchange_notifications: Boolean? = null,
            val enabled_weekly_update: Boolean? = null,
            val enabled_access_request_emails: Boolean? = null,
            val networks: ArrayList<UserNotificationGroupSettings>? = null,
            val teams: ArrayList<UserNotificationGroupSettings>? = null,
            val channels: ArrayList<UserNotificationGroupSettings>? = null
    ) {
        /**
         * Builds a new wrapper on each read, nesting these settings as
         * UserNotificationRequestBody(settings = UserSettings(notifications = this)).
         */
        val requestBody: UserNotificationRequestBody
            get() {
                return UserNotificationRequestBody(UserSettings(this))
            }
    }
    data class UserNotificationGroupSettings(
            val id: String,
            val enabled_notifications: Boolean
    )

    fun changeNotificationSettings(): Observable<Unit>? {
        /**
         * With no membership, every flag below is null, so the request carries no flag values.
         */
        val notifications = userDataManager.currentUser.membership?.notifications
        val enabled_flexchange_notifications = notifications?.enabledFlexchangeNotifications
        val enabled_weekly_update = notifications?.enabledWeeklyUpdate
        val enabled_access_request_emails = notifications?.enabledAccessRequestEmails

        var body = UserNotificationSettings(enabled_flexchange_notifications, enabled_weekly_update, enabled_access_request_emails).requestBody
        var request = model.networkClient.updateProfile(userDataManager.currentOrganisation.id, body)

        /**
         * The response body is dropped, so subscribers only learn that the update finished.
         */
        return request.map {
        }
    }

    fun changeGroupSettings(networks: List<UserNotificationGroupSettings>,
                            teams: List<UserNotificationGroupSettings>,
                            channels: List<UserNotificationGroupSettings>): Observable<Unit> {
        // The three flags stay null, so this request carries only the group lists, each copied
        // into a new ArrayList.
        val settings = UserNotificationSettings(null, null, null, ArrayList(networks), ArrayList(teams), ArrayList(channels))
        val body = settings.requestBody
        val request = model.networkClient.updateProfile(userDataManager.currentOrganisation.id, body)

        return request.map {
        }

    }

}
