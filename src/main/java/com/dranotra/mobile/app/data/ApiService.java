/*
 * Declares the app's HTTP API as a Retrofit interface, one abstract method per endpoint use.
 * Retrofit builds the implementation at runtime from the annotations: it fills each {placeholder}
 * from the @Path argument of the same name, appends @Query arguments to the URL, and encodes
 * @Field, @Part or @Body arguments into the request. Most methods return an RxJava Observable or
 * Single that sends the request on subscription and emits the parsed response once. One method
 * returns a Call for synchronous use, and one returns a raw streamed body. Several endpoints are
 * declared more than once with different bodies, queries or result models, so the method a caller
 * picks decides what is sent and how the same reply is read.
 */
package com.dranotra.mobile.app.data;

import com.dranotra.mobile.app.data.model.access_requests.UserAccessRequest;
import com.dranotra.mobile.app.data.model.analytics.PostObjectSeenRequest;
import com.dranotra.mobile.app.data.model.birthday.BirthdayDataEntity;
import com.dranotra.mobile.app.data.model.calendar.CalendarEvent;
import com.dranotra.mobile.app.data.model.calendar.Exchange;
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivity;
import com.dranotra.mobile.app.data.model.calendar.ExchangeActivityCommentDTO;
import com.dranotra.mobile.app.data.model.calendar.ExchangeComment;
import com.dranotra.mobile.app.data.model.calendar.ExchangeDTO;
import com.dranotra.mobile.app.data.model.calendar.ExchangeResponseDetails;
import com.dranotra.mobile.app.data.model.calendar.ExchangeTakeoverReviewDTO;
import com.dranotra.mobile.app.data.model.calendar.Schedule;
import com.dranotra.mobile.app.data.model.calendar.SubmitExchangeActionDTO;
import com.dranotra.mobile.app.data.model.chat.AddOrRemoveUserRequest;
import com.dranotra.mobile.app.data.model.chat.ChangeDescriptionRequest;
import com.dranotra.mobile.app.data.model.chat.ChangeNameRequest;
import com.dranotra.mobile.app.data.model.chat.ChatArchiveResponse;
import com.dranotra.mobile.app.data.model.chat.ConversationObject;
import com.dranotra.mobile.app.data.model.chat.CreateNewConversationRequest;
import com.dranotra.mobile.app.data.model.chat.ForwardMessageDTO;
import com.dranotra.mobile.app.data.model.chat.LastOpenedAtPayload;
import com.dranotra.mobile.app.data.model.chat.LeaveConversationResponse;
import com.dranotra.mobile.app.data.model.chat.MuteConversationRequest;
import com.dranotra.mobile.app.data.model.chat.MuteConversationResponse;
import com.dranotra.mobile.app.data.model.chat.PollObject;
import com.dranotra.mobile.app.data.model.chat.PostMessageRequest;
import com.dranotra.mobile.app.data.model.chat.PostPollOptionRequest;
import com.dranotra.mobile.app.data.model.chat.PostURLRequest;
import com.dranotra.mobile.app.data.model.chat.ReactionBodyRequest;
import com.dranotra.mobile.app.data.model.common.ArrayResponse;
import com.dranotra.mobile.app.data.model.common.MessageResponse;
import com.dranotra.mobile.app.data.model.common.MetaResponse;
import com.dranotra.mobile.app.data.model.common.PostClearNotificationsRequest;
import com.dranotra.mobile.app.data.model.common.SingleResponse;
import com.dranotra.mobile.app.data.model.common.SuccessResponse;
import com.dranotra.mobile.app.data.model.documents.Document;
import com.dranotra.mobile.app.data.model.elearning.Course;
import com.dranotra.mobile.app.data.model.elearning.LearningData;
import com.dranotra.mobile.app.data.model.elearning.ModuleQuizPayload;
import com.dranotra.mobile.app.data.model.elearning.ModuleResult;
import com.dranotra.mobile.app.data.model.events.Event;
import com.dranotra.mobile.app.data.model.events.EventAttendanceDTO;
import com.dranotra.mobile.app.data.model.forms.Form;
import com.dranotra.mobile.app.data.model.forms.FormSubmission;
import com.dranotra.mobile.app.data.model.forms.SubmitFormDTO;
import com.dranotra.mobile.app.data.model.network_status.EmojiReaction;
import com.dranotra.mobile.app.data.model.network_status.Info;
import com.dranotra.mobile.app.data.model.network_status.Status;
import com.dranotra.mobile.app.data.model.organisation.NetworkShortCut;
import com.dranotra.mobile.app.data.model.pulse.PulseSurveyResponse;
import com.dranotra.mobile.app.data.model.surveys.Survey;
import com.dranotra.mobile.app.data.model.surveys.SurveyAnswerModel;
import com.dranotra.mobile.app.data.model.surveys.SurveyDetails;
import com.dranotra.mobile.app.data.model.timeline.Attachment;
import com.dranotra.mobile.app.data.model.timeline.Channel;
import com.dranotra.mobile.app.data.model.timeline.Comment;
import com.dranotra.mobile.app.data.model.timeline.CommentResponse;
import com.dranotra.mobile.app.data.model.timeline.ExtraTimelineCards;
import com.dranotra.mobile.app.data.model.timeline.FAObject;
import com.dranotra.mobile.app.data.model.timeline.GenericPaginationResponse;
import com.dranotra.mobile.app.data.model.timeline.Likes;
import com.dranotra.mobile.app.data.model.timeline.NotificationBadgeResponse;
import com.dranotra.mobile.app.data.model.timeline.NotificationResponse;
import com.dranotra.mobile.app.data.model.timeline.PaginationResponse;
import com.dranotra.mobile.app.data.model.timeline.TranslationModel;
import com.dranotra.mobile.app.data.model.timeline.UpdateMessageRequest;
import com.dranotra.mobile.app.data.model.timeline.UpdateScheduledMessageModel;
import com.dranotra.mobile.app.data.model.timeline.UrlData;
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
import com.dranotra.mobile.app.data.model.user.TranslationLanguagePut;
import com.dranotra.mobile.app.data.model.user.User;
import com.dranotra.mobile.app.data.model.user.UserBioDTO;
import com.dranotra.mobile.app.data.model.user.UserBody;
import com.dranotra.mobile.app.data.model.user.UserFirstLastNamesDTO;
import com.dranotra.mobile.app.data.model.user.UserPasswordDTO;
import com.dranotra.mobile.app.data.model.user.UserPrivacyDTO;
import com.dranotra.mobile.app.data.model.user.UserStatusDTO;
import com.dranotra.mobile.app.data.model.user.UserTimeZoneDTO;
import com.dranotra.mobile.app.module.settings.notifications.NotificationSettingsInteractor;
import com.dranotra.mobile.app.module.settings.timeline.visibility.VisibilitySettingsInteractor;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /** NETWORK STATUS */
    @GET("/v2/status")
    Observable<Status> getApiStatus();

    @GET
    Single<Info> getInfo(@Url String infoUrl);

    /**
     * Authorization
     */
    @FormUrlEncoded
    @POST("/v2/authenticate")
    Observable<SingleResponse<Authorize>> authorize(
            @Field("username") String username,
            @Field("password") String password
    );

    /**
     * The placeholders are bound by name, not by position, so the argument order (screen, module,
     * organisation) may differ from their order in the path. Here finished travels as a form field
     * in the PATCH body, not as JSON.
     */
    @FormUrlEncoded
    @PATCH("/v2/organisations/{organisation_id}/academy/modules/{module_id}/screens/{screen_id}")
    Observable<SingleResponse<String>> updateAcademyProgressForScreen(
            @Field("finished") String finished,
            @Path("screen_id") String screenId,
            @Path("module_id") String moduleId,
            @Path("organisation_id") String organisationId
    );

    /**
     * The email goes as a single form field. The caller learns only success or failure through
     * SuccessResponse, or an HttpException on a non-2xx reply.
     */
    @FormUrlEncoded
    @POST("/v1/password/reset")
    Observable<SuccessResponse> requestNewPassword(
            @Field("email") String email
    );

    /**
     * Uses the same form encoding and the same Authorize wrapper as authorize, but the credentials
     * are scoped to one network through the id placeholder.
     */
    @FormUrlEncoded
    @POST("/v2/networks/{id}/integration_auth")
    Observable<SingleResponse<Authorize>> integrateAuth(
            @Path("id") String id,
            @Field("username") String username,
            @Field("password") String password
    );

    /**
     * User
     */
    @GET("/v3/users/me")
    Observable<SingleResponse<User>> getGlobalProfile();

    /**
     * Same GET as getGlobalProfile with one extra query. A null whiteLabelOrgId drops the
     * parameter, so the request then becomes identical to getGlobalProfile.
     */
    @GET("/v3/users/me")
    Observable<SingleResponse<User>> getGlobalWhiteLabelProfile(
            @Query("whitelabel_organisation_id") String whiteLabelOrgId);

    /**
     * include_scopes is a boxed Boolean. Null omits it, while TRUE and FALSE are sent as "true"
     * and "false", so the server can tell the three cases apart.
     */
    @GET("/v4/organisations/{organisation_id}/users/me")
    Single<SingleResponse<User>> fetchCurrentUser(
            @Path("organisation_id") String orgId,
            @Query("include_scopes") Boolean includeScopes);

    /**
     * Returns an Observable for the same user model that fetchCurrentUser returns as a Single.
     * Both organisationId and userId must be non-null, because they fill path segments.
     */
    @GET("/v4/organisations/{organisation_id}/users/{user_id}")
    Observable<SingleResponse<User>> getUser(
            @Path("organisation_id") String organisationId,
            @Path("user_id") String userId,
            @Query("include_scopes") Boolean includeScopes);

    /**
     * This and all the other PUTs to users/me below hit one endpoint and differ only in the body
     * class. The server sees only the fields that body type serializes, so each DTO updates its
     * own slice of the profile. This one and updateUserStatus return Single, while every
     * updateProfile overload returns Observable.
     */
    @PUT("/v4/organisations/{organisation_id}/users/me")
    Single<SingleResponse<User>> updateDeviceNotificationsStatus(
            @Path("organisation_id") String organisationId,
            @Body DeviceNotificationsEnabledDTO request);

    @PUT("/v4/organisations/{organisation_id}/users/me")
    Single<SingleResponse<User>> updateUserStatus(
            @Path("organisation_id") String organisationId,
            @Body UserStatusDTO request);

    /**
     * Java chooses among the updateProfile overloads at compile time from the static type of the
     * body argument. Passing a bare null literal is therefore ambiguous and will not compile; the
     * caller must pass a typed value.
     */
    @PUT("/v4/organisations/{organisation_id}/users/me")
    Observable<SingleResponse<User>> updateProfile(
            @Path("organisation_id") String organisationId,
            @Body TranslationLanguagePut user);

    @PUT("/v4/organisations/{organisation_id}/users/me")
    Observable<SingleResponse<User>> updateProfile(
            @Path("organisation_id") String organisationId,
            @Body LanguagePut user);

    /**
     * The password change uses the same endpoint and response as the other profile edits. A failed
     * password update therefore surfaces only as an error from this Observable.
     */
    @PUT("/v4/organisations/{organisation_id}/users/me")
    Observable<SingleResponse<User>> updateProfile(
            @Path("organisation_id") String organisationId,
            @Body UserPasswordDTO userPasswordDTO);

    /**
     * The body type is nested in the notification settings interactor, so this data-layer
     * interface depends on that settings module's class.
     */
    @PUT("/v4/organisations/{organisation_id}/users/me")
    Observable<SingleResponse<User>> updateProfile(
            @Path("organisation_id") String organisationId,
            @Body NotificationSettingsInteractor.UserNotificationRequestBody userNotificationRequestBody);

    @PUT("/v4/organisations/{organisation_id}/users/me")
    Observable<SingleResponse<User>> updateProfile(
            @Path("organisation_id") String organisationId,
            @Body UserBody.UserBodyRequest userBodyRequest);

    @PUT("/v4/organisations/{organisation_id}/users/me")
    Observable<SingleResponse<User>> updateProfile(
            @Path("organisation_id") String organisationId,
            @Body UserBioDTO userBioDTO);

    @PUT("/v4/organisations/{organisation_id}/users/me")
    Observable<SingleResponse<User>> updateProfile(
            @Path("organisation_id") String organisationId,
            @Body UserFirstLastNamesDTO userNames);

    @PUT("/v4/organisations/{organisation_id}/users/me")
    Observable<SingleResponse<User>> updateProfile(
            @Path("organisation_id") String organisationId,
            @Body UserTimeZoneDTO userTimeZoneDTO);

    @PUT("/v4/organisations/{organisation_id}/users/me")
    Observable<SingleResponse<User>> updateProfile(
            @Path("organisation_id") String organisationId,
            @Body UserPrivacyDTO userPrivacyDTO);

    /**
     * Like the notification overload, this body class comes from a settings interactor rather than
     * the data model package.
     */
    @PUT("/v4/organisations/{organisation_id}/users/me")
    Observable<SingleResponse<User>> updateProfile(
            @Path("organisation_id") String organisationId,
            @Body VisibilitySettingsInteractor.UserVisibilityRequestBody userVisibilityRequestBody);

    @Multipart
    @POST("/v1/users/me/picture")
    Observable<SingleResponse<User>> updateProfilePicture(
            @Part MultipartBody.Part userPicture);

    /**
     * The flag is sent as a form field in a PUT. A null acceptedPrivacy omits the field, leaving
     * an empty form body.
     */
    @FormUrlEncoded
    @PUT("/v1/users/me")
    Observable<SingleResponse<User>> acceptPrivacy(
            @Field("accepted_privacy") Boolean acceptedPrivacy
    );

    @PUT("/v1/organisations/{organisation_Id}/users/me/notifications/schedule")
    Single<SingleResponse<NotificationSchedule>> updateNotificationSchedule(
            @Path("organisation_Id") String orgId,
            @Body NotificationSchedule notificationSchedule
    );

    /**
     * Reads the notification status for the current user in one organisation. It uses the same
     * case-sensitive placeholder as the schedule calls around it.
     */
    @GET("/v1/organisations/{organisation_Id}/users/me/notifications/status")
    Single<SingleResponse<NotificationStatus>> fetchNotificationStatus(
            @Path("organisation_Id") String orgId
    );

    /**
     * Returns the same NotificationSchedule type that updateNotificationSchedule accepts. A
     * fetched schedule can therefore be edited and sent back through that PUT unchanged in shape.
     */
    @GET("/v1/organisations/{organisation_Id}/users/me/notifications/schedule")
    Single<SingleResponse<NotificationSchedule>> fetchNotificationSchedule(
            @Path("organisation_Id") String orgId
    );

    /**
     * USERS
     */
    @GET("/v2/networks/{id}/users")
    Observable<ArrayResponse<User>> getAllUsersInNetwork(
            @Path("id") String networkId);

    /**
     * Posts the invite as a body to the same users path that the GET methods read from. Only
     * success or failure is returned, not the created user.
     */
    @POST("/v2/networks/{network_id}/users")
    Single<SuccessResponse> inviteUserToNetwork(
            @Path("network_id") String networkId,
            @Body InviteUserDTO inviteUserDTO);

    /**
     * All three leading path segments come from arguments, so one method serves several parent
     * kinds. For example, fetchUsers("abc", "networks", "v2", 20, 40) requests
     * /v2/networks/abc/users?limit=20&offset=40. Path values are URL-encoded, so a slash inside
     * version or type becomes %2F instead of adding a segment.
     */
    @GET("/{version}/{parent_type}/{id}/users")
    Observable<ArrayResponse<User>> fetchUsers(
            @Path("id") String id,
            @Path("parent_type") String type,
            @Path("version") String version,
            @Query("limit") int limit,
            @Query("offset") int offset);

    /**
     * Offset paging with primitive ints means both values are always sent. With limit 20, the
     * first page uses offset 0 and the third uses offset 40.
     */
    @GET("/v1/messages/{id}/read")
    Observable<ArrayResponse<User>> fetchUsersReadMessage(
            @Path("id") String id,
            @Query("limit") int limit,
            @Query("offset") int offset);

    /**
     * The counterpart of fetchUsersReadMessage, with the same offset paging, listing users who
     * have not read the message.
     */
    @GET("/v1/messages/{id}/not_read")
    Observable<ArrayResponse<User>> fetchUsersNotReadMessage(
            @Path("id") String id,
            @Query("limit") int limit,
            @Query("offset") int offset);

    /**
     * Seen and not-seen lists live under v2, while read and not-read live under v1. The paging
     * parameters are the same.
     */
    @GET("/v2/messages/{id}/seen")
    Observable<ArrayResponse<User>> fetchUsersSeenMessage(
            @Path("id") String id,
            @Query("limit") int limit,
            @Query("offset") int offset);

    /**
     * Same offset paging as fetchUsersSeenMessage. Callers advance offset by limit until a page
     * comes back shorter than limit.
     */
    @GET("/v2/messages/{id}/not_seen")
    Observable<ArrayResponse<User>> fetchUsersNotSeenMessage(
            @Path("id") String id,
            @Query("limit") int limit,
            @Query("offset") int offset);


    /**
     * Same endpoint as getAllUsersInNetwork, with every extra parameter boxed. Calling
     * getUsersInNetwork(id, null, null, null, null, null) sends exactly the bare request, since
     * null queries are dropped.
     */
    @GET("/v2/networks/{id}/users")
    Observable<ArrayResponse<User>> getUsersInNetwork(
            @Path("id") String id,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("sort_by") String dateSorting,
            @Query("can_chat") String canChat,
            @Query("q") String query);

    /**
     * This path has no leading slash, so Retrofit resolves it relative to the base URL's path
     * instead of the host root. With a base URL whose path is /api/, it becomes
     * /api/v2/organisations/{id}/users, while the slash-led paths elsewhere would ignore /api/.
     * The exclude_network_ids string is sent as one value, not as repeated parameters.
     */
    @GET("v2/organisations/{id}/users")
    Observable<ArrayResponse<User>> getUsersInOrganisation(
            @Path("id") String id,
            @Query("limit") Integer limit,
            @Query("offset") Integer offset,
            @Query("q") String query,
            @Query("sort_by") String sortBy,
            @Query("can_chat") String canChat,
            @Query("exclude_network_ids") String exclude_network_ids);

    /**
     * Profile friend info
     */
    @GET("/v1/organisations/{organisation_id}/networks/{network_id}/teams")
    Single<SingleResponse<List<Teams>>> fetchTeams(
            @Path("organisation_id") String organisationId,
            @Path("network_id") String networkId);

    /**
     * Fetches one organisation's details as a Single, separate from the list calls
     * fetchOrganisations and fetchWhitelabelOrganisations.
     */
    @GET("/v2/organisations/{organisation_id}")
    Single<SingleResponse<Organisation>> fetchOrganisationDetails(
            @Path("organisation_id") String organisationId);

    /**
     * Both ids are needed because the network is addressed inside its organisation. The result is
     * one Network, while fetchNetworks returns the whole list.
     */
    @GET("/v1/organisations/{organisation_id}/networks/{network_id}")
    Single<SingleResponse<Network>> fetchNetworkDetails(
            @Path("organisation_id") String organisationId,
            @Path("network_id") String networkId);

    /**
     * The list arrives as the payload of a SingleResponse, not an ArrayResponse, so the caller
     * unwraps it in the same way as the single-object calls.
     */
    @GET("/v3/organisations/{organisation_id}/networks")
    Single<SingleResponse<List<Network>>> fetchNetworks(
            @Path("organisation_id") String organisationId);

    /**
     * Like fetchNetworks, this wraps a List in SingleResponse and takes only the organisation id.
     */
    @GET("/v3/organisations/{organisation_id}/functions")
    Single<SingleResponse<List<Function>>> fetchFunctions(
            @Path("organisation_id") String organisationId);

    /**
     * USERS SEARCH
     */
    @GET("/v2/networks/{networkId}/users")
    Observable<ArrayResponse<User>> searchUsers(
            @Path("networkId") String networkId,
            @Query("q") String query,
            @Query("sort_by") String sortBy);

    /**
     * Query parameters are appended in parameter order, so the URL reads
     * ?q=...&sort_by=...&offset=...&limit=..., and each null value is dropped. Passing null for
     * both offset and limit leaves paging to the server.
     */
    @GET("/v1/organisations/{organisationId}/channels/{channelId}/users")
    Observable<ArrayResponse<User>> searchUsersChannel(
            @Path("organisationId") String organisationId,
            @Path("channelId") String channelId,
            @Query("q") String query,
            @Query("sort_by") String sortBy,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    /**
     * The first argument, whatever its Java name, fills the {networkId} placeholder. The query
     * handling matches searchUsersChannel.
     */
    @GET("/v2/networks/{networkId}/users")
    Observable<ArrayResponse<User>> searchUsersNetwork(
            @Path("networkId") String channelId,
            @Query("q") String query,
            @Query("sort_by") String sortBy,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    /**
     * Team-scoped variant of the same search. It needs no organisation id because the team path
     * stands on its own.
     */
    @GET("/v1/teams/{teamId}/users")
    Observable<ArrayResponse<User>> searchUsersTeam(
            @Path("teamId") String teamId,
            @Query("q") String query,
            @Query("sort_by") String sortBy,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);

    /**
     * Same channel users endpoint as searchUsersChannel, but without q or sort_by. Here offset and
     * limit are primitives, so they are always present.
     */
    @GET("/v1/organisations/{organisation_id}/channels/{channel_id}/users")
    Observable<ArrayResponse<User>> fetchChannelUsers(
            @Path("organisation_id") String organisationId,
            @Path("channel_id") String channelId,
            @Query("offset") int offset,
            @Query("limit") int limit
    );

    /**
     * Same endpoint as fetchOrganisations with one filter. A null id makes the two requests
     * identical.
     */
    @GET("/v1/organisations")
    Single<SingleResponse<List<Organisation>>> fetchWhitelabelOrganisations(
            @Query("whitelabel_organisation_id") String whitelabelOrganisationId
    );

    @GET("/v1/organisations")
    Single<SingleResponse<List<Organisation>>> fetchOrganisations();

    /* DEVICE */
    @GET("/v2/delegate")
    Observable<SingleResponse<Authorize>> refreshToken(
            @Query("refresh_token") String refreshToken
    );

    /**
     * Returns a Call instead of an Rx type, so the refresh can run with execute() on the calling
     * thread, blocking until the reply arrives. A Call can be executed only once; retrying needs
     * clone().
     */
    @GET("/v2/delegate")
    Call<SingleResponse<Authorize>> refreshTokenSynchronized(
            @Query("refresh_token") String refreshToken
    );

    /**
     * CHANNELS
     */
    @GET("/v1/organisations/{organisationId}/channels/{channelId}/messages")
    Observable<PaginationResponse> fetchChannel(
            @Path("channelId") String channelId,
            @Path("organisationId") String organisationId,
            @Query("sort_by") String sort,
            @Query("limit") int limit,
            @Query("cursor") String cursor);

    /**
     * Lists only the channel's attachments, using cursor paging. Pass null for the first page so
     * the cursor query is omitted.
     */
    @GET("/v1/organisations/{organisationId}/channels/{channelId}/messages/attachments")
    Observable<GenericPaginationResponse<Attachment>> fetchFilesChannel(
            @Path("channelId") String channelId,
            @Path("organisationId") String organisationId,
            @Query("limit") int limit,
            @Query("cursor") String cursor);

    /**
     * Fetches all channels of the organisation in one response, with no paging parameters.
     */
    @GET("/v2/organisations/{organisation_id}/channels")
    Single<SingleResponse<List<Channel>>> fetchChannels(
            @Path("organisation_id") String organisationId
    );

    /**
     * Same messages endpoint as fetchChannel, but it sends filter instead of sort_by. The set of
     * messages returned depends on the filter value the caller passes.
     */
    @GET("/v1/organisations/{organisationId}/channels/{channelId}/messages")
    Observable<PaginationResponse> fetchImportantChannel(
            @Path("channelId") String channelId,
            @Path("organisationId") String organisationId,
            @Query("limit") int limit,
            @Query("filter") String filter,
            @Query("cursor") String cursor);

    /**
     * Shares the v3 feed template with fetchFeed and searchFeed, adding filter where fetchFeed has
     * sort_by. The feed_type segment chooses which feed under the channel is read.
     */
    @GET("/v3/{channel_type}/{channel_id}/{feed_type}")
    Observable<PaginationResponse> fetchImportantFeed(
            @Path("channel_type") String type,
            @Path("channel_id") String id,
            @Path("feed_type") String feedType,
            @Query("limit") int limit,
            @Query("filter") String filter,
            @Query("cursor") String cursor);

    /**
     * Same endpoint as fetchChannel with q added. It returns a Single, so each search is a single
     * one-shot result.
     */
    @GET("/v1/organisations/{organisationId}/channels/{channelId}/messages")
    Single<PaginationResponse> searchChannel(
            @Path("channelId") String channelId,
            @Path("organisationId") String organisationId,
            @Query("limit") int limit,
            @Query("cursor") String cursor,
            @Query("q") String query);

    /**
     * ACTIVITIES
     */
    @GET("/v4/organisations/{organisation_id}/activities")
    Observable<NotificationResponse> fetchActivities(
            @Path("organisation_id") String organisationId,
            @Query("limit") int limit,
            @Query("cursor") String cursor,
            @Query("status") String status,
            @Query("priority") Boolean filterByPriority
    );

    @POST("/v4/organisations/{organisation_id}/activities/read-all")
    Single<SuccessResponse> markAllActivitiesRead(@Path("organisation_id") String organisationId
    );

    /**
     * Unlike markAllActivitiesRead, this posts a request body and returns a SingleResponse
     * wrapping a String.
     */
    @POST("/v2/organisations/{organisation_id}/activities/seen-all")
    Observable<SingleResponse<String>> clearNotificationCount(@Path("organisation_id") String organisationId, @Body PostClearNotificationsRequest request);

    @DELETE("/v4/organisations/{organisation_id}/activities/{activity_Id}")
    Single<SuccessResponse> deleteActivity(@Path("organisation_id") String organisationId,
                                           @Path("activity_Id") String activityId);

    /**
     * Marking read and unread use separate bodyless POSTs on the same activity path instead of a
     * toggle, so repeating either call asks for the same state.
     */
    @POST("/v4/organisations/{organisation_id}/activities/{activity_Id}/read")
    Single<SuccessResponse> markActivityRead(@Path("organisation_id") String organisationId,
                                             @Path("activity_Id") String activityId);

    /**
     * The mirror of markActivityRead. Both take the organisation and activity ids in the same
     * order.
     */
    @POST("/v4/organisations/{organisation_id}/activities/{activity_Id}/unread")
    Single<SuccessResponse> markActivityUnread(@Path("organisation_id") String organisationId,
                                               @Path("activity_Id") String activityId);

    /**
     * NOTIFICATIONS
     */
    @GET("/v1/organisations/{organisation_id}/notifications/badge")
    Single<SingleResponse<NotificationBadgeResponse>> fetchNotificationBadges(
            @Path("organisation_id") String organisationId
    );

    /**
     * Feed
     */
    @GET("/v3/{channel_type}/{channel_id}/{feed_type}")
    Observable<PaginationResponse> fetchFeed(
            @Path("channel_type") String type,
            @Path("channel_id") String id,
            @Path("feed_type") String feedType,
            @Query("sort_by") String sort,
            @Query("limit") int limit,
            @Query("cursor") String cursor);

    /**
     * News uses offset paging with primitive ints, while the other v3 feeds use cursors. Both
     * values are always sent, for example limit=10&offset=20 for the third page of ten.
     */
    @GET("/v3/{channel_type}/{channel_id}/news")
    Observable<PaginationResponse> fetchNews(
            @Path("channel_type") String networkType,
            @Path("channel_id") String networkId,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * Returns ExtraTimelineCards directly, not inside a SingleResponse wrapper, so the converter
     * parses the top-level reply into that type.
     */
    @GET("/v1/networks/{network_id}/cards")
    Single<ExtraTimelineCards> fetchExtraCards(
            @Path("network_id") String networkId
    );

    /**
     * Same template as fetchFeed, with q added and sort_by dropped. A null cursor asks for the
     * first page of results.
     */
    @GET("/v3/{channel_type}/{channel_id}/{feed_type}")
    Single<PaginationResponse> searchFeed(
            @Path("channel_type") String type,
            @Path("channel_id") String id,
            @Path("feed_type") String feedType,
            @Query("limit") int limit,
            @Query("cursor") String cursor,
            @Query("q") String query);

    /**
     * Attachments for feeds sit under v1 with the same three variable segments as the v3 feed
     * calls, and they use cursor paging.
     */
    @GET("/v1/{channel_type}/{channel_id}/{feed_type}/attachments")
    Observable<GenericPaginationResponse<Attachment>> fetchFilesFeed(
            @Path("channel_type") String type,
            @Path("channel_id") String id,
            @Path("feed_type") String feedType,
            @Query("limit") int limit,
            @Query("cursor") String cursor);

    /**
     * Week and year are passed as strings, so the caller chooses their format. A null value drops
     * that query.
     */
    @GET("/v2/organisations/{organisation_id}/calendar/schedules")
    Single<SingleResponse<List<Schedule>>> fetchSchedulesPerWeek(
            @Path("organisation_id") String organisationId,
            @Query("week") String week,
            @Query("year") String year);

    /**
     * The time bounds are plain strings formatted by the caller. Each event's payload is typed
     * Object, leaving its interpretation to whoever reads the list.
     */
    @GET("/v2/organisations/{organisation_id}/calendar/events")
    Single<SingleResponse<List<CalendarEvent<Object>>>> fetchCalendarEventsPerWeek(
            @Path("organisation_id") String organisationId,
            @Query("start_time") String startTime,
            @Query("end_time") String endTime);

    /**
     * Reads the current user's events, narrowed by filter and paged by cursor.
     */
    @GET("/v1/organisations/{organisation_id}/users/me/events")
    Single<ArrayResponse<Event>> fetchEvents(
            @Path("organisation_id") String organisationId,
            @Query("filter") String filter,
            @Query("limit") int limit,
            @Query("cursor") String cursor
    );

    /**
     * The curser argument is sent under the query name cursor. Event feeds page the same way as
     * the other message lists.
     */
    @GET("/v1/organisations/{organisation_id}/events/{event_id}/messages")
    Single<PaginationResponse> fetchEventFeed(
            @Path("organisation_id") String organisationId,
            @Path("event_id") String eventId,
            @Query("limit") int limit,
            @Query("cursor") String curser
    );

    /**
     * Loads one event for the current user. Its guests and feed come from fetchEventGuests and
     * fetchEventFeed.
     */
    @GET("/v1/organisations/{organisation_id}/users/me/events/{event_id}")
    Single<SingleResponse<Event>> fetchEventDetails(
            @Path("organisation_id") String organisationId,
            @Path("event_id") String eventId
    );

    /**
     * Loads a form's definition. fetchPublishedFormDetails reads a submission of it instead, by
     * submission id.
     */
    @GET("/v1/organisations/{organisation_id}/users/me/forms/{form_id}")
    Single<SingleResponse<Form>> fetchFormDetails(
            @Path("organisation_id") String organisationId,
            @Path("form_id") String formId
    );

    /**
     * Reads a single submission; deleteFormSubmission and updateForm address the same resource by
     * the same id.
     */
    @GET("/v1/organisations/{organisation_id}/users/me/forms/submissions/{submission_id}")
    Single<SingleResponse<FormSubmission>> fetchPublishedFormDetails(
            @Path("organisation_id") String organisationId,
            @Path("submission_id") String submissionId
    );

    /**
     * Combines filter, q and cursor paging. Any null string among them is omitted, while limit is
     * always sent.
     */
    @GET("/v1/organisations/{organisation_id}/events/{event_id}/guests")
    Single<ArrayResponse<User>> fetchEventGuests(
            @Path("organisation_id") String organisationId,
            @Path("event_id") String eventId,
            @Query("filter") String filter,
            @Query("q") String q,
            @Query("limit") int limit,
            @Query("cursor") String cursor
    );

    /**
     * Sends the attendance choice as a body and returns only success. The event must be re-fetched
     * to see the updated state.
     */
    @POST("/v1/organisations/{organisation_id}/events/{event_id}/attendance")
    Single<SuccessResponse> changeEventAttendance(
            @Path("organisation_id") String organisationId,
            @Path("event_id") String eventId,
            @Body EventAttendanceDTO attendanceDTO
    );

    /**
     * The new text goes as a form field, not JSON, and the result reports only success.
     */
    @FormUrlEncoded
    @PUT("/v1/comments/{commentId}")
    Observable<SuccessResponse> editComment(
            @Path("commentId") String commentId,
            @Field("text") String text);

    /**
     * Fetches file metadata as an Attachment, while downloadFile streams the actual bytes.
     */
    @GET("/v2/files/{file_id}")
    Observable<SingleResponse<Attachment>> getFile(
            @Path("file_id") String fileId
    );

    /**
     * Reads the shortcuts configured for one network, returned as an ArrayResponse.
     */
    @GET("/v3/networks/{network_id}/shortcuts")
    Observable<ArrayResponse<NetworkShortCut>> fetchNetworkShortcuts(
            @Path("network_id") String networkId
    );

    /**
     * Comments reuse PostMessageRequest, the same body used to post timeline and chat messages.
     */
    @POST("/v2/messages/{id}/comments")
    Observable<SingleResponse<Comment>> postComment(
            @Path("id") String messageId,
            @Body PostMessageRequest message
    );

    /**
     * The fixed include=users query is part of the path string, and Retrofit appends cursor after
     * it. A null cursor sends only include=users.
     */
    @GET("/v2/messages/{id}/comments?include=users")
    Observable<CommentResponse> fetchMessageComments(
            @Path("id") String id,
            @Query("cursor") String cursor);

    /**
     * Returns likes for a comment in an ArrayResponse, with no paging.
     */
    @GET("/v1/comments/{id}/likes")
    Observable<ArrayResponse<Likes>> fetchCommentLikes(
            @Path("id") String commentId);

    /**
     * A bodyless PUT that toggles the like, so sending it twice undoes the first. The reply is
     * parsed straight into Comment with no wrapper.
     */
    @PUT("/v1/comments/{comment_id}/like")
    Single<Comment> toggleCommentLike(@Path("comment_id") String commentId);

    /**
     * Likes on messages are form-encoded with a message field, while comment likes send no body.
     */
    @FormUrlEncoded
    @PUT("/v1/messages/{id}/like")
    Observable<SingleResponse<Likes>> putLike(
            @Field("message")String message,
            @Path("id") String id);

    /**
     * A bodyless POST. The reply returns the updated message object, so the caller can refresh it
     * without another fetch.
     */
    @POST("/v1/messages/{id}/read")
    Observable<SingleResponse<FAObject>> markAsRead(
            @Path("id") String id);

    /**
     * Lists voters for one option. Here offset comes before limit, and both are always sent.
     */
    @GET("/v1/polls/{poll_id}/options/{optionId}/users")
    Observable<ArrayResponse<User>> getPollResults(
            @Path("poll_id") String id,
            @Path("optionId") String optionId,
            @Query("offset") int offset,
            @Query("limit") int limit);

    /**
     * The vote body is posted under the network. The updated poll comes back so its counts can be
     * redrawn.
     */
    @POST("/v2/networks/{network_id}/polls/{poll_id}/vote")
    Observable<SingleResponse<PollObject>> postPollOption(
            @Path("network_id") String networkId,
            @Path("poll_id") String pollId,
            @Body PostPollOptionRequest request);

    /**
     * Deleting a post returns a MessageResponse, while deleting a comment returns a
     * SuccessResponse.
     */
    @DELETE("/v1/messages/{id}")
    Observable<MessageResponse> deletePost(
            @Path("id") String id);

    /**
     * Comment deletion uses the v1 comment path, like editComment.
     */
    @DELETE("/v1/comments/{id}")
    Observable<SuccessResponse> deleteComment(
            @Path("id") String id);

    /**
     * Message likes live under v2, while comment likes live under v1. Neither is paged.
     */
    @GET("/v2/messages/{id}/likes")
    Observable<ArrayResponse<Likes>> fetchMessageLikes(
            @Path("id") String id);

    /**
     * MetaResponse carries extra fields beside the message, unlike the SingleResponse used by the
     * update calls.
     */
    @GET("/v2/messages/{id}")
    Observable<MetaResponse<FAObject>> fetchMessage(
            @Path("id") String id);

    /**
     * The mute is toggled, so repeating the call flips it back. The updated message is returned.
     */
    @POST("/v1/messages/{id}/mute")
    Observable<SingleResponse<FAObject>> toggleMessageMute(
            @Path("id") String id);

    /**
     * This and markAsImportant form-encode one field each to the same PUT as updateMessage, so
     * only that field is sent. The value is a string chosen by the caller.
     */
    @FormUrlEncoded
    @PUT("/v3/messages/{id}")
    Observable<SingleResponse<FAObject>> toggleComment(
            @Field("can_comment") String value,
            @Path("id") String id);

    /**
     * Shares the PUT on /v3/messages/{id} with toggleComment, sending only is_important.
     */
    @FormUrlEncoded
    @PUT("/v3/messages/{id}")
    Observable<SingleResponse<FAObject>> markAsImportant(
            @Field("is_important") String value,
            @Path("id") String id);

    /**
     * The whole TranslationModel goes in the body, and the translated texts come back as a list of
     * strings.
     */
    @POST("/v1/translate")
    Observable<SingleResponse<List<String>>> translateMessage(
            @Body TranslationModel translationModel);

    /**
     * Interface languages and translation target languages come from separate endpoints. Callers
     * must not mix the two lists.
     */
    @GET("/v1/available-languages")
    Single<ArrayResponse<Language>> fetchLanguages();

    /**
     * Returns the languages available for translation, for use with translateMessage.
     */
    @GET("/v1/available-translations")
    Single<ArrayResponse<Language>> fetchTranslationLanguages();

    /**
     * The reaction catalogue needs no ids and is returned in full.
     */
    @GET("/v1/reactions")
    Single<ArrayResponse<EmojiReaction>> getReactions();

    /**
     * archived is boxed, so null omits it, while true or false narrow the list.
     */
    @GET("/v3/organisations/{organisation_id}/conversations")
    Observable<ArrayResponse<ConversationObject>> getNewConversations(
            @Path("organisation_id") String organisationId,
            @Query("limit") int limit,
            @Query("cursor") String cursor,
            @Query("archived") Boolean archived);

    /**
     * The url argument is percent-encoded as a query value, so characters such as & or ? in it do
     * not break the request.
     */
    @GET("/v1/organisations/{organisationId}/link-preview")
    Single<SingleResponse<UrlData>> fetchUrlData(
            @Path("organisationId") String organisationId,
            @Query("url") String url);

    /**
     * Chat messages go to a conversation path. The same PostMessageRequest body serves every post
     * method below.
     */
    @POST("/v3/organisations/{organisation_id}/conversations/{id}/messages")
    Observable<SingleResponse<FAObject>> postMessageToConversation(
            @Path("organisation_id") String organisationId,
            @Path("id") String conversationId,
            @Body PostMessageRequest message);

    /**
     * Generic variant where the channel type is a path segment, like the v3 feed reads.
     */
    @POST("/v3/{channel_type}/{channel_id}/messages")
    Observable<SingleResponse<FAObject>> postMessageWithImage(
            @Path("channel_type") String type,
            @Path("channel_id") String id,
            @Body PostMessageRequest message);

    /**
     * Targets channel messages through the organisation-scoped v1 path, the same path that
     * fetchChannel reads.
     */
    @POST("/v1/organisations/{organisation_id}/channels/{channel_id}/messages")
    Observable<SingleResponse<FAObject>> postMessageWithImageToChannel(
            @Path("organisation_id") String organisationId,
            @Path("channel_id") String channelId,
            @Body PostMessageRequest message);

    /**
     * Posts into an event's feed, the same path that fetchEventFeed reads.
     */
    @POST("/v1/organisations/{organisation_id}/events/{event_id}/messages")
    Observable<SingleResponse<FAObject>> postMessageWithImageToEvent(
            @Path("organisation_id") String organisationId,
            @Path("event_id") String eventId,
            @Body PostMessageRequest message);

    /**
     * Two unnamed parts, so both MultipartBody.Part values must carry their own form-data names.
     * The returned Attachment describes the stored file.
     */
    @Multipart
    @POST("/v2/organisations/{organisation_id}/files")
    Observable<SingleResponse<Attachment>> postFile(
            @Path("organisation_id") String organisationId,
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part data
    );

    /**
     * Registers a URL as an attachment without uploading bytes, and returns an Attachment like
     * postFile does.
     */
    @POST("/v2/organisations/{organisation_id}/files/url")
    Observable<SingleResponse<Attachment>> postUrl(
            @Path("organisation_id") String organisationId,
            @Body PostURLRequest postURLRequest
    );

    /**
     * Same messages path as fetchMessagesInConversation, but with a primitive limit and no search.
     */
    @GET("/v3/organisations/{organisation_id}/conversations/{id}/messages")
    Observable<ArrayResponse<FAObject>> getMessagesForConversation(
            @Path("organisation_id") String organisationId,
            @Path("id") String conversationId,
            @Query("limit") int limit,
            @Query("cursor") String cursor);

    /**
     * Fetches one conversation inside a MetaResponse, the same wrapper that createConversation
     * returns.
     */
    @GET("/v3/organisations/{organisation_id}/conversations/{id}")
    Observable<MetaResponse<ConversationObject>> fetchSingleConversation(
            @Path("organisation_id") String organisationId,
            @Path("id") String conversationId
    );

    /**
     * Limit is boxed here, so null leaves it to the server. A null q returns the plain message
     * list.
     */
    @GET("/v3/organisations/{organisation_id}/conversations/{conversation_id}/messages")
    Observable<ArrayResponse<FAObject>> fetchMessagesInConversation(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Query("cursor") String cursor,
            @Query("limit") Integer limit,
            @Query("q") String query
    );

    /**
     * This and changeNameConversation PUT different bodies to the same conversation path, so each
     * changes only its own field. The reply is an unwrapped ConversationObject.
     */
    @PUT("/v3/organisations/{organisation_id}/conversations/{conversation_id}")
    Observable<ConversationObject> changeDescriptionConversation(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Body ChangeDescriptionRequest newDescription
            );

    /**
     * The body is a ChangeNameRequest even though the parameter is named newDescription.
     */
    @PUT("/v3/organisations/{organisation_id}/conversations/{conversation_id}")
    Observable<ConversationObject> changeNameConversation(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Body ChangeNameRequest newDescription
    );

    /**
     * Forwards into the conversation in the path. The forward body identifies the message being
     * forwarded.
     */
    @POST("/v3/organisations/{organisation_id}/conversations/{conversation_id}/messages/forward")
    Single<SuccessResponse> forwardMessage(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Body ForwardMessageDTO message
    );

    /**
     * Participants and admins are changed through separate PUT paths that share the
     * AddOrRemoveUserRequest body.
     */
    @PUT("/v3/organisations/{organisation_id}/conversations/{conversation_id}/participants")
    Observable<ConversationObject> addOrRemoveParticipants(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Body AddOrRemoveUserRequest request
    );

    /**
     * Same body type as addOrRemoveParticipants, sent to the admins path. The updated conversation
     * is returned.
     */
    @PUT("/v3/organisations/{organisation_id}/conversations/{conversation_id}/admins")
    Observable<ConversationObject> addOrRemoveAdmins(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Body AddOrRemoveUserRequest request
    );

    /**
     * Returns the new conversation in a MetaResponse, matching fetchSingleConversation.
     */
    @POST("/v3/organisations/{organisation_id}/conversations")
    Observable<MetaResponse<ConversationObject>> createConversation(
            @Path("organisation_id") String organisationId,
            @Body CreateNewConversationRequest newConversationRequest
    );

    /**
     * Two unnamed multipart parts, as in postFile. Both must carry their own names.
     */
    @Multipart
    @POST("/v3/organisations/{organisation_id}/conversations/{conversation_id}/group-image")
    Observable<MetaResponse<ConversationObject>> updateGroupPhoto(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Part MultipartBody.Part file,
            @Part MultipartBody.Part data);

    /**
     * Adds a reaction described by the body. The reply wraps the updated message typed as
     * FAObject<Object>.
     */
    @POST("/v3/organisations/{organisation_id}/conversations/{conversation_id}/messages/{message_id}/reactions")
    Single<SingleResponse<FAObject<Object>>> addMessageReaction(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Path("message_id") String messageId,
            @Body ReactionBodyRequest reactionBodyRequest
    );

    /**
     * The reaction is named in the path here, while fetchReactionsUsers passes it as a query. A
     * short name containing reserved characters is percent-encoded as one segment.
     */
    @DELETE("/v3/organisations/{organisation_id}/conversations/{conversation_id}/messages/{message_id}/reactions/{short_name}")
    Single<SingleResponse<FAObject<Object>>> deleteMessageReaction(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Path("message_id") String messageId,
            @Path("short_name") String shortName
    );

    /**
     * The mute request is sent as a body and answered with its own response type, not a
     * conversation.
     */
    @POST("/v3/organisations/{organisation_id}/conversations/{conversation_id}/mute")
    Observable<MuteConversationResponse> muteConversation(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Body MuteConversationRequest muteConversationRequest
            );

    /**
     * Archive and unarchive are separate bodyless POSTs, so each call states the desired end
     * state.
     */
    @POST("/v3/organisations/{organisation_id}/conversations/{conversation_id}/unarchive")
    Observable<ChatArchiveResponse> unarchiveConversation(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId
    );

    /**
     * Counterpart to unarchiveConversation, with the same response type.
     */
    @POST("/v3/organisations/{organisation_id}/conversations/{conversation_id}/archive")
    Observable<ChatArchiveResponse> archiveConversation(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId
    );

    /**
     * A bodyless POST that removes the current user from the conversation.
     */
    @POST("/v3/organisations/{organisation_id}/conversations/{conversation_id}/leave")
    Observable<LeaveConversationResponse> leaveConversation(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId
    );

    /**
     * Sends the last-opened moment as a body. Only success or failure comes back.
     */
    @POST("/v3/organisations/{organisation_id}/conversations/{conversation_id}/open")
    Single<SuccessResponse> markAsOpened(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Body LastOpenedAtPayload  lastOpenedAtPayload
    );

    /**
     * Both limits are boxed, so either can be omitted. For example, 10 and 5 ask the server for up
     * to ten messages before the target and five after.
     */
    @GET("/v3/organisations/{organisation_id}/conversations/{conversation_id}/messages/{message_id}/context")
    Observable<ArrayResponse<FAObject>> fetchMessageInConversationWithContext(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Path("message_id") String messageId,
            @Query("before_limit") Integer before_limit,
            @Query("after_limit") Integer after_limit);

    /**
     * All the document listings share cursor paging. sort_by is omitted when null.
     */
    @GET("/v1/organisations/{organisation_id}/documents")
    Single<ArrayResponse<Document>> fetchAllDocuments(
            @Path("organisation_id") String organisationId,
            @Query("sort_by") String sortBy,
            @Query("limit") int limit,
            @Query("cursor") String cursor
    );

    /**
     * Personal documents use the same parameters as fetchAllDocuments under /documents/me.
     */
    @GET("/v1/organisations/{organisation_id}/documents/me")
    Single<ArrayResponse<Document>> fetchPersonalDocuments(
            @Path("organisation_id") String organisationId,
            @Query("sort_by") String sortBy,
            @Query("limit") int limit,
            @Query("cursor") String cursor
    );

    /**
     * Favorites use the same parameters, so the same paging logic serves every list.
     */
    @GET("/v1/organisations/{organisation_id}/documents/favorites")
    Single<ArrayResponse<Document>> fetchFavoriteDocuments(
            @Path("organisation_id") String organisationId,
            @Query("sort_by") String sortBy,
            @Query("limit") int limit,
            @Query("cursor") String cursor
    );

    /**
     * Recents take no sort_by, leaving their order to the server.
     */
    @GET("/v1/organisations/{organisation_id}/documents/recents")
    Single<ArrayResponse<Document>> fetchRecentDocuments(
            @Path("organisation_id") String organisationId,
            @Query("limit") int limit,
            @Query("cursor") String cursor
    );

    /**
     * Search adds q to the usual sort and cursor parameters.
     */
    @GET("/v1/organisations/{organisation_id}/documents/search")
    Single<ArrayResponse<Document>> searchDocuments(
            @Path("organisation_id") String organisationId,
            @Query("q") String query,
            @Query("sort_by") String sortBy,
            @Query("limit") int limit,
            @Query("cursor") String cursor
    );

    /**
     * A bodyless POST that returns the document, recording that it was opened.
     */
    @POST("/v1/organisations/{organisation_id}/documents/{document_id}/open")
    Single<SingleResponse<Document>> openDocument(
            @Path("organisation_id") String organisationId,
            @Path("document_id") String documentId
    );

    /**
     * Toggles the favorite flag, so repeating the call reverses it. The updated Document is
     * returned.
     */
    @POST("/v1/organisations/{organisation_id}/documents/{document_id}/favorite")
    Single<SingleResponse<Document>> toggleFavoriteDocument(
            @Path("organisation_id") String organisationId,
            @Path("document_id") String documentId
    );

    /**
     * Lists a folder's contents with the same paging as the top-level listings.
     */
    @GET("/v1/organisations/{organisation_id}/documents/folders/{folder_id}")
    Single<ArrayResponse<Document>> fetchSubdirectoryDocuments(
            @Path("organisation_id") String organisationId,
            @Path("folder_id") String folderId,
            @Query("sort_by") String sortBy,
            @Query("limit") int limit,
            @Query("cursor") String cursor
    );

    /**
     * Deletes a chat message through the conversation path, not the /v1/messages path that
     * deletePost uses.
     */
    @DELETE("/v3/organisations/{organisation_id}/conversations/{conversation_id}/messages/{message_id}")
    Single<SuccessResponse> deleteMessage(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Path("message_id") String messageId
    );

    /**
     * A JSON body to the same PUT that toggleComment and markAsImportant form-encode. Which fields
     * change depends on what UpdateMessageRequest serializes.
     */
    @PUT("/v3/messages/{id}")
    Observable<SingleResponse<FAObject>> updateMessage(
            @Path("id") String messageId,
            @Body UpdateMessageRequest updateMessageRequest
    );

    /**
     * Scheduled messages use offset paging with primitive ints, although their placeholder is
     * spelled organizationId.
     */
    @GET("/v1/organisations/{organizationId}/messages/scheduled")
    Single<PaginationResponse> fetchScheduledMessages(
            @Path("organizationId") String organisationId,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * Exchanges are deleted through v2, while they are read and patched through v4.
     */
    @DELETE("/v2/networks/{network_id}/exchanges/{exchange_id}")
    Single<SuccessResponse> deleteExchange(
            @Path("network_id") String networkId,
            @Path("exchange_id") String exchangeId
    );

    /**
     * Deletes a submission by its own id, with no form id needed.
     */
    @DELETE("/v1/organisations/{organisation_id}/users/me/forms/submissions/{submission_id}")
    Single<SuccessResponse> deleteFormSubmission(
            @Path("organisation_id") String organisationId,
            @Path("submission_id") String submissionId
    );

    /**
     * Deletes the whole conversation and returns only success.
     */
    @DELETE("/v3/organisations/{organisation_id}/conversations/{conversation_id}")
    Single<SuccessResponse> deleteConversation(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId
    );

    /**
     * Form-encoded variant. Each null field is left out, and the poll_options list is sent as one
     * repeated poll_options field per element. The Date is turned into text by Retrofit's string
     * conversion, which falls back to toString() unless a converter supplies another format.
     */
    @FormUrlEncoded
    @PUT("/v3/messages/{id}")
    Observable<SingleResponse<FAObject>> updateScheduledMessage(
            @Path("id") String messageId,
            @Field("text") String text,
            @Field("parent_id") String parentId,
            @Field("parent_type") String parentType,
            @Field("publish_at") Date publishAt,
            @Field("is_important") String importance,
            @Field("poll_question") String pollQuestion,
            @Field("poll_options") List<String> pollOptions
    );

    /**
     * Same PUT with a JSON body instead. Java picks this overload when given the model object.
     */
    @PUT("/v3/messages/{id}")
    Observable<SingleResponse<FAObject>> updateScheduledMessage(
            @Path("id") String messageId,
            @Body UpdateScheduledMessageModel updateScheduledMessageModel
    );

    /**
     * Reports the seen objects in one body and returns a list of strings.
     */
    @POST("/v2/seen_objects")
    Observable<SingleResponse<List<String>>> postSeenObjects(
            @Body PostObjectSeenRequest request
    );

    @GET
    @Streaming
    Single<Response<ResponseBody>> downloadFile(@Url String path);


    /**
     * Takes no parameters; the list arrives wrapped in a SingleResponse.
     */
    @GET("/v1/phone-numbers")
    Single<SingleResponse<List<PhoneNumber>>> fetchPhoneNumbers();

    /** BIRTHDAYS **/
    @GET("/v1/networks/{network_id}/birthdays")
    Observable<SingleResponse<HashMap<String, ArrayList<BirthdayDataEntity>>>> fetchAllBirthdays(
            @Path("network_id") String networkId
    );

    // SURVEY
    @GET("/v1/organisations/{organisation_id}/users/me/surveys")
    Single<GenericPaginationResponse<Survey>> fetchSurveys(
            @Path("organisation_id") String organisationId,
            @Query("limit") int limit,
            @Query("cursor") String cursor
    );

    /**
     * Loads one survey's details. sendSurveyAnswers posts the answers to the respond path under
     * the same survey.
     */
    @GET("/v1/organisations/{organisation_id}/users/me/surveys/{survey_id}")
    Single<SingleResponse<SurveyDetails>> fetchSurveyDetails(
            @Path("organisation_id") String organisationId,
            @Path("survey_id") String surveyId
    );

    /**
     * Answers go as a body, and only success or failure is returned.
     */
    @POST("/v1/organisations/{organisation_id}/users/me/surveys/{survey_id}/respond")
    Single<SuccessResponse> sendSurveyAnswers(
            @Path("organisation_id") String organisationId,
            @Path("survey_id") String surveyId,
            @Body SurveyAnswerModel request
    );

    // FORMS
    @GET("/v1/organisations/{organisation_id}/users/me/forms")
    Single<GenericPaginationResponse<Form>> fetchAllForms(
            @Path("organisation_id") String organisationId,
            @Query("cursor") String cursor,
            @Query("limit") Integer limit
    );

    /**
     * Same endpoint as fetchAllForms with q added. A null query makes the two requests identical,
     * since limit is boxed and a null cursor is dropped in both.
     */
    @GET("/v1/organisations/{organisation_id}/users/me/forms")
    Single<GenericPaginationResponse<Form>> searchAllForms(
            @Path("organisation_id") String organisationId,
            @Query("cursor") String cursor,
            @Query("limit") Integer limit,
            @Query("q") String query
    );

    /**
     * The submission_status filter is a string, and null returns submissions of every status.
     */
    @GET("/v1/organisations/{organisation_id}/users/me/forms/submissions")
    Single<GenericPaginationResponse<FormSubmission>> fetchSubmittedForms(
            @Path("organisation_id") String organisationId,
            @Query("cursor") String cursor,
            @Query("limit") Integer limit,
            @Query("submission_status") String filter
    );

    /**
     * Same endpoint as fetchSubmittedForms plus q. The parameter order places q before
     * submission_status in the URL.
     */
    @GET("/v1/organisations/{organisation_id}/users/me/forms/submissions")
    Single<GenericPaginationResponse<FormSubmission>> searchSubmittedForms(
            @Path("organisation_id") String organisationId,
            @Query("cursor") String cursor,
            @Query("limit") Integer limit,
            @Query("q") String query,
            @Query("submission_status") String filter
    );

    /**
     * Creates a submission for a form, while updateForm changes an existing one. Both send the
     * same SubmitFormDTO.
     */
    @POST("/v1/organisations/{organisation_id}/users/me/forms/{form_id}/submissions")
    Single<SingleResponse<FormSubmission>> submitForm(
            @Path("organisation_id") String organisationId,
            @Path("form_id") String formId,
            @Body SubmitFormDTO request
    );

    /**
     * Updates by submission id with a PUT, so the form id is not needed.
     */
    @PUT("/v1/organisations/{organisation_id}/users/me/forms/submissions/{submission_id}")
    Single<SingleResponse<FormSubmission>> updateForm(
            @Path("organisation_id") String organisationId,
            @Path("submission_id") String submissionId,
            @Body SubmitFormDTO request
    );

    /* CALENDAR */

    @GET("/v4/networks/{network_id}/exchanges/{exchange_id}")
    Single<SingleResponse<Exchange>> fetchExchangeDetails(
            @Path("network_id") String networkId,
            @Path("exchange_id") String exchangeId
    );

    /**
     * The same GET as fetchExchangeDetails, parsed into a different model. The caller picks the
     * method according to which fields of the reply it needs.
     */
    @GET("/v4/networks/{network_id}/exchanges/{exchange_id}")
    Single<SingleResponse<ExchangeResponseDetails>> fetchExchangeResponses(
            @Path("network_id") String networkId,
            @Path("exchange_id") String exchangeId
    );

    /**
     * This and sendTakeoverReview PATCH the same exchange with different body types. The server
     * distinguishes them by the fields each body carries.
     */
    @PATCH("/v4/networks/{network_id}/exchanges/{exchange_id}")
    Single<SingleResponse<Exchange>> submitExchangeAction(
            @Path("network_id") String networkId,
            @Path("exchange_id") String exchangeId,
            @Body SubmitExchangeActionDTO request
    );

    /**
     * Uses the same PATCH path as submitExchangeAction. The updated Exchange is returned in both
     * cases.
     */
    @PATCH("/v4/networks/{network_id}/exchanges/{exchange_id}")
    Single<SingleResponse<Exchange>> sendTakeoverReview(
            @Path("network_id") String networkId,
            @Path("exchange_id") String exchangeId,
            @Body ExchangeTakeoverReviewDTO request
    );

    /**
     * Exchange users are read through v2, and the list comes inside SingleResponse.
     */
    @GET("/v2/networks/{network_id}/exchanges/{exchange_id}/users")
    Single<SingleResponse<List<User>>> fetchExchangeUsers(
            @Path("network_id") String networkId,
            @Path("exchange_id") String exchangeId
    );

    /**
     * Cursor-paged activity feed; limit is always sent.
     */
    @GET("/v4/networks/{network_id}/exchanges/{exchange_id}/activity_feed")
    Single<ArrayResponse<ExchangeActivity>> fetchExchangeActivities(
            @Path("network_id") String networkId,
            @Path("exchange_id") String exchangeId,
            @Query("limit") int limit,
            @Query("cursor") String cursor
    );

    /**
     * Lists the users available for one shift under the network.
     */
    @GET("/v2/networks/{network_id}/shifts/{shift_id}/available")
    Single<SingleResponse<List<User>>> fetchShiftAvailableUsers(
            @Path("network_id") String networkId,
            @Path("shift_id") String shiftId
    );

    /**
     * Creates the exchange under the network and returns it.
     */
    @POST("/v4/networks/{network_id}/exchanges")
    Single<SingleResponse<Exchange>> postExchange(
            @Path("network_id") String networkId,
            @Body ExchangeDTO exchangeDTO
    );

    /**
     * Comments are posted through v2 with their own DTO, separate from message comments.
     */
    @POST("/v2/networks/{network_id}/exchanges/{exchange_id}/comments")
    Single<SingleResponse<ExchangeComment>> postExchangeComment(
            @Path("network_id") String networkId,
            @Path("exchange_id") String exchangeId,
            @Body ExchangeActivityCommentDTO comment
    );

    // ELEARNING

    @GET("/v2/organisations/{organisation_id}/users/me/learning")
    Single<SingleResponse<LearningData>> fetchElearning(
            @Path("organisation_id") String organisationId
    );

    /**
     * Courses come as an ArrayResponse through v2, while fetchCourse loads one course through v3.
     */
    @GET("/v2/organisations/{organisation_id}/users/me/courses")
    Single<ArrayResponse<Course>> fetchCourses(
            @Path("organisation_id") String organisationId
    );

    /**
     * Loads one course by id for the current user.
     */
    @GET("/v3/organisations/{organisation_id}/users/me/courses/{course_id}")
    Single<SingleResponse<Course>> fetchCourse(
            @Path("organisation_id") String organisationId,
            @Path("course_id") String courseId
    );

    /**
     * Posts quiz answers for a module and returns its result.
     */
    @POST("/v3/organisations/{organisation_id}/modules/{module_id}/answer")
    Single<SingleResponse<ModuleResult>> saveModule(
            @Path("organisation_id") String organisationId,
            @Path("module_id") String moduleId,
            @Body ModuleQuizPayload body
    );

    // ACCESS REQUESTS
    @GET("/v1/organisations/{organisation_id}/access-requests/link")
    Single<SingleResponse<String>> fetchAccessRequestLink(
            @Path("organisation_id") String organisationId
    );

    /**
     * Lists the access requests of the organisation, with no paging.
     */
    @GET("/v1/organisations/{organisation_id}/access-requests")
    Single<ArrayResponse<UserAccessRequest>> fetchAccessRequests(
            @Path("organisation_id") String organisationId
    );

    /**
     * Reject and approve are bodyless POSTs on the same request path.
     */
    @POST("/v1/organisations/{organisation_id}/access-requests/{request_id}/reject")
    Single<SuccessResponse> rejectAccessRequests(
            @Path("organisation_id") String organisationId,
            @Path("request_id") String requestId
    );

    /**
     * The counterpart of rejectAccessRequests, returning only success.
     */
    @POST("/v1/organisations/{organisation_id}/access-requests/{request_id}/approve")
    Single<SuccessResponse> approveAccessRequests(
            @Path("organisation_id") String organisationId,
            @Path("request_id") String requestId
    );

    // PULSE SURVEYS
    @POST("/v1/organisations/{organisation_id}/pulse_surveys/{pulseSurvey_id}/rounds/{round_id}/questions/{question_id}/submit")
    Single<SuccessResponse> submitPulseSurvey(
            @Path("organisation_id") String organisationId,
            @Path("pulseSurvey_id") String pulseSurveyId,
            @Path("round_id") String roundId,
            @Path("question_id") String questionId,
            @Body PulseSurveyResponse response
    );

    /**
     * Same path as submitPulseSurvey but ending in skip, with no body. All four ids are required
     * path segments.
     */
    @POST("/v1/organisations/{organisation_id}/pulse_surveys/{pulseSurvey_id}/rounds/{round_id}/questions/{question_id}/skip")
    Single<SuccessResponse> skipPulseSurvey(
            @Path("organisation_id") String organisationId,
            @Path("pulseSurvey_id") String pulseSurveyId,
            @Path("round_id") String roundId,
            @Path("question_id") String questionId
    );

    /**
     * Here the reaction short name is a query, so a null shortName omits it. Paging uses a
     * primitive limit and a cursor.
     */
    @GET("/v3/organisations/{organisation_id}/conversations/{conversation_id}/messages/{message_id}/reactions/users")
    Single<GenericPaginationResponse<User>> fetchReactionsUsers(
            @Path("organisation_id") String organisationId,
            @Path("conversation_id") String conversationId,
            @Path("message_id") String messageId,
            @Query("short_name") String shortName,
            @Query("limit") int limit,
            @Query("cursor") String cursor
    );

    /** Pause notifications */

    @POST("/v1/organisations/{organisation_Id}/users/me/notifications/snooze")
    Single<SingleResponse<PauseNotificationsDTO>> pauseNotifications(
            @Path("organisation_Id") String organisationId,
            @Body PauseNotificationsDTO data
    );

    /**
     * A bodyless POST with the case-sensitive organisation_Id placeholder, like the other
     * notification schedule calls.
     */
    @POST("/v1/organisations/{organisation_Id}/users/me/notifications/schedule/pause")
    Single<SuccessResponse> pauseNotificationSchedule(
            @Path("organisation_Id") String orgId
    );

}
