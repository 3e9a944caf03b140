package com.dranotra.mobile.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.dranotra.mobile.app.appstate.Model;

/**
 * The app's Application (named ".Application" in the manifest). It owns the session's {@link Model},
 * gives static access to itself, its context and its resources, keeps the data of an opened push
 * until the splash screen takes it, and counts whether an activity is in the foreground.
 */
public class Application extends android.app.Application {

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
        instance = this;
        applicationResources = getResources();
        model = new Model(this);
    }

    public static Application getInstance() {
        return instance;
    }

    /**
     * The application context.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Resources getApplicationResources() {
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
        Bundle stash = pushStash;
        pushStash = null;
        return stash;
    }

    /* FOREGROUND */

    public void activityResumed() {
        resumedActivities++;
    }

    public void activityPaused() {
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
