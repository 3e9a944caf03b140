/*
 * Sends a user's per-group feed visibility choices as a profile update for the current
 * organisation, nesting them as settings, then feed, then channels in the request body.
 */
package com.dranotra.mobile.app.module.settings.timeline.visibility

import com.dranotra.mobile.app.appstate.Model
import io.reactivex.Observable

class VisibilitySettingsInteractor(val model: Model) {

    /**
     * Read once at construction, so a later change of current organisation is not picked up by
     * this instance.
     */
    private val organisationId: String = model.userDataManager.currentOrganisation.id

    fun changeGroupSettings(channels: List<UserVisibilityGroupSettings>): Observable<Unit> {
        val userSettings = UserVisibilitySettings(channels = ArrayList(channels)).getRequestBody()
        // The empty map drops the response body, so callers get only completion or error.
        return model.networkClient.updateProfile(organisationId, userSettings).map { }

    }

    data class UserVisibilitySettings(val channels: ArrayList<UserVisibilityGroupSettings>? = null) {
        fun getRequestBody(): UserVisibilityRequestBody {
            return UserVisibilityRequestBody(
                UserSettings(this)
            )
        }
    }

    data class UserSettings(val feed: UserVisibilitySettings)

    data class UserVisibilityGroupSettings(val id: String, val hideFromFeedForUser: Boolean)

    data class UserVisibilityRequestBody(val settings: UserSettings)

}
