/*
 * Wraps ApiService calls for login, organisations, networks, profile, status, notifications and
 * birthdays, and keeps the results in memory. Many results are cached in fields inside the Rx map
 * callbacks, so a cache changes only when the returned stream is subscribed to and the request
 * succeeds. The login token and the current organisation and network ids are written to
 * commonStore, while the objects themselves live in fields here. Expected call order: login, then
 * fetchOrganisations, then storeCurrentOrganisation or currentOrganisationScope. Most later
 * methods call currentOrganisation.getId(), and the profile updates change currentUser, which only
 * fetchCurrentUser sets.
 */
package com.dranotra.mobile.app.data.managers;

import com.dranotra.mobile.app.R;
import com.dranotra.mobile.app.data.ApiService;
import com.dranotra.mobile.app.data.CommonStoreInterface;
import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest;
import com.dranotra.mobile.app.data.model.birthday.BirthdayDataEntity;
import com.dranotra.mobile.app.data.model.birthday.BirthdayModel;
import com.dranotra.mobile.app.data.model.birthday.BirthdayStoreImpl;
import com.dranotra.mobile.app.data.model.birthday.BirthdayStoreUsecase;
import com.dranotra.mobile.app.data.model.common.ArrayResponse;
import com.dranotra.mobile.app.data.model.common.PostClearNotificationsRequest;
import com.dranotra.mobile.app.data.model.common.SingleResponse;
import com.dranotra.mobile.app.data.model.common.SuccessResponse;
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction;
import com.dranotra.mobile.app.data.model.network_status.Info;
import com.dranotra.mobile.app.data.model.network_status.LocalisedUrl;
import com.dranotra.mobile.app.data.model.organisation.Integration;
import com.dranotra.mobile.app.data.model.status_settings.PresetUserStatusSetting;
import com.dranotra.mobile.app.data.model.timeline.Channel;
import com.dranotra.mobile.app.data.model.timeline.NotificationBadgeResponse;
import com.dranotra.mobile.app.data.model.timeline.NotificationResponse;
import com.dranotra.mobile.app.data.model.user.Authorize;
import com.dranotra.mobile.app.data.model.user.DeviceNotificationsEnabledDTO;
import com.dranotra.mobile.app.data.model.user.Function;
import com.dranotra.mobile.app.data.model.user.InviteUserDTO;
import com.dranotra.mobile.app.data.model.user.Language;
import com.dranotra.mobile.app.data.model.user.LanguagePut;
import com.dranotra.mobile.app.data.model.user.Network;
import com.dranotra.mobile.app.data.model.user.NotificationSchedule;
import com.dranotra.mobile.app.data.model.user.NotificationStatus;
import com.dranotra.mobile.app.data.model.user.Organisation;
import com.dranotra.mobile.app.data.model.user.PauseNotificationsDTO;
import com.dranotra.mobile.app.data.model.user.PhoneNumber;
import com.dranotra.mobile.app.data.model.user.Teams;
import com.dranotra.mobile.app.data.model.user.Token;
import com.dranotra.mobile.app.data.model.user.TranslationLanguagePut;
import com.dranotra.mobile.app.data.model.user.User;
import com.dranotra.mobile.app.data.model.user.UserBioDTO;
import com.dranotra.mobile.app.data.model.user.UserBody;
import com.dranotra.mobile.app.data.model.user.UserFirstLastNamesDTO;
import com.dranotra.mobile.app.data.model.user.UserPasswordDTO;
import com.dranotra.mobile.app.data.model.user.UserPrivacyDTO;
import com.dranotra.mobile.app.data.model.user.UserStatus;
import com.dranotra.mobile.app.data.model.user.UserStatusDTO;
import com.dranotra.mobile.app.data.model.user.UserTimeZoneDTO;
import com.dranotra.mobile.app.data.util.DateHelper;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Its state is held in plain fields with no locking, and those fields are assigned from map
 * callbacks on whatever thread the caller subscribes on.
 */
public class UserDataManager implements UserDataManagerInterface {

