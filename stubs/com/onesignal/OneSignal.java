// Stands in for OneSignal of the push SDK com.onesignal:OneSignal (v4 API; the push service). Only
// what the app calls: initWithContext, setAppId, setRequiresUserPrivacyConsent, provideUserConsent,
// setExternalUserId, removeExternalUserId, disablePush and setNotificationOpenedHandler. Its state is
// kept in memory and nothing goes over the network. The push service's own side, a user opening a
// delivered notification, is openNotification(JSONObject) (stand-in only), which tests call.
package com.onesignal;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class OneSignal {

    private static final String TAG = "OneSignal";

    /** Receives the notifications the user opens. */
    public interface OSNotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenedResult result);
    }

    private static Context appContext;
    private static String appId;
    private static boolean requiresUserPrivacyConsent;
    private static boolean userConsent;
    private static String externalUserId;
    private static boolean pushDisabled;
    private static OSNotificationOpenedHandler openedHandler;
    /** An opened notification that arrived before a handler was set; handed on when one is. */
    private static OSNotificationOpenedResult pendingOpened;

    private OneSignal() {
    }

    public static synchronized void initWithContext(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public static synchronized void setAppId(String newAppId) {
        appId = newAppId;
    }

    /** Whether nothing is received or sent until provideUserConsent(true). */
    public static synchronized void setRequiresUserPrivacyConsent(boolean required) {
        requiresUserPrivacyConsent = required;
    }

    public static synchronized void provideUserConsent(boolean consent) {
        userConsent = consent;
    }

    /** Ties this device's subscription to the app's user id. */
    public static synchronized void setExternalUserId(String userId) {
        externalUserId = userId;
        Log.i(TAG, "external user id " + userId);
    }

    public static synchronized void removeExternalUserId() {
        externalUserId = null;
    }

    /** Stops (true) or resumes (false) delivering pushes to this device. */
    public static synchronized void disablePush(boolean disable) {
        pushDisabled = disable;
    }

    /**
     * Sets who hears about opened notifications; an open that came before any handler is handed on
     * now.
     */
    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        OSNotificationOpenedResult pending;
        synchronized (OneSignal.class) {
            openedHandler = handler;
            pending = handler != null ? pendingOpened : null;
            if (pending != null) {
                pendingOpened = null;
            }
        }
        if (pending != null) {
            handler.notificationOpened(pending);
        }
    }

    /**
     * Stand-in only: the user opens a push with the given custom data. A push reaches the device only
     * once the SDK is initialised, push is not disabled and, where consent is required, the user has
     * consented; then the opened handler hears of it (or the next one that is set).
     *
     * @return whether the push was delivered
     */
    public static boolean openNotification(JSONObject additionalData) {
        OSNotificationOpenedResult result = new OSNotificationOpenedResult(new OSNotification(additionalData));
        OSNotificationOpenedHandler handler;
        synchronized (OneSignal.class) {
            if (appContext == null || appId == null || pushDisabled || (requiresUserPrivacyConsent && !userConsent)) {
                Log.i(TAG, "push not delivered (not initialised, disabled or no consent)");
                return false;
            }
            handler = openedHandler;
            if (handler == null) {
                pendingOpened = result;
            }
        }
        if (handler != null) {
            handler.notificationOpened(result);
        }
        return true;
    }
}
