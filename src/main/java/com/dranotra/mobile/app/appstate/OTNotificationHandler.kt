package com.dranotra.mobile.app.appstate

import android.content.Context
import org.json.JSONObject

/**
 * Handles a push notification the user opened: reads the push's custom data and restarts the app
 * through [FANotificationLaunchHelper], so the splash screen boots into the push's organisation and
 * MainActivity then opens the push's target (MainActivity.navigateBasedPushType).
 *
 * The push service (a stand-in here) calls [notificationOpened] with the payload's custom data:
 * ```
 * {"type": "<PUSH_TYPE_...>", "id": "<object id>", "organisation_id": "...", "network_id": "...",
 *  "track_name": "<analytics name>"}
 * ```
 * The type strings are those below; the notification centre's activity types use the same strings.
 */
class OTNotificationHandler(private val context: Context) {

    companion object {
        /** A shift exchange; id = exchange id, network_id = its network. */
        const val PUSH_TYPE_EXCHANGE = "exchange"
        /** An academy course; id = course id. */
        const val PUSH_TYPE_COURSE = "course"
        /** An onboarding course; id = course id. */
        const val PUSH_TYPE_ONBOARDING = "onboarding"
        /** A timeline message; id = message id. */
        const val PUSH_TYPE_MESSAGE = "message"
        /** A chat conversation; id = conversation id. */
        const val PUSH_TYPE_CONVERSATION = "conversation"
        /** Surveys; id = survey id. */
        const val PUSH_TYPE_SURVEY = "survey"
        const val PUSH_TYPE_SURVEY_PUBLISHED = "survey_published"
        const val PUSH_TYPE_SURVEY_REMINDER = "survey_reminder"
        /** An event; id = event id. */
        const val PUSH_TYPE_EVENT = "event"
        /** An access request to review; id = access request id. */
        const val PUSH_TYPE_ACCESS_REQUEST = "access_request"
        /** A form submission; opens the submitted forms. */
        const val PUSH_TYPE_FORM_SUBMISSION = "form_submission"

        /** Keys of the push payload's custom data. */
        const val PAYLOAD_TYPE_KEY = "type"
        /**
         * These keys must match the custom data of the push payload sent by the server.
         */
        const val PAYLOAD_ID_KEY = "id"
        const val PAYLOAD_ORGANISATION_ID_KEY = "organisation_id"
        const val PAYLOAD_NETWORK_ID_KEY = "network_id"
        const val PAYLOAD_TRACK_NAME_KEY = "track_name"
    }

    /**
     * Called when the user opens a push.
     *
     * @param additionalData the push's custom data (see the class comment); null opens the app
     * without a target
     */
    fun notificationOpened(additionalData: JSONObject?) {
        // Null data becomes an empty object: every field is null, and the app still restarts at
        // the splash screen with an empty stash.
        val data = additionalData ?: JSONObject()
        val pushData = FANotificationLaunchHelper.createPushBundle(
            data.stringOrNull(PAYLOAD_TYPE_KEY),
            data.stringOrNull(PAYLOAD_ID_KEY),
            data.stringOrNull(PAYLOAD_ORGANISATION_ID_KEY),
            data.stringOrNull(PAYLOAD_NETWORK_ID_KEY),
            data.stringOrNull(PAYLOAD_TRACK_NAME_KEY)
        )
        // Runs on the push service's callback. Passing the Application context relies on NEW_TASK
        // in launchWithPush.
        FANotificationLaunchHelper.launchWithPush(context, pushData)
    }

    private fun JSONObject.stringOrNull(key: String): String? =
        if (has(key) && !isNull(key)) getString(key) else null
}
