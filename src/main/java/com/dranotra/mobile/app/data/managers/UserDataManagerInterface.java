/*
 * Declares what the app's screens call for everything tied to the signed-in user, so callers
 * depend on this contract and not on one implementation. Remote work returns RxJava Single or
 * Observable results that callers subscribe to. Getters such as getCurrentUser, getChannels and
 * getCurrentOrganisation, and every feature check, return plain values straight away. The store
 * and clear methods set or reset which organisation and network are current, and
 * currentOrganisationScope can restore the organisation when none is held in memory.
 */
package com.dranotra.mobile.app.data.managers;

import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest;
import com.dranotra.mobile.app.data.model.birthday.BirthdayModel;
import com.dranotra.mobile.app.data.model.common.SingleResponse;
import com.dranotra.mobile.app.data.model.common.SuccessResponse;
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction;
import com.dranotra.mobile.app.data.model.status_settings.PresetUserStatusSetting;
import com.dranotra.mobile.app.data.model.timeline.Channel;
import com.dranotra.mobile.app.data.model.timeline.NotificationBadgeResponse;
import com.dranotra.mobile.app.data.model.timeline.NotificationResponse;
import com.dranotra.mobile.app.data.model.user.Authorize;
import com.dranotra.mobile.app.data.model.user.Function;
import com.dranotra.mobile.app.data.model.user.Language;
import com.dranotra.mobile.app.data.model.user.Network;
import com.dranotra.mobile.app.data.model.user.NotificationSchedule;
import com.dranotra.mobile.app.data.model.user.NotificationStatus;
import com.dranotra.mobile.app.data.model.user.Organisation;
import com.dranotra.mobile.app.data.model.user.PauseNotificationsDTO;
import com.dranotra.mobile.app.data.model.user.PhoneNumber;
import com.dranotra.mobile.app.data.model.user.Teams;
import com.dranotra.mobile.app.data.model.user.User;
import com.dranotra.mobile.app.data.model.user.UserBody;
import com.dranotra.mobile.app.data.model.user.UserStatus;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * The signed-in user's session: login, the organisations, networks, teams and channels in reach,
 * the current organisation and network, the user's profile and settings, notifications, access
 * requests and the feature checks of the current organisation and network.
 */
public interface UserDataManagerInterface {

    /* SESSION */

    boolean isLoggedIn();

    /**
     * Returns an Observable, like the other profile and session calls here, so it may emit more
     * than once by type. The Single methods emit exactly one value or one error.
     */
    Observable<Authorize> login(String username, String password);

    Observable<SuccessResponse> requestNewPassword(String email);

    /* ORGANISATIONS, NETWORKS, TEAMS, CHANNELS */

    Single<List<Organisation>> fetchOrganisations();

    Single<List<Network>> fetchNetworks(String organisationId);

    Single<Organisation> fetchOrganisationDetails(String organisationId);

    Single<Network> fetchNetworkDetails(String networkId);

    Single<List<Function>> fetchFunctions(String organisationId);

    /**
     * Takes no cache flag, so the implementation decides whether this result replaces the cached
     * teams. Call the three-argument overload to choose explicitly.
     */
    Single<List<Teams>> fetchTeams(String organisationId, String functionId);

    /**
     * Only with useCache true does the result replace the cached teams.
     */
    Single<List<Teams>> fetchTeams(String organisationId, String functionId, Boolean useCache);

    /**
     * Takes no cache flag, like the two-argument fetchTeams, so the implementation decides whether
     * the cached channels are replaced. Use the overload below to control it.
     */
    Single<List<Channel>> fetchChannels(String networkId);

    /**
     * Only with useCache true does the result replace the cached channels.
     */
    Single<List<Channel>> fetchChannels(String networkId, Boolean useCache);

    List<Channel> getChannels();

    Channel getChannel(String channelId);

    Organisation getCurrentOrganisation();

    String getFirstValidOrganisationId();

    String getFirstValidNetworkId();

    /**
     * Resets both the current organisation and the current network together.
     * storeCurrentOrganisation and storeCurrentNetwork set them again, one each.
     */
    void clearCurrentOrganisationAndNetwork();

    void clearCache();

    void storeCurrentNetwork(Network network);

    void storeCurrentOrganisation(Organisation organisation);

    /**
     * The current organisation, restored from the stored id or the first organisation when none
     * is set in memory.
     */
    Organisation currentOrganisationScope();

    Organisation getOrganisationById(String organisationId);

