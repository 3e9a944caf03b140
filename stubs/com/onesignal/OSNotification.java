// Stands in for OSNotification of the push SDK com.onesignal:OneSignal (v4 API): a received push;
// only its custom data, which the app reads.
package com.onesignal;

import org.json.JSONObject;

public class OSNotification {

    private final JSONObject additionalData;

    OSNotification(JSONObject additionalData) {
        this.additionalData = additionalData;
    }

    /** The push's custom data; null when it has none. */
    public JSONObject getAdditionalData() {
        return additionalData;
    }
}
