package com.dranotra.mobile.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.dranotra.mobile.app.appstate.Model;
import com.dranotra.mobile.app.appstate.OTNotificationHandler;
import com.lokalise.sdk.Lokalise;
import com.onesignal.OneSignal;

import io.intercom.android.sdk.Intercom;

/**
 * The app's Application (named ".Application" in the manifest). It owns the session's {@link Model},
 * gives static access to itself, its context and its resources, keeps the data of an opened push
 * until the splash screen takes it, and counts whether an activity is in the foreground. It also sets
 * up the outside services: push (OneSignal, whose opened notifications go to
 * {@link OTNotificationHandler}), customer chat (Intercom) and localisation (Lokalise).
 */
public class Application extends android.app.Application {

    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    private static final String INTERCOM_API_KEY = "YOUR_INTERCOM_API_KEY";
    private static final String INTERCOM_APP_ID = "YOUR_INTERCOM_APP_ID";
    private static final String LOKALISE_SDK_TOKEN = "YOUR_LOKALISE_SDK_TOKEN";
    private static final String LOKALISE_PROJECT_ID = "YOUR_LOKALISE_PROJECT_ID";

    private static Application instance;

    /**
     * The app's resources, set in onCreate (read by the asset-backed mocks); also through
     * {@link #getApplicationResources()}.
     */
    public static Resources applicationResources;

    private Model model;

    /** Data of an opened push, under the FANotificationLaunchHelper keys; null when there is none. */
    private Bundle pushStash;

    /** Activities between activityResumed and activityPaused. */
    private int resumedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance and applicationResources are set before the services and the Model are built,
        // so static lookups made during set-up do not find them null.
        instance = this;
        applicationResources = getResources();
        setUpServices();
        model = new Model(this);
    }

    /**
     * Push is received only once the user has consented, which the boot and the login give after
     * they succeed (with the user id as external id).
     */
    private void setUpServices() {
        Lokalise.init(this, LOKALISE_SDK_TOKEN, LOKALISE_PROJECT_ID);
        Intercom.initialize(this, INTERCOM_API_KEY, INTERCOM_APP_ID);

        // Set before initWithContext, so the SDK starts without consent and receives no push until
        // the boot or the login grants it.
        OneSignal.setRequiresUserPrivacyConsent(true);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);
        OTNotificationHandler notificationHandler = new OTNotificationHandler(this);
        // One handler serves every opened push. getAdditionalData may be null, which
        // notificationOpened accepts.
        OneSignal.setNotificationOpenedHandler(result ->
                notificationHandler.notificationOpened(result.getNotification().getAdditionalData()));
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * The application context.
     */
    public static Context getContext() {
        // Throws NullPointerException if called before onCreate has set instance.
        return instance.getApplicationContext();
    }

    public static Resources getApplicationResources() {
        // applicationResources is public and writable; if it is null, this falls back to the
        // instance's own resources.
        return applicationResources != null ? applicationResources : instance.getResources();
    }

    public Model getModel() {
        return model;
    }

    /**
     * Replaces the Model with a fresh one (used when returning to the splash screen): in-memory
     * caches start empty, the stored session and choices carry over.
     */
    public void recreateModel() {
        // The new Model is in place before the old one is disposed, so getModel never returns a
        // disposed Model.
        Model oldModel = model;
        model = new Model(this);
        if (oldModel != null) {
            oldModel.dispose();
        }
    }

    /* PUSH STASH */

    /**
     * Keeps the data of an opened push until the splash screen reads it.
     */
    public synchronized void setPushStash(Bundle pushStash) {
        this.pushStash = pushStash;
    }

    /**
     * Returns the stashed push data, or null, and removes it, so a push is handled once.
     */
    public synchronized Bundle getAndDeletePushStash() {
        // Synchronized with setPushStash, so a stash set between the read and the clear is neither
        // lost nor returned twice.
        Bundle stash = pushStash;
        pushStash = null;
        return stash;
    }

    /* FOREGROUND */

    public void activityResumed() {
        resumedActivities++;
    }

    public void activityPaused() {
        // Keeps the count from going negative when a pause arrives without a matching resume, so a
        // later resume still makes isActivityVisible true.
        if (resumedActivities > 0) {
            resumedActivities--;
        }
    }

    /**
     * True while an activity that reports itself is resumed.
     */
    public boolean isActivityVisible() {
        return resumedActivities > 0;
    }
}