  /**
   * Static, so every instance shares it, and fetchAvailableStatus hands out this same list object,
   * so a change made to it by any caller is seen by later calls. Each entry pairs an emoji string
   * and a string resource with further settings that are passed through as written.
   */
  private static List<PresetUserStatusSetting> statusPresets =
      new ArrayList<PresetUserStatusSetting>(Arrays.asList(
          new PresetUserStatusSetting("\uD83D\uDDD3", R.string.status_in_a_meeting_label, 3600,
              false, false, false),
          new PresetUserStatusSetting("\uD83E\uDDB7", R.string.status_dentist_label, 3600, false,
              false, false), new PresetUserStatusSetting("\uD83C\uDFEB",
              R.string.status_study_label, 0, true, false, false),
          new PresetUserStatusSetting("\uD83E\uDD74", R.string.status_sick_label, 0, true, false,
              false), new PresetUserStatusSetting("\uD83C\uDF34",
              R.string.status_vacation_label, -1, false, false, false)));
  /**
   * Both collaborators come from the constructor; commonStore holds what must outlive this object,
   * such as the token, selected ids and the unseen-notification count.
   */
  private final ApiService networkClient;
  private final CommonStoreInterface commonStore;
  /**
   * Created here rather than injected; it holds birthday models per network id for
   * fetchAllBirthdays.
   */
  private final BirthdayStoreUsecase birthdayStore = new BirthdayStoreImpl();
  /**
   * It and the four URL lists below stay null until saveInfo runs, and the localised getters then
   * return null.
   */
  private String bookSalesMeetingURL;
  private List<LocalisedUrl> privacyPoliciesURLs;
  private List<LocalisedUrl> intercomPortalsURLs;
  private List<LocalisedUrl> surveyAnonymousURLs;
  private List<LocalisedUrl> formsAnonymousURLs;
  /**
   * These five public lists are replaced wholesale by their fetch methods and emptied in place by
   * clearCache.
   */
  public List<Organisation> currentOrganisations = new ArrayList<>();
  public List<Network> currentNetworks = new ArrayList<>();
  public List<Function> currentFunctions = new ArrayList<>();
  public List<Teams> currentTeams = new ArrayList<>();
  public List<Channel> currentChannels = new ArrayList<>();
  /**
   * Set only by fetchCurrentUser; the profile, status and settings updates dereference it without
   * a null check, so they need that fetch first.
   */
  private User currentUser;
  /**
   * Set through storeCurrentOrganisation and storeCurrentNetwork, which also persist the id; both
   * clear methods null them in memory only.
   */
  private Organisation currentOrganisation;
  private Network currentNetwork;
  /**
   * Dial-code cache; fetchDialCodes treats an empty list the same as no cache.
   */
  private List<PhoneNumber> phoneNumbers;
  private List<UserAccessRequest> accessRequests = new ArrayList<>();
  /**
   * Pending access-request counter that backs both badge getters; it is reset by
   * fetchAccessRequests and fetchNotificationCount and lowered by approve and reject.
   */
  private Integer newAccessRequestsCount = 0;
  private List<EmojiReaction> availableEmojiReactions = new ArrayList<>();

  public UserDataManager(ApiService networkClient, CommonStoreInterface commonStore) {
    this.networkClient = networkClient;
    this.commonStore = commonStore;
  }

  /**
   * Needs info.getLinks() to be non-null; each call overwrites all five link fields, including
   * with null values from the response.
   */
  public void saveInfo(Info info) {
    bookSalesMeetingURL = info.getLinks().getBookSalesMeeting();
    privacyPoliciesURLs = info.getLinks().getPrivacyPolicies();
    intercomPortalsURLs = info.getLinks().getIntercomPortals();
    surveyAnonymousURLs = info.getLinks().getSurveyAnonymousArticles();
    formsAnonymousURLs = info.getLinks().getFormsAnonymousArticles();
  }

  public String getBookSalesMeetingURL() {
    return bookSalesMeetingURL;
  }

  /**
   * This getter and the three below resolve through getLocalisedURL, so each returns null before
   * saveInfo or when no locale matches.
   */
  public String getPrivacyPolicyURL() {
    return getLocalisedURL(privacyPoliciesURLs);
  }

  public String getIntercomPortalURL() {
    return getLocalisedURL(intercomPortalsURLs);
  }

  public String getAnonymousSurveyURL() {
    return getLocalisedURL(surveyAnonymousURLs);
  }

  public String getAnonymousFormURL() {
    return getLocalisedURL(formsAnonymousURLs);
  }

  // Prefers the user's language, then falls back to the phone language ("nl" or "en").
  private String getLocalisedURL(List<LocalisedUrl> urls) {
    if (urls == null) {
      return null;
    }
    // Example: user locale "de" on a phone set to "fr" makes the first loop look for "de" and the
    // second for "en". With no user locale on an "nl" phone, both loops look for "nl", because
    // getCurrentLanguageLocale already applies the same phone fallback.
    String currentLanguageLocale = getCurrentLanguageLocale();
    String currentPhoneLanguage = Locale.getDefault().getLanguage();
    String defaultLocale = "nl";
    if (!currentPhoneLanguage.equals("nl")) {
      defaultLocale = "en";
    }
    // The first entry whose locale matches wins; every entry's getLocale() must be non-null or
    // equals throws.
    for (LocalisedUrl localisedUrl : urls) {
      if (localisedUrl.getLocale().equals(currentLanguageLocale)) {
        return localisedUrl.getUrl();
      }
    }
    for (LocalisedUrl localisedUrl : urls) {
      if (localisedUrl.getLocale().equals(defaultLocale)) {
        return localisedUrl.getUrl();
      }
    }
    return null;
  }

  /**
   * Never returns null: the current user's language locale when present, otherwise "nl" for an
   * "nl" phone and "en" for any other phone language.
   */
  private String getCurrentLanguageLocale() {
    String currentLanguageLocale = null;
    if (currentUser != null && currentUser.language != null) {
      currentLanguageLocale = currentUser.language.getLocale();
    }
    if (currentLanguageLocale == null) {
      String currentPhoneLanguage = Locale.getDefault().getLanguage();
      currentLanguageLocale = "en";
      if (currentPhoneLanguage.equals("nl")) {
        currentLanguageLocale = "nl";
      }
    }
    return currentLanguageLocale;
  }

