// Stands in for MixpanelAPI of the analytics SDK com.mixpanel.android:mixpanel-android (the
// analytics service). Only what the app calls (OTAnalyticsImpl): getInstance(Context, token),
// identify, registerSuperProperties, reset, track, flush, getDistinctId, getSuperProperties. The
// identity and the super properties are kept in memory; each tracked event is written to the device
// log (tag "MixpanelAPI") with its distinct id and all its properties. Nothing leaves the device.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class MixpanelAPI {

    private static final String TAG = "MixpanelAPI";

    /** One instance per project token, as the SDK keeps them. */
    private static final Map<String, MixpanelAPI> INSTANCES = new HashMap<>();

    private final String token;
    private String distinctId;
    private JSONObject superProperties = new JSONObject();
    /** Events tracked since the last flush. */
    private int pendingEvents;

    private MixpanelAPI(String token) {
        this.token = token;
        this.distinctId = newAnonymousId();
    }

    /**
     * The instance for the project token; the same one on every call with that token.
     */
    public static MixpanelAPI getInstance(Context context, String token) {
        // The context goes unused: the SDK keeps identity and super properties in app preferences,
        // here they're lost with the process.
        synchronized (INSTANCES) {
            MixpanelAPI instance = INSTANCES.get(token);
            if (instance == null) {
                instance = new MixpanelAPI(token);
                INSTANCES.put(token, instance);
            }
            return instance;
        }
    }

    /** Attributes the later events to the given user id. */
    public synchronized void identify(String distinctId) {
        if (distinctId == null) {
            return;
        }
        this.distinctId = distinctId;
    }

    public synchronized String getDistinctId() {
        return distinctId;
    }

    /**
     * Adds the properties to those sent with every later event; a key already there takes the new
     * value.
     */
    public synchronized void registerSuperProperties(JSONObject properties) {
        if (properties == null) {
            return;
        }
        Iterator<String> keys = properties.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                superProperties.put(key, properties.get(key));
            } catch (JSONException e) {
                Log.w(TAG, "Cannot register super property " + key, e);
            }
        }
    }

    /** A copy of the properties sent with every event. */
    public synchronized JSONObject getSuperProperties() {
        try {
            return new JSONObject(superProperties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Forgets the identity and the super properties: later events carry a new anonymous id.
     */
    public synchronized void reset() {
        distinctId = newAnonymousId();
        superProperties = new JSONObject();
    }

    /**
     * Records an event with the given properties merged over the super properties.
     */
    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject all = getSuperProperties();
        if (properties != null) {
            Iterator<String> keys = properties.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    all.put(key, properties.get(key));
                } catch (JSONException e) {
                    Log.w(TAG, "Cannot add property " + key, e);
                }
            }
        }
        try {
            // Only these two are added here; the SDK also adds the event time and its automatic
            // device properties.
            all.put("distinct_id", distinctId);
            all.put("token", token);
        } catch (JSONException e) {
            Log.w(TAG, "Cannot add the identity", e);
        }
        pendingEvents++;
        Log.i(TAG, "track " + eventName + " " + all);
    }

    /** Sends the queued events: here, logs how many were tracked since the last flush. */
    public synchronized void flush() {
        Log.i(TAG, "flush " + pendingEvents + " event(s)");
        pendingEvents = 0;
    }

    private static String newAnonymousId() {
        return UUID.randomUUID().toString();
    }
}
