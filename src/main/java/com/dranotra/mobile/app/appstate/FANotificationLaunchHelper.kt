package com.dranotra.mobile.app.appstate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dranotra.mobile.app.Application

/**
 * Carries an opened push notification into the app. The push's data travels as a [Bundle] under the
 * keys below: first as the Application's push stash, which SplashScreenActivity takes on start
 * (the splash screen boots into the push's organisation), then as extras of the intent that opens
 * MainActivity, which navigates by the push type (see [OTNotificationHandler] for the types).
 */
object FANotificationLaunchHelper {

    const val PUSH_TYPE_KEY = "com.dranotra.mobile.app.push.type"
    const val PUSH_MESSAGE_ID_KEY = "com.dranotra.mobile.app.push.message_id"
    const val PUSH_MESSAGE_ORG_ID_KEY = "com.dranotra.mobile.app.push.organisation_id"
    const val PUSH_MESSAGE_NETWORK_ID_KEY = "com.dranotra.mobile.app.push.network_id"
    const val PUSH_TRACK_NAME_KEY = "com.dranotra.mobile.app.push.track_name"

    /** The launcher screen, named rather than imported so the app core does not depend on screens. */
    private const val SPLASH_ACTIVITY = "com.dranotra.mobile.app.module.app_intro.splash.SplashScreenActivity"

    /**
     * The push data under the keys above; null values are left out.
     *
     * @param messageId the id of the object the push is about (message, conversation, exchange, ...)
     * @param trackName the name the push is reported under in analytics
     */
    @JvmStatic
    fun createPushBundle(
        pushType: String?,
        messageId: String?,
        organisationId: String?,
        networkId: String?,
        trackName: String?
    ): Bundle = Bundle().apply {
        // A null value leaves its key out, so getString on the receiving Bundle returns null for
        // it.
        pushType?.let { putString(PUSH_TYPE_KEY, it) }
        messageId?.let { putString(PUSH_MESSAGE_ID_KEY, it) }
        organisationId?.let { putString(PUSH_MESSAGE_ORG_ID_KEY, it) }
        networkId?.let { putString(PUSH_MESSAGE_NETWORK_ID_KEY, it) }
        trackName?.let { putString(PUSH_TRACK_NAME_KEY, it) }
    }

    /**
     * Stashes the push data in the Application and restarts the app at the splash screen, on top of
     * a cleared task, so the boot runs for the push's organisation and then opens the push target.
     */
    @JvmStatic
    fun launchWithPush(context: Context, pushData: Bundle) {
        // The stash is set before the activity starts, so the splash screen finds it on start. An
        // unread earlier stash is overwritten, so only the latest opened push is kept.
        Application.getInstance().setPushStash(pushData)
        // Resolved by name at runtime: renaming or moving SplashScreenActivity breaks this launch
        // without a compile error.
        val intent = Intent().setClassName(context.packageName, SPLASH_ACTIVITY)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