    Teams retrieveTeam(String teamId);

    Network getNetworkById(String networkID);

    /* USERS AND PROFILE */

    Single<User> fetchCurrentUser(String organisationId);

    User getCurrentUser();

    Observable<User> fetchUser(String userId, Boolean expand);

    Observable<User> updateProfile(String firstName, String lastName);

    Observable<User> updatePassword(String password);

    Observable<User> updateProfilePicture(File file);

    Observable<User> updateUserSettings(UserBody userBody);

    Observable<User> updateLanguage(Language language);

    Observable<User> updateTranslationLanguage(Language language);

    Observable<User> updateUserTimeZone(String timeZone);

    Single<List<Language>> fetchLanguages();

    Observable<SingleResponse<User>> acceptPrivacyPolicy();

    Single<List<PhoneNumber>> fetchDialCodes();

    Single<List<PresetUserStatusSetting>> fetchAvailableStatus();

    Single<UserStatus> updateUserStatus(String emoji, String text, Date expiresAt);

    Single<SuccessResponse> clearUserStatus();

    Date getLastTimeBirthdayPrivacyRequestedDate();

    /**
     * Takes the date as text, although the getter above returns a Date. Callers must pass it in
     * whatever format the implementation reads back.
     */
    void setLastTimeBirthdayPrivacyRequestedDate(String requestedDate);

    /**
     * The Boolean parameters across this interface are boxed, so null compiles for them. How null
     * is handled is not fixed by this contract.
     */
    Observable<List<BirthdayModel>> fetchAllBirthdays(String networkId, Boolean loadNetworkBirthdays);

    Single<List<EmojiReaction>> fetchAndStoreAvailableEmojiReactions();

    /* ACCESS REQUESTS AND INVITES */

    Single<List<UserAccessRequest>> fetchAccessRequests(Boolean hasToUseCache);

    Single<SuccessResponse> approveAccessRequests(String accessRequestId);

    Single<SuccessResponse> rejectAccessRequests(String accessRequestId);

    /**
     * Returns a boxed Integer. Assigning it to an int unboxes it, which throws
     * NullPointerException if an implementation returns null. The same holds for
     * getNewMoreBadgeCount.
     */
    Integer getNewAccessRequestsCount();

    Integer getNewMoreBadgeCount();

    /**
     * Argument order needs care: several neighbouring parameters share a type, such as the name
     * and email Strings or startDate, endDate and birthday. Swapped values would still compile.
     */
    Single<SuccessResponse> inviteUser(String networkId, String firstName, String familyName,
            String email, List<String> teamsIds, Date startDate, String jobTitle,
            String jobDescription, Date endDate, String teamDescription,
            Boolean emailNotifications, Date birthday);

    /* NOTIFICATIONS */

    Single<User> updateUserSystemNotificationsStatus(Boolean isEnabled);

    Single<NotificationSchedule> fetchNotificationSchedule();

    Single<NotificationSchedule> updateNotificationSchedule(NotificationSchedule schedule);

    Single<NotificationStatus> fetchNotificationStatus();

    /**
     * Takes a Date, unlike pauseNotificationSchedule, which takes no argument. The two also return
     * different types.
     */
    Single<PauseNotificationsDTO> pauseNotifications(Date until);

    Single<SuccessResponse> pauseNotificationSchedule();

    Observable<NotificationResponse> loadNotifications(String cursor, String status,
            Boolean filterByPriority);

    Single<SuccessResponse> markAllNotificationsRead();

    Single<SuccessResponse> markNotificationRead(String notificationId);

    Single<SuccessResponse> markNotificationUnread(String notificationId);

    Single<SuccessResponse> deleteNotification(String notificationId);

    /**
     * Emits true once the server has marked every activity as seen.
     */
    Observable<Boolean> clearNotificationCount();

    Single<NotificationBadgeResponse> fetchNotificationCount();

    /* FEATURES */

    boolean hasIntegrationAndIsAuthenticated();

    boolean hasIntegrationAndShouldAuthenticated();

    boolean hasPMTIntegration();

    boolean hasExternalSchedule();

    boolean hasSchedule();

    boolean hasFlexchange();

    boolean canReviewExchangesInCurrentOrganisation();

    boolean hasOnboarding();

    boolean hasLearning();

    boolean hasChatEnabled();

    /**
     * Like every feature check in this block, it returns a primitive boolean, so it always yields
     * true or false and never null.
     */
    boolean canPostInEventTimeline();
}