  @Override
  public boolean isLoggedIn() {
    // Only checks that a token is stored; its age or validity is not checked.
    return commonStore.getToken() != null;
  }

  @Override
  public Observable<Authorize> login(String username, String password) {
    // The token and stored data are cleared before the request, so a failed or rejected login
    // leaves the app logged out.
    commonStore.setToken(null);
    commonStore.clearAllButIntroCardVisibilityAndSelectedFilters();
    return authorize(username, password);
  }

  private Observable<Authorize> authorize(String username, String password) {
    return networkClient.authorize(username, password).map(response -> {
      // The token is stored only when both strings are non-empty; otherwise the response is still
      // returned, but isLoggedIn stays false. A null token string would throw here.
      if (response.getData().accessToken.length() > 0
          && response.getData().refreshToken.length() > 0) {
        Token token = new Token(response.getData().accessToken, response.getData().refreshToken);
        commonStore.setToken(token);
        commonStore.setLastLogin(response.getData().lastLogin);
      }
      return response.getData();
    });
  }

  @Override
  public Single<List<Organisation>> fetchOrganisations() {
    // Replaces currentOrganisations, which getFirstValidOrganisationId, switchOrganization and
    // currentOrganisationScope then read.
    return networkClient.fetchOrganisations().map(response -> {
      currentOrganisations = response.getData();
      return response.getData();
    });
  }

  @Override
  public Single<List<Network>> fetchNetworks(String organisationId) {
    // Replaces currentNetworks; fetchNetworkDetails and getFirstValidNetworkId read it afterwards.
    return networkClient.fetchNetworks(organisationId).map(response -> {
      currentNetworks = response.getData();
      return response.getData();
    });
  }

  @Override
  public Single<Organisation> fetchOrganisationDetails(String organisationId) {
    // Not cached and does not change currentOrganisation.
    return networkClient.fetchOrganisationDetails(organisationId).map(response -> response.getData());
  }

  /**
   * A stored current network is returned when its id matches networkId. Then the cached
   * list is searched by id. Only after that does it go to the network, and that path needs
   * currentOrganisation to be set.
   */
  @Override
  public Single<Network> fetchNetworkDetails(String networkId) {
    if (currentNetwork != null && currentNetwork.getId().equals(networkId)) {
      return Single.just(currentNetwork);
    }
    if (!currentNetworks.isEmpty()) {
      for (Network network : currentNetworks) {
        if (network.getId().equals(networkId)) {
          return Single.just(network);
        }
      }
    }
    // Reached only when both cache checks miss; a null currentOrganisation throws here.
    return networkClient.fetchNetworkDetails(currentOrganisation.getId(), networkId)
        .map(response -> response.getData());
  }

  @Override
  public Single<User> fetchCurrentUser(String organisationId) {
    // Stores the user in currentUser, which the localised URL lookup and all the profile updates
    // read.
    return networkClient.fetchCurrentUser(organisationId, null).map(response -> {
      currentUser = response.getData();
      return response.getData();
    });
  }

  @Override
  public Single<List<Function>> fetchFunctions(String organisationId) {
    return networkClient.fetchFunctions(organisationId).map(response -> {
      currentFunctions = response.getData();
      return response.getData();
    });
  }

  @Override
  public Single<List<Teams>> fetchTeams(String organisationId, String functionId) {
    return networkClient.fetchTeams(organisationId, functionId).map(response -> {
      currentTeams = response.getData();
      return response.getData();
    });
  }

  @Override
  public Single<List<Teams>> fetchTeams(String organisationId, String functionId, Boolean useCache){
    // useCache is unboxed, so it must be non-null; when false the result is returned without
    // touching currentTeams.
    return networkClient.fetchTeams(organisationId, functionId).map(response -> {
      if(useCache){
        currentTeams = response.getData();
      }
      return response.getData();
    });
  }

  @Override
  public Single<List<Channel>> fetchChannels(String networkId) {
    return networkClient.fetchChannels(networkId).map(response -> {
      currentChannels = response.getData();
      return response.getData();
    });
  }

  @Override
  public Single<List<Channel>> fetchChannels(String networkId, Boolean useCache) {
    // Same rule as the fetchTeams overload: a false useCache returns the channels but leaves
    // currentChannels, and so getChannel, unchanged.
    return networkClient.fetchChannels(networkId).map(response -> {
      if(useCache){
        currentChannels = response.getData();
      }
      return response.getData();
    });
  }

  @Override
  public List<Channel> getChannels() {
    return currentChannels;
  }

  @Override
  public Observable<SuccessResponse> requestNewPassword(String email) {
    return networkClient.requestNewPassword(email);
  }

  @Override
  public Observable<User> fetchUser(String userId, Boolean expand) {
    // Needs currentOrganisation; the result is not cached.
    return networkClient.getUser(currentOrganisation.getId(), userId, expand).map(user -> user.getData());
  }

  @Override
  public Channel getChannel(String channelId) {
    // Searches only the cached channels, so it returns null until fetchChannels has stored them;
    // every cached channel needs a non-null id.
    for (Channel channel : getChannels()) {
      if (channel.id.equals(channelId)) {
        return channel;
      }
    }
    return null;
  }

