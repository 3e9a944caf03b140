// Stands in for Intercom of the customer-chat SDK io.intercom.android:intercom-sdk-base (the support
// chat service). Only what the app calls: initialize(Application, apiKey, appId), client(),
// registerUnidentifiedUser, registerIdentifiedUser, updateUser, displayMessenger and logout. The
// registered user and its attributes are kept in memory; displayMessenger opens nothing and only
// records the call (in the device log, tag "Intercom", and getMessengerDisplayCount(), stand-in only).
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

import io.intercom.android.sdk.identity.Registration;

import java.util.HashMap;
import java.util.Map;

public class Intercom {

    private static final String TAG = "Intercom";

    private static Intercom client;

    private boolean userRegistered;
    /** The registered user's id; null for an unidentified user or none. */
    private String userId;
    private final Map<String, Object> attributes = new HashMap<>();
    private int messengerDisplayCount;

    private Intercom() {
    }

    /** Sets up the client for the app's Intercom workspace. */
    public static synchronized void initialize(Application application, String apiKey, String appId) {
        // apiKey and appId are ignored in this stub; the real SDK uses them to connect to the
        // app's Intercom workspace.
        if (client == null) {
            client = new Intercom();
        }
    }

    /** The client; set up on first use if initialize was not called. */
    public static synchronized Intercom client() {
        if (client == null) {
            Log.w(TAG, "client() before initialize()");
            client = new Intercom();
        }
        return client;
    }

    /** Starts a session for a visitor without a user id. */
    public synchronized void registerUnidentifiedUser() {
        userRegistered = true;
        userId = null;
        attributes.clear();
    }

    /** Starts a session for the user of the registration; the attributes of another user are dropped. */
    public synchronized void registerIdentifiedUser(Registration registration) {
        String newUserId = registration != null ? registration.getUserId() : null;
        if (userId == null || !userId.equals(newUserId)) {
            attributes.clear();
        }
        userRegistered = true;
        userId = newUserId;
    }

    /** Sets attributes of the registered user; ignored with no user registered. */
    public synchronized void updateUser(UserAttributes userAttributes) {
        if (!userRegistered) {
            Log.w(TAG, "updateUser() with no registered user");
            return;
        }
        if (userAttributes != null) {
            attributes.putAll(userAttributes.toMap());
        }
    }

    /** Would open the messenger; here only records the call. */
    public synchronized void displayMessenger() {
        messengerDisplayCount++;
        Log.i(TAG, "displayMessenger (user " + (userId != null ? userId : "unidentified")
                + ", attributes " + attributes + ")");
    }

    /** Ends the session: forgets the user and its attributes. */
    public synchronized void logout() {
        userRegistered = false;
        userId = null;
        attributes.clear();
    }

    /** Stand-in only: how many times the messenger was asked to open. */
    public synchronized int getMessengerDisplayCount() {
        return messengerDisplayCount;
    }
}
