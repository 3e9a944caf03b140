package com.dranotra.mobile.app.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dranotra.mobile.app.data.model.user.Token;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link CommonStoreInterface} kept in the app's private SharedPreferences. Objects (the token, the
 * filter lists) are stored as Gson JSON with the API's date format; per-organisation and per-user
 * values are stored under keys that end in those ids.
 */
public class CommonStore implements CommonStoreInterface {

    static final String PREFERENCES_NAME = "dranotra_common_store";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_LAST_LOGIN = "last_login";
    private static final String KEY_CURRENT_ORGANISATION_ID = "current_organisation_id";
    private static final String KEY_CURRENT_NETWORK_ID = "current_network_id";
    private static final String KEY_DID_FORGOT_PASSWORD = "did_forgot_password";
    private static final String KEY_SHOW_PRIVACY = "show_privacy";
    private static final String KEY_SHOW_WALKTHROUGH = "show_walkthrough";
    private static final String KEY_PROFILE_PHONE_SKIPPED = "profile_intro_phone_skipped";
    private static final String KEY_PROFILE_DOB_SKIPPED = "profile_intro_dob_skipped";
    private static final String KEY_PROFILE_BIO_SKIPPED = "profile_intro_bio_skipped";
    private static final String KEY_UNSEEN_NOTIFICATIONS = "unseen_notifications_count";
    private static final String KEY_TIMELINE_SORT_FILTER = "timeline_sort_filter";
    /** Followed by "{userId}". */
    private static final String PREFIX_BIRTHDAY_PRIVACY_REQUESTED = "birthday_privacy_requested.";
    /** Followed by "{organisationId}.{userId}"; kept by clearAllButIntroCardVisibilityAndSelectedFilters. */
    private static final String PREFIX_INTRO_CARD_DISMISSED = "intro_card_dismissed.";
    /** Followed by "{organisationId}.{userId}"; kept by clearAllButIntroCardVisibilityAndSelectedFilters. */
    private static final String PREFIX_CALENDAR_FILTERS = "calendar_filters.";

    private final SharedPreferences preferences;
    private final Gson gson;