  @Override
  public Observable<User> updateProfile(String firstName, String lastName) {
    // Only the three name fields are copied from the response into currentUser; the rest of the
    // local user is left as it was.
    return networkClient
        .updateProfile(currentOrganisation.getId(), new UserFirstLastNamesDTO(firstName, lastName))
        .map(response -> {
          currentUser.setFirstName(response.getData().getFirstName());
          currentUser.setLastName(response.getData().getLastName());
          currentUser.setFullName(response.getData().getFullName());
          return response.getData();
        });
  }

  public Observable<User> updateProfile(String bio) {
    return networkClient.updateProfile(currentOrganisation.getId(), new UserBioDTO(bio))
        .map(response -> {
          currentUser.setBio(response.getData().getBio());
          return response.getData();
        });
  }

  @Override
  public Observable<User> updatePassword(String password) {
    // Changes no local state; the password goes through the same profile endpoint as the other
    // updates.
    return networkClient.updateProfile(currentOrganisation.getId(), new UserPasswordDTO(password))
        .map(user -> user.getData());
  }

  @Override
  public Observable<User> updateProfilePicture(File file) {
    // The file is always labelled image/jpeg and sent in the form field "image", whatever its real
    // format.
    RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);

    MultipartBody.Part part =
        MultipartBody.Part.createFormData("image", file.getName(), requestFile);

