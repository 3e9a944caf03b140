// Stands in for OSNotificationOpenedResult of the push SDK com.onesignal:OneSignal (v4 API): a push
// the user opened.
package com.onesignal;

public class OSNotificationOpenedResult {

    private final OSNotification notification;

    OSNotificationOpenedResult(OSNotification notification) {
        this.notification = notification;
    }

    public OSNotification getNotification() {
        return notification;
    }
}