    public CommonStore(Context context) {
        this(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE), NetworkClient.getGsonAdapter());
    }

    public CommonStore(SharedPreferences preferences, Gson gson) {
        this.preferences = preferences;
        this.gson = gson;
    }

    /* SESSION */

    @Override
    public Token getToken() {
        return readObject(KEY_TOKEN, Token.class);
    }

    @Override
    public void setToken(Token token) {
        writeObject(KEY_TOKEN, token);
    }

    @Override
    public Date getLastLogin() {
        return readObject(KEY_LAST_LOGIN, Date.class);
    }

    @Override
    public void setLastLogin(Date lastLogin) {
        writeObject(KEY_LAST_LOGIN, lastLogin);
    }

    @Override
    public void clearAllButIntroCardVisibilityAndSelectedFilters() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (!key.startsWith(PREFIX_INTRO_CARD_DISMISSED) && !key.startsWith(PREFIX_CALENDAR_FILTERS)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /* ORGANISATION AND NETWORK */

    @Override
    public String getCurrentOrganisationId() {
        return preferences.getString(KEY_CURRENT_ORGANISATION_ID, null);
    }

    @Override
    public void setCurrentOrganisationId(String organisationId) {
        writeString(KEY_CURRENT_ORGANISATION_ID, organisationId);
    }

    @Override
    public String getCurrentNetworkId() {
        return preferences.getString(KEY_CURRENT_NETWORK_ID, null);
    }

    @Override
    public void setCurrentNetworkId(String networkId) {
        writeString(KEY_CURRENT_NETWORK_ID, networkId);
    }

    @Override
    public void clearOrganisationAndNetwork() {
        preferences.edit()
                .remove(KEY_CURRENT_ORGANISATION_ID)
                .remove(KEY_CURRENT_NETWORK_ID)
                .apply();
    }

    @Override
    public void clearNetwork() {
        preferences.edit().remove(KEY_CURRENT_NETWORK_ID).apply();
    }

    /* ONBOARDING */

    @Override
    public boolean didForgotPassword() {
        return preferences.getBoolean(KEY_DID_FORGOT_PASSWORD, false);
    }

    @Override
    public boolean getDidForgotPassword() {
        return didForgotPassword();
    }

    @Override
    public void setDidForgotPassword(boolean didForgotPassword) {
        preferences.edit().putBoolean(KEY_DID_FORGOT_PASSWORD, didForgotPassword).apply();
    }

    @Override
    public boolean shouldShowPrivacy() {
        return preferences.getBoolean(KEY_SHOW_PRIVACY, false);
    }

    @Override
    public void setShowPrivacy(boolean showPrivacy) {
        preferences.edit().putBoolean(KEY_SHOW_PRIVACY, showPrivacy).apply();
    }

    @Override
    public boolean shouldShowWalkthrough() {
        return preferences.getBoolean(KEY_SHOW_WALKTHROUGH, false);
    }

    @Override
    public void setShowWalkthrough(boolean showWalkthrough) {
        preferences.edit().putBoolean(KEY_SHOW_WALKTHROUGH, showWalkthrough).apply();
    }

    /* PROFILE COMPLETION */

    @Override
    public boolean isProfileIntoPhoneSkipped() {
        return preferences.getBoolean(KEY_PROFILE_PHONE_SKIPPED, false);
    }

    @Override
    public void setProfileIntoPhoneSkipped(boolean skipped) {
        preferences.edit().putBoolean(KEY_PROFILE_PHONE_SKIPPED, skipped).apply();
    }

    @Override
    public boolean isProfileIntoDobSkipped() {
        return preferences.getBoolean(KEY_PROFILE_DOB_SKIPPED, false);
    }

    @Override
    public void setProfileIntoDobSkipped(boolean skipped) {
        preferences.edit().putBoolean(KEY_PROFILE_DOB_SKIPPED, skipped).apply();
    }

    @Override
    public boolean isProfileIntoBioSkipped() {
        return preferences.getBoolean(KEY_PROFILE_BIO_SKIPPED, false);
    }

    @Override
    public void setProfileIntoBioSkipped(boolean skipped) {
        preferences.edit().putBoolean(KEY_PROFILE_BIO_SKIPPED, skipped).apply();
    }

    /* NOTIFICATIONS */

    @Override
    public Integer getUnseenNotificationsCount() {
        return preferences.getInt(KEY_UNSEEN_NOTIFICATIONS, 0);
    }

    @Override
    public void setUnseenNotificationsCount(Integer count) {
        preferences.edit().putInt(KEY_UNSEEN_NOTIFICATIONS, count != null ? count : 0).apply();
    }

    @Override
    public synchronized void incrementUnseenNotificationsCount() {
        setUnseenNotificationsCount(getUnseenNotificationsCount() + 1);
    }

    /* TIMELINE */

    @Override
    public boolean isIntroCardDismissed(String organisationId, String userId) {
        return preferences.getBoolean(PREFIX_INTRO_CARD_DISMISSED + organisationId + "." + userId, false);
    }

    @Override
    public void setIntroCardDismissed(String organisationId, String userId, boolean dismissed) {
        preferences.edit()
                .putBoolean(PREFIX_INTRO_CARD_DISMISSED + organisationId + "." + userId, dismissed)
                .apply();
    }

    @Override
    public String getTimelineSortFilter() {
        return preferences.getString(KEY_TIMELINE_SORT_FILTER, null);
    }

    @Override
    public void setTimelineSortFilter(String sortFilter) {
        writeString(KEY_TIMELINE_SORT_FILTER, sortFilter);
    }

    @Override
    public String getLastTimeBirthdayPrivacyRequested(String userId) {
        return preferences.getString(PREFIX_BIRTHDAY_PRIVACY_REQUESTED + userId, null);
    }

    @Override
    public void setLastTimeBirthdayPrivacyRequested(String date, String userId) {
        writeString(PREFIX_BIRTHDAY_PRIVACY_REQUESTED + userId, date);
    }

    /* CALENDAR */

    @Override
    public List<String> getSelectedCalendarFilters(String organisationId, String userId) {
        List<String> filterKeys = readObject(
                PREFIX_CALENDAR_FILTERS + organisationId + "." + userId,
                new TypeToken<ArrayList<String>>() {}.getType());
        return filterKeys != null ? filterKeys : new ArrayList<>();
    }

    @Override
    public void setSelectedCalendarFilters(String organisationId, String userId, List<String> filterKeys) {
        writeObject(PREFIX_CALENDAR_FILTERS + organisationId + "." + userId, filterKeys);
    }

    @Override
    public void clearSelectedCalendarFilters() {
        SharedPreferences.Editor editor = preferences.edit();
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith(PREFIX_CALENDAR_FILTERS)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    /* HELPERS */

    private void writeString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    /**
     * Stores the object as JSON; null removes the key.
     */
    private void writeObject(String key, Object value) {
        writeString(key, value != null ? gson.toJson(value) : null);
    }

    private <T> T readObject(String key, java.lang.reflect.Type type) {
        String json = preferences.getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            // A value written by an older format is dropped rather than crashing the app.
            preferences.edit().remove(key).apply();
            return null;
        }
    }
}
