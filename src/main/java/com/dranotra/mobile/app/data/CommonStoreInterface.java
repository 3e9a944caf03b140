package com.dranotra.mobile.app.data;

import com.dranotra.mobile.app.data.model.user.Token;

import java.util.Date;
import java.util.List;

/**
 * The app's small persistent store: the session token, the selected organisation and network, and
 * the flags and choices that must survive a restart. Everything here is kept on the device only.
 */
public interface CommonStoreInterface {

    /* SESSION */

    /**
     * The stored access and refresh token, or null when logged out.
     */
    Token getToken();

    /**
     * Stores the token; null removes it, which logs the user out.
     */
    void setToken(Token token);

    Date getLastLogin();

    void setLastLogin(Date lastLogin);

    /**
     * Clears everything except the dismissed intro cards and the selected calendar filters, which
     * are kept per organisation and user across logins.
     */
    void clearAllButIntroCardVisibilityAndSelectedFilters();

    /* ORGANISATION AND NETWORK */

    String getCurrentOrganisationId();

    void setCurrentOrganisationId(String organisationId);

    String getCurrentNetworkId();

    void setCurrentNetworkId(String networkId);

    /**
     * Forgets both the selected organisation and the selected network.
     */
    void clearOrganisationAndNetwork();

    /**
     * Forgets only the selected network.
     */
    void clearNetwork();

    /* ONBOARDING */

    /**
     * True after a password reset was requested or a temporary password was used, until a new
     * password is set; the onboarding's password page is shown while it is true.
     */
    boolean didForgotPassword();

    /**
     * Same as {@link #didForgotPassword()}; with the setter it forms the property Kotlin callers
     * write as {@code commonStore.didForgotPassword = true}.
     */
    boolean getDidForgotPassword();

    void setDidForgotPassword(boolean didForgotPassword);

    boolean shouldShowPrivacy();

    void setShowPrivacy(boolean showPrivacy);

    boolean shouldShowWalkthrough();

    void setShowWalkthrough(boolean showWalkthrough);

    /* PROFILE COMPLETION (skipped prompts) */

    boolean isProfileIntoPhoneSkipped();

    void setProfileIntoPhoneSkipped(boolean skipped);

    boolean isProfileIntoDobSkipped();

    void setProfileIntoDobSkipped(boolean skipped);

    boolean isProfileIntoBioSkipped();

    void setProfileIntoBioSkipped(boolean skipped);

    /* NOTIFICATIONS */

    /**
     * The unseen activities count shown on the bell; never null (0 when unknown).
     */
    Integer getUnseenNotificationsCount();

    /**
     * Stores the unseen activities count; null is stored as 0.
     */
    void setUnseenNotificationsCount(Integer count);

    void incrementUnseenNotificationsCount();

    /* TIMELINE */

    boolean isIntroCardDismissed(String organisationId, String userId);

    void setIntroCardDismissed(String organisationId, String userId, boolean dismissed);

    /**
     * The chosen feed sort, as the name of a {@code FeedHeaderItem.Filter} constant, or null when the
     * user never chose one (the server default, last created, applies).
     */
    String getTimelineSortFilter();

    void setTimelineSortFilter(String sortFilter);

    /**
     * The date (as text) on which the birthday privacy question was last put to the user, or null.
     */
    String getLastTimeBirthdayPrivacyRequested(String userId);

    /**
     * Stores the date (as text) on which the birthday privacy question was put to the user.
     *
     * @param date   the date text
     * @param userId the user it was asked of, the key that {@link #getLastTimeBirthdayPrivacyRequested} reads
     */
    void setLastTimeBirthdayPrivacyRequested(String date, String userId);

    /* CALENDAR */

    /**
     * The calendar filter keys selected by this user in this organisation; empty when none.
     */
    List<String> getSelectedCalendarFilters(String organisationId, String userId);

    void setSelectedCalendarFilters(String organisationId, String userId, List<String> filterKeys);

    /**
     * Removes the stored calendar filter selections of every organisation and user.
     */
    void clearSelectedCalendarFilters();
}