    return networkClient.updateProfilePicture(part).map(response -> {
      User data = response.getData();
      // A null payload leaves currentUser unchanged and is passed on to the caller.
      if (data != null) {
        currentUser.setProfileImageUrl(data.getProfileImageUrl());
      }

      return data;
    });
  }

  @Override
  public Organisation getCurrentOrganisation() {
    return currentOrganisation;
  }

  public Network getCurrentNetwork() {
    return currentNetwork;
  }

  public void switchOrganization(String organisationId) {
    // This runs before the search, so it runs even when no organisation matches; in that case
    // currentOrganisation in memory is not replaced.
    commonStore.clearOrganisationAndNetwork();
    for (Organisation aOrganisation : currentOrganisations) {
      if (aOrganisation.getId().equals(organisationId)) {
        storeCurrentOrganisation(aOrganisation);
        break;
      }
    }
  }

  @Override
  public String getFirstValidOrganisationId() {
    // Returns the first organisation, in list order, whose trial has not expired; null when all
    // have expired or the list is empty.
    for (Organisation aOrganisation : currentOrganisations) {
      if (!aOrganisation.isTrialExpired()) {
        return aOrganisation.getId();
      }
    }
    return null;
  }

  @Override
  public String getFirstValidNetworkId() {
    // Example: networks [A non-member, B member] gives B, and [A, B] with no membership gives A.
    // Null is returned only for an empty list.
    for (Network aNetwork : currentNetworks) {
      if (aNetwork.userIsMember()) {
        return aNetwork.getId();
      }
    }
    if(!currentNetworks.isEmpty()){
      return currentNetworks.get(0).getId();
    }
    return null;
  }

  @Override
  public Single<List<PhoneNumber>> fetchDialCodes() {
    // Returns the cached list only when it has entries, so an empty server response is fetched
    // again on the next call.
    if (phoneNumbers != null && phoneNumbers.size() > 0) {
      return Single.just(phoneNumbers);
    }
    return networkClient.fetchPhoneNumbers().map(response -> {
      phoneNumbers = response.getData();
      return response.getData();
    });
  }

  @Override
  public Single<List<UserAccessRequest>> fetchAccessRequests(Boolean hasToUseCache) {
    // True returns the cached list as it is, even when it is empty or never loaded; false
    // refreshes it and resets the counter to the new size. The flag must be non-null.
    if (hasToUseCache) {
      return Single.just(accessRequests);
    }
    return networkClient.fetchAccessRequests(currentOrganisation.getId()).map(response -> {
      accessRequests = response.getData();
      newAccessRequestsCount = accessRequests.size();
      return response.getData();
    });
  }

  @Override
  public Single<SuccessResponse> approveAccessRequests(String accessRequestId) {
    return networkClient.approveAccessRequests(currentOrganisation.getId(), accessRequestId)
        .map(response -> {
          // Each successful approval lowers the counter by one, while the cached accessRequests
          // list keeps the handled entry.
          newAccessRequestsCount = newAccessRequestsCount - 1;
          return response;
        });
  }

  @Override
  public Single<SuccessResponse> rejectAccessRequests(String accessRequestId) {
    return networkClient.rejectAccessRequests(currentOrganisation.getId(), accessRequestId)
        .map(response -> {
          newAccessRequestsCount = newAccessRequestsCount - 1;
          return response;
        });
  }

  @Override
  public Integer getNewAccessRequestsCount() {
    return newAccessRequestsCount;
  }

  @Override
  public Integer getNewMoreBadgeCount() {
    // The More badge shows the same access-request counter.
    return newAccessRequestsCount;
  }

  @Override
  public Single<List<EmojiReaction>> fetchAndStoreAvailableEmojiReactions() {
    return networkClient.getReactions().map(response -> {
      availableEmojiReactions = response.getItems();
      return response.getItems();
    });
  }

  @Override
  public Single<SuccessResponse> inviteUser(String networkId, String firstName, String familyName,
      String email, List<String> teamsIds, Date startDate, String jobTitle, String jobDescription,
      Date endDate, String teamDescription, Boolean emailNotifications, Date birthday) {
    // Each date is formatted with DATE_FORMAT, and null dates stay null. The DTO takes
    // jobDescription before jobTitle, the reverse of this method's parameter order.
    InviteUserDTO inviteUserDTO = new InviteUserDTO(firstName, familyName, email, teamsIds,
        startDate != null ? DateHelper.INSTANCE.getFormattedDate(startDate,
            DateHelper.INSTANCE.getDATE_FORMAT()) : null, endDate != null
        ? DateHelper.INSTANCE.getFormattedDate(endDate, DateHelper.INSTANCE.getDATE_FORMAT())
        : null, jobDescription, jobTitle, teamDescription, emailNotifications, birthday != null
        ? DateHelper.INSTANCE.getFormattedDate(birthday, DateHelper.INSTANCE.getDATE_FORMAT())
        : null);
    return networkClient.inviteUserToNetwork(networkId, inviteUserDTO);
  }

  @Override
  public Single<List<PresetUserStatusSetting>> fetchAvailableStatus() {
    // No request is made: the static presets are wrapped as they are.
    return Single.just(statusPresets);
  }

  @Override
  public Single<UserStatus> updateUserStatus(String emoji, String text, Date expiresAt) {
    return networkClient
        .updateUserStatus(currentOrganisation.getId(),
            new UserStatusDTO(new UserStatus(emoji, text, expiresAt))).map(response -> {
          // The local status is updated only when both the response and currentUser have a
          // membership; otherwise the mapped value stays null.
          UserStatus userStatus = null;
          if (response.getData().membership != null && currentUser.membership != null) {
            userStatus = response.getData().membership.getStatus();
            currentUser.membership.setStatus(userStatus);
          }
          return userStatus;
        });
  }

  @Override
  public Single<SuccessResponse> clearUserStatus() {
    // A null status in the DTO asks for the status to be cleared. The success flag reports only
    // whether both memberships were present to copy the new status, not anything else in the
    // response.
    return networkClient.updateUserStatus(currentOrganisation.getId(), new UserStatusDTO(null))
        .map(response -> {
          SuccessResponse success = new SuccessResponse();
          if (response.getData().membership != null && currentUser.membership != null) {
            UserStatus userStatus = response.getData().membership.getStatus();
            currentUser.membership.setStatus(userStatus);
            success.setSuccess(true);
          } else {
            success.setSuccess(false);
          }
          return success;
        });
  }

  @Override
  public Single<User> updateUserSystemNotificationsStatus(Boolean isEnabled) {
    return networkClient.updateDeviceNotificationsStatus(currentOrganisation.getId(),
        new DeviceNotificationsEnabledDTO(isEnabled)).map(response -> {
      // Needs membership on both currentUser and the response, and returns the cached currentUser
      // rather than the response user.
      currentUser.membership.setNotificationStatus(
          response.getData().membership.getNotificationStatus());
      return currentUser;
    });
  }

  @Override
  public Single<NotificationSchedule> fetchNotificationSchedule() {
    return networkClient.fetchNotificationSchedule(currentOrganisation.getId())
        .map(response -> response.getData());
  }

  @Override
  public Single<NotificationSchedule> updateNotificationSchedule(NotificationSchedule schedule) {
    return networkClient.updateNotificationSchedule(currentOrganisation.getId(), schedule)
        .map(response -> response.getData());
  }

  @Override
  public Single<NotificationStatus> fetchNotificationStatus() {
    // A notification status already on the membership is returned without a request; currentUser
    // and its membership must be set.
    if(currentUser.membership.getNotificationStatus() != null){
      return Single.just(currentUser.membership.getNotificationStatus());
    }
    return networkClient.fetchNotificationStatus(currentOrganisation.getId())
        .map(response -> response.getData());
  }

  @Override
  public Single<PauseNotificationsDTO> pauseNotifications(Date until) {
    return networkClient
        .pauseNotifications(currentOrganisation.getId(), new PauseNotificationsDTO(until, null))
        .map(response -> response.getData());
  }

  @Override
  public Single<SuccessResponse> pauseNotificationSchedule() {
    return networkClient.pauseNotificationSchedule(currentOrganisation.getId());
  }

  public List<EmojiReaction> getAvailableEmojiReactions() {
    return availableEmojiReactions;
  }

  public boolean isExpiredOrganisation(String organisationId) {
    // Falls back to the first organisation when no id matches, so an unknown id reports that
    // organisation's trial state, and an empty list makes get(0) throw.
    Organisation organisation = currentOrganisations.get(0);
    for (Organisation i : currentOrganisations) {
      if (i.getId().equals(organisationId)) {
        organisation = i;
        break;
      }
    }
    return organisation.isTrialExpired();
  }

  public boolean hasNonExpiredOrganisations() {
    boolean hasNonExpired = false;
    for (Organisation i : currentOrganisations) {
      if (!i.isTrialExpired()) {
        hasNonExpired = true;
        break;
      }
    }
    return hasNonExpired;
  }

  @Override
  public void clearCurrentOrganisationAndNetwork(){
    // Only the in-memory references are cleared; the ids in commonStore are left untouched.
    currentOrganisation = null;
    currentNetwork = null;
  }

  @Override
  public void clearCache(){
    // Clears the five lists in place and the two current objects, while currentUser, phoneNumbers,
    // accessRequests and the counter are kept.
    currentOrganisations.clear();
    currentNetworks.clear();
    currentFunctions.clear();
    currentTeams.clear();
    currentChannels.clear();
    currentOrganisation = null;
    currentNetwork = null;
  }

  @Override
  public User getCurrentUser(){
    return currentUser;
  }

  public boolean isChannelModerator(String channelId) {
    boolean isModerator = false;
    for (Channel channel : currentChannels) {
      if (channel.id.equals(channelId) && channel.settings.isModerator) {
        isModerator = true;
        break;
      }
    }
    return isModerator;
  }

  @Override
  public void storeCurrentNetwork(Network network){
    // The id is persisted first, so currentOrganisationScope can later restore the organisation
    // from the store.
    commonStore.setCurrentNetworkId(network.getId());
    currentNetwork = network;
  }

  @Override
  public void storeCurrentOrganisation(Organisation organisation){
    commonStore.setCurrentOrganisationId(organisation.getId());
    currentOrganisation = organisation;
  }

  @Override
  public Organisation currentOrganisationScope(){
    // Restores the current organisation lazily. Example: a stored id "b" with cached [a, b]
    // selects b; a stored id missing from the list, or no stored id, selects a. An empty list
    // returns null, and callers that call getId() on it then throw.
    String currentOrganisationID = commonStore.getCurrentOrganisationId();
    if(currentOrganisation == null){
      if(currentOrganisationID != null){
        for (Organisation organisation : currentOrganisations){
          if(organisation.getId().equals(currentOrganisationID)){
            storeCurrentOrganisation(organisation);
            break;
          }
        }
      }
      if(currentOrganisation == null && currentOrganisations.size() > 0){
        storeCurrentOrganisation(currentOrganisations.get(0));
      }
    }
    return currentOrganisation;
  }

  @Override
  public Observable<NotificationResponse> loadNotifications(String cursor, String status, Boolean filterByPriority) {
    // Asks for 50 activities per page, and every page updates the stored unseen count from the
    // response meta.
    return networkClient
        .fetchActivities(currentOrganisationScope().getId(), 50, cursor, status, filterByPriority)
        .map(result -> {
          commonStore.setUnseenNotificationsCount(result.getMeta().getCounts().getUnseen());
          return result;
        });
  }

  @Override
  public Single<SuccessResponse> markAllNotificationsRead() {
    // This and the three methods below use currentOrganisation directly and do not restore it
    // through currentOrganisationScope, unlike loadNotifications.
    return networkClient.markAllActivitiesRead(currentOrganisation.getId());
  }

  @Override
  public Single<SuccessResponse> markNotificationRead(String notificationId) {
    return networkClient.markActivityRead(currentOrganisation.getId(), notificationId);
  }

  @Override
  public Single<SuccessResponse> markNotificationUnread(String notificationId) {
    return networkClient.markActivityUnread(currentOrganisation.getId(), notificationId);
  }

  @Override
  public Single<SuccessResponse> deleteNotification(String notificationId) {
    return networkClient.deleteActivity(currentOrganisation.getId(), notificationId);
  }

  @Override
  public Observable<Boolean> clearNotificationCount() {
    // Emits a single true and completes after the request succeeds, whatever the response holds;
    // errors are passed to the emitter.
    return Observable.create(emitter -> {
      networkClient.clearNotificationCount(currentOrganisationScope().getId(),
          new PostClearNotificationsRequest()).subscribe(response -> {
        emitter.onNext(true);
        emitter.onComplete();
      }, emitter::onError);
    });
  }

  @Override
  public Organisation getOrganisationById(String organisationId){
    for (Organisation organisation: currentOrganisations) {
      if(organisation.getId().equals(organisationId)){
        return organisation;
      }
    }
    return null;
  }

  @Override
  public Teams retrieveTeam(String teamId){
    for (Teams team: currentTeams) {
      if(team.getId().equals(teamId)){
        return team;
      }
    }
    return null;
  }

  @Override
  public Network getNetworkById(String networkID) {
    // Returns null whenever no user is loaded, even if currentNetworks holds the id.
    if(currentUser == null){
      return null;
    }
    for (Network network : currentNetworks){
      if(network.getId().equals(networkID)){
        return network;
      }
    }
    return null;
  }

  @Override
  public boolean hasIntegrationAndIsAuthenticated(){
    // True only when an integration exists and the organisation reports it as authenticated; the
    // method below is the same test with authentication negated.
    Integration integration = currentOrganisation != null ? currentOrganisation.getIntegration() : null;
    return integration != null && currentOrganisation.isIntegrationAuth();
  }

  @Override
  public boolean hasIntegrationAndShouldAuthenticated(){
    Integration integration = currentOrganisation != null ? currentOrganisation.getIntegration() : null;
    return integration != null && !currentOrganisation.isIntegrationAuth();
  }

  @Override
  public boolean hasPMTIntegration(){
    Integration integration = null;
    integration = currentOrganisation != null ? currentOrganisation.getIntegration() : null;
    // Compares the flexchange type case-insensitively with "integrated"; no organisation, no
    // integration or a null type all give false.
    String flexchangeType = integration != null ? integration.getFlexchangeType() : null;
    if(flexchangeType == null){
      return false;
    }
    return integration.getFlexchangeType().equalsIgnoreCase("integrated");
  }

  @Override
  public boolean hasExternalSchedule(){
    Integration integration = null;
    integration = currentOrganisation != null ? currentOrganisation.getIntegration() : null;
    if(integration != null){
      return integration.hasExternalSchedule();
    }else {
      return false;
    }
  }

  @Override
  public boolean hasSchedule(){
    // Equivalent to (organisation has schedule) OR (network has schedule), with null counting as
    // false. Example: no organisation plus a network whose hasSchedule is true gives true.
    return (currentOrganisation == null || !currentOrganisation.hasSchedule()) && (currentNetwork == null || !currentNetwork.hasSchedule()) ? false : true;
  }

  @Override
  public boolean hasFlexchange(){
    // Same rule as hasSchedule, applied to hasFlexchange.
    return (currentOrganisation == null || !currentOrganisation.hasFlexchange()) && (currentNetwork == null || !currentNetwork.hasFlexchange()) ? false : true;
  }
  @Override
  public boolean canReviewExchangesInCurrentOrganisation(){
    if(currentNetworks.isEmpty()){
      return false;
    }
    for (Network network: currentNetworks) {
      // Needs currentOrganisation whenever networks are cached; a network counts if it belongs to
      // that organisation and grants either review right.
      if(network.getOrganisationId().equals(currentOrganisation.getId()) && (network.canReviewFunctionsExchangeTakeoverRequests() || network.canReviewNetworkExchangeTakeoverRequests())){
        return true;
      }
    }
    return false;
  }

  @Override
  public Date getLastTimeBirthdayPrivacyRequestedDate() {
    // Needs currentUser; the date is read per user id and parsed with DateHelper's default format.
    String lastTimeBirthdayPrivacyRequested = commonStore.getLastTimeBirthdayPrivacyRequested(currentUser.getId());
    return DateHelper.INSTANCE.getDefaultFormattedDate(lastTimeBirthdayPrivacyRequested);
  }

  @Override
  public void setLastTimeBirthdayPrivacyRequestedDate(String requestedDate) {
    // The stored value is always today's formatted date; requestedDate is passed as the store's
    // second argument, which the getter matches with the current user's id.
    String date = DateHelper.INSTANCE.getFormattedToday();
    commonStore.setLastTimeBirthdayPrivacyRequested(date, requestedDate);
  }

  @Override
  public Observable<List<BirthdayModel>> fetchAllBirthdays(String networkId, Boolean loadNetworkBirthdays) {
    // The cache is read and the flag is checked for networkId. The cache is
    // used only when loadNetworkBirthdays is true and a cached list exists. Otherwise the result
    // is refetched and overwrites the stored models for networkId.
    ArrayList<BirthdayModel> birthdays = birthdayStore.getBirthdayModelsFromNetwork(networkId);
    if (birthdayStore.hasNetworkRequestedAllBirthdays(networkId) && birthdays != null
        && loadNetworkBirthdays) {
      return Observable.just(birthdays);
    }
    return networkClient.fetchAllBirthdays(networkId).map(response -> {
      HashMap<String, ArrayList<BirthdayDataEntity>> monthUsers = response.getData();
      Set<String> months = monthUsers.keySet();
      ArrayList<BirthdayModel> birthdayModels = new ArrayList<>();
      // Null month keys are skipped, and the models follow the HashMap's key order, which is not
      // month order.
      for (String stringMonth : months) {
        if (stringMonth != null) {
          BirthdayModel model =
              new BirthdayModel(networkId, stringMonth, monthUsers.get(stringMonth));
          birthdayModels.add(model);
        }
      }
      // The new list replaces the models stored for this network, so the next call with
      // loadNetworkBirthdays set can return it without a request.
      birthdayStore.setEveryBirthdayWithNetworkId(networkId, birthdayModels);
      return birthdayModels;
    });
  }

  @Override
  public Observable<User> updateUserSettings(UserBody userBody){
    return networkClient.updateProfile(currentOrganisation.getId(), userBody.getBody()).map(response -> {
      // Privacy and phone are copied from the request body, not the response, while statistics and
      // date of birth come from the response; currentUser.phone must be non-null.
      if(currentUser.membership != null && userBody.getUserSettings() != null){
        currentUser.membership.setPrivacy(userBody.getUserSettings());
      }
      currentUser.phone.dialCode = userBody.getDialCode();
      currentUser.phone.number = userBody.getPhoneNumber();
      currentUser.statistics = response.getData().statistics;
      currentUser.setDateOfBirth(response.getData().getDateOfBirth());
      return currentUser;
    });
  }

  @Override
  public Observable<User> updateLanguage(Language language){
    return networkClient.updateProfile(currentOrganisation.getId(), new LanguagePut(language.getLocale())).map(response -> {
      // Only language and statistics are copied from the response; the method below does the same
      // for the translation language.
      currentUser.language = response.getData().language;
      currentUser.statistics = response.getData().statistics;
      return currentUser;
    });
  }

  @Override
  public Observable<User> updateTranslationLanguage(Language language){
    return networkClient.updateProfile(currentOrganisation.getId(), new TranslationLanguagePut(language.getLocale())).map(response -> {
      currentUser.translationLanguage = response.getData().translationLanguage;
      currentUser.statistics = response.getData().statistics;
      return currentUser;
    });
  }

  @Override
  public Observable<User> updateUserTimeZone(String timeZone){
    return networkClient.updateProfile(currentOrganisation.getId(), new UserTimeZoneDTO(timeZone))
        .map(response -> {
        // Only the time zone is copied back, and the cached currentUser is returned.
        currentUser.setTimeZone(response.getData().getTimeZone());
        return currentUser;
      });
  }

  @Override
  public Single<List<Language>> fetchLanguages(){
    // Not cached; each call makes a new request, as does fetchTranslationLanguages.
    return networkClient.fetchLanguages().map(response -> response.getItems());
  }

  public Single<List<Language>> fetchTranslationLanguages(){
    return networkClient.fetchTranslationLanguages().map(response -> response.getItems());
  }

  @Override
  public Observable<SingleResponse<User>> acceptPrivacyPolicy() {
    return networkClient.updateProfile(currentOrganisation.getId(),
        new UserPrivacyDTO(true)).map(response -> {
      // Sets the local accepted flag from hasAcceptedPrivacy, and showPrivacy from the negation of
      // isAccepted_privacy.
      currentUser.setAcceptedPrivacy(response.getData().hasAcceptedPrivacy());
      commonStore.setShowPrivacy(!response.getData().isAccepted_privacy());
      return response;
    });
  }

  @Override
  public Single<NotificationBadgeResponse> fetchNotificationCount() {
    return networkClient.fetchNotificationBadges(currentOrganisation.getId()).map(response ->{
      // Overwrites the counter with the server's pending count, replacing any local approve and
      // reject decrements.
      newAccessRequestsCount = response.getData().getPendingAccessRequests();
      commonStore.setUnseenNotificationsCount(response.getData().getUnseenActivities());
      return response.getData();
    });
  }

  @Override
  public boolean hasOnboarding() {
    // Goes through currentOrganisationScope, so it can restore the organisation; with none cached
    // it throws on the null result.
    return currentOrganisationScope().hasOrganisationOnboarding();
  }

  @Override
  public boolean hasLearning() {
    // Reads currentOrganisation directly before falling back to hasOnboarding, so it needs an
    // organisation already set.
    return currentOrganisation.hasAcademy() || hasOnboarding();
  }

  @Override
  public boolean hasChatEnabled() {
    // This getter and the feature getters below dereference currentOrganisation or currentNetwork
    // without null checks.
    return currentNetwork.hasChat();
  }

  public boolean hasSurveys(){
    return currentOrganisation.hasSurveys();
  }

  public boolean hasForms(){
    return currentOrganisation.hasForms();
  }

  public boolean hasEvents(){
    return currentOrganisation.hasEvents();
  }

  public boolean hasDocumentManagement(){
    return currentOrganisation.hasDocumentManagement();
  }

  public boolean hasAccessRequest(){
    // Needs both an organisation and a network, because both flags must be true.
    return currentOrganisation.getAccessRequestLinksEnabled() && currentNetwork.hasAccessRequest();
  }

  public boolean canInviteUsers(){
    return currentNetwork.canInviteUsers();
  }

  @Override
  public boolean canPostInEventTimeline() {
    return currentUser.canPostInEventTimeline();
  }

  public Observable<ArrayResponse<User>> getFilteredUsersNetwork(String networkId, String filter){
    // The three search helpers pass the same fixed arguments "first_name", 0 and 5, and return the
    // raw response without caching.
    return networkClient.searchUsersNetwork(networkId, filter, "first_name", 0, 5);
  }
  public Observable<ArrayResponse<User>> getFilteredUsersTeam(String teamId, String filter){
    return networkClient.searchUsersTeam(teamId, filter, "first_name", 0, 5);
  }

  public Observable<ArrayResponse<User>> getFilteredUsersChannel(String channelId, String networkId, String filter){
    return networkClient.searchUsersChannel(channelId, networkId, filter, "first_name", 0, 5);
  }

  public Observable<ArrayResponse<User>> getFilteredUsersEvent(String networkId, String eventId, String filter){
    // The event-guest search takes 5 and "true" as fixed arguments and converts the result with
    // toObservable to match the other helpers.
    return networkClient.fetchEventGuests(networkId, eventId, null, filter, 5, "true").toObservable();
  }
}
