/*
 * Sends named user-action events to Mixpanel through one optional MixpanelAPI handle held by each
 * instance. register() must run first. Until then, and after unregister(), every log method builds
 * nothing and tracks nothing. setupDefaultData() resets the client, identifies the user and
 * registers organisation and network as super properties, so they go with every later event. Each
 * public log method supplies a fixed event name and a small String-keyed map; logEvent turns the
 * map into a JSONObject, writes it to the debug log and passes it to track(), and detach() flushes
 * what Mixpanel has queued.
 */
package com.dranotra.mobile.app.appstate

import android.content.Context

import com.dranotra.mobile.app.common.Logger
import com.mixpanel.android.mpmetrics.MixpanelAPI

import org.json.JSONObject

/**
 * The constructor is private, so instances come only from getInstance; the context is kept so
 * register() can obtain the Mixpanel client later.
 */
class OTAnalyticsImpl private constructor(var context: Context) : OTAnalytics {

    companion object {
        /**
         * Builds a new instance on every call, so a client registered through one returned object
         * is not seen by an object returned from another call.
         */
        fun getInstance(context: Context): OTAnalytics = OTAnalyticsImpl(context)
    }

    /**
     * Null until register() and again after unregister(); logEvent checks it before doing any
     * work, and the other methods use safe calls, so they quietly do nothing while it is null.
     */
    private var mMixPanel: MixpanelAPI? = null

    override fun register() {
        // Obtains the Mixpanel client for this context; events are tracked only from this point
        // on.
        mMixPanel = MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN")
    }

    override fun unregister() {
        // Drops only the reference and neither flushes nor resets, so events still queued stay
        // with the Mixpanel client unless detach() ran first.
        mMixPanel = null
    }

    override fun detach() {
        // Asks Mixpanel to send its queued events now; does nothing when not registered.
        mMixPanel?.flush()
    }

    override fun setupDefaultData(userId: String, organisationId: String, networkId: String) {
        // Reset has to come first because it wipes the previous distinct ID and super properties;
        // running it after identify() would undo the new identity and properties.
        mMixPanel?.reset()
        val properties = JSONObject()
        properties.put("organisationId", organisationId)
        properties.put("networkId", networkId)
        // Every event tracked afterwards carries userId as its distinct ID and organisationId and
        // networkId as super properties.
        mMixPanel?.identify(userId)
        mMixPanel?.registerSuperProperties(properties)
    }

    override fun clear() {
        // Clears identity and super properties but keeps the client, so later events are still
        // tracked, without the user's ID until setupDefaultData() runs again.
        mMixPanel?.reset()
    }

    /**
     * Copies each entry into a fresh JSONObject; a null map yields an empty object, so events
     * without parameters are tracked with no properties rather than null.
     */
    private fun createLoggingParams(paramMap: Map<String, Any>? = null): JSONObject {
        val loggingParams = JSONObject()
        paramMap?.let {
            for ((key, value) in it) {
                loggingParams.put(key, value)
            }
        }
        return loggingParams
    }

    /**
     * Single path for every log method: builds the JSON only when a client exists, logs event
     * name, distinct ID, super properties and properties under the EventLogging tag, then tracks
     * the event.
     */
    private fun logEvent(eventTag: String, paramMap: Map<String, Any>? = null) {
        if (mMixPanel != null) {
            val json: JSONObject = createLoggingParams(paramMap)
            Logger.d("EventLogging", " \nEvent Name: $eventTag,\nDistinct ID: ${mMixPanel?.distinctId},\nSuper Properties: ${mMixPanel?.superProperties.toString()},\nProperties: $json")
            mMixPanel?.track(eventTag, json)
        }
    }

    override fun logOpenSurvey(surveyId: String) {
        // Opening and submitting a survey use the same surveyId key, so both events for one survey
        // carry the same property.
        logEvent("Opened Survey", mapOf("surveyId" to surveyId))
    }

    override fun logSubmitSurvey(surveyId: String) {
        logEvent("Submitted Survey", mapOf("surveyId" to surveyId))
    }

    override fun logViewSurveys() {
        logEvent("Viewed Surveys")
    }

    override fun logViewEventsOverview() {
        logEvent("Viewed Events Overview")
    }

    override fun logViewPastEventsOverview() {
        logEvent("Viewed Past Events Overview")
    }

    override fun logViewEventDetails() {
        logEvent("Viewed Event Details")
    }

    override fun logViewEventMessages() {
        logEvent("Viewed Event Messages")
    }

    override fun logCopyEventAddress() {
        logEvent("Copied Event Address")
    }

    override fun logOpenEventLocation() {
        logEvent("Opened Event Location")
    }

    override fun logSaveEventToCalendar() {
        logEvent("Saved Event To Calendar")
    }

    override fun logViewEventGuestList(type: String) {
        logEvent("Viewed Event Guest List", mapOf("type" to type))
    }

    override fun logViewAcademyPage() {
        logEvent("Viewed Academy Overview")
    }

    override fun logViewCourse(courseId: String, type: OTAnalytics.ElearningCourseType) {
        // The enum is recorded through toString(), whereas methods such as logStartedReplying and
        // logViewFeed send the enum's value property.
        logEvent("Viewed Course", mapOf("courseId" to courseId, "type" to type.toString()))
    }

    override fun logOpenAcademySearch() {
        logEvent("Opened Academy Search")
    }

    override fun logViewOnboardingPage() {
        logEvent("Viewed Onboarding Courses")
    }

    override fun logViewChatOverview() {
        logEvent("Viewed Chat Conversations")
    }

    override fun logViewArchivedChatOverview() {
        logEvent("Viewed Archived Chat Conversations")
    }

    override fun logViewChatConversation(chatId: String, type: OTAnalytics.ConversationType) {
        logEvent("Viewed Chat Conversation", mapOf("conversationId" to chatId, "type" to type.toString()))
    }

    override fun logViewChatAttachmentPreviewer(chatId: String) {
        logEvent("Opened Chat Attachment Previewer", mapOf("conversationId" to chatId))
    }

    override fun logOpenChatFile(type: OTAnalytics.AttachmentType, extension: String, chatId: String) {
        logEvent("Opened File In Chat", mapOf("conversationId" to chatId, "type" to type.toString(), "fileExtension" to extension))
    }

    override fun logViewGroupChatDetails() {
        logEvent("Viewed Group Chat Detail")
    }

    override fun logStartedReplying(actionType: OTAnalytics.ReplyActionType) {
        logEvent("Started Replying To Private Message", mapOf("trigger" to actionType.value))
    }

    override fun logViewCalendarWeek(weekNo: String, weekOffset: Int, appliedFilterIds: List<String>) {
        // Lists become one string via joinToString's default comma-and-space separator, and the
        // offset is sent as text: weekOffset -1 with filters ["a", "b"] gives weekOffset "-1" and
        // appliedFilterIds "a, b", and an empty list gives an empty string.
        logEvent("Viewed Calendar Week", mapOf("weekNumber" to weekNo, "weekOffset" to weekOffset.toString(), "appliedFilterIds" to appliedFilterIds.joinToString { it }))
    }

    override fun logAppliedFilter(filterId: String, allFilterIds: List<String>) {
        logEvent("Viewed Calendar Week", mapOf("filterId" to filterId, "allFilterIds" to allFilterIds.joinToString { it }))
    }

    override fun logViewCalendarEvent(eventType: OTAnalytics.CalendarEventType) {
        logEvent("Viewed Calendar Event", mapOf("eventType" to eventType.value))
    }

    override fun logOpenMonthlyCalendar() {
        logEvent("Opened Monthly Calendar")
    }

    override fun logViewExchangeResponses() {
        logEvent("Viewed Exchange Responses")
    }

    override fun logAcceptExchangeFromFeed(exchangeId: String) {
        logEvent("Accepted Exchange Request From Feed", mapOf("exchangeId" to exchangeId))
    }

    override fun logDeclineExchangeFromFeed(exchangeId: String) {
        logEvent("Decline Exchange Request From Feed", mapOf("exchangeId" to exchangeId))
    }

    override fun logOpenExchangeFromFeed(exchangeId: String) {
        logEvent("Open Exchange Request From Feed", mapOf("exchangeId" to exchangeId))
    }

    override fun logOpenVideo() {
        logEvent("Opened Video")
    }

    override fun logOpenTimelineAttachmentPreviewer(messageId: String) {
        logEvent("Opened Timeline Attachment Previewer", mapOf("messageId" to messageId))
    }

    override fun logOpenTimelineFile(type: OTAnalytics.AttachmentType, extension: String, messageId: String, source: OTAnalytics.OpenedSource) {
        // Here and in logOpenMessageActionSheet the OpenedSource is sent through its value, while
        // the attachment type goes through toString().
        logEvent("Opened File In Timeline", mapOf("type" to type.toString(), "fileExtension" to extension, "messageId" to messageId, "source" to source.value))
    }

    override fun logViewFeed(type: OTAnalytics.FeedType) {
        logEvent("Viewed Feed", mapOf("type" to type.value))
    }

    override fun logViewScheduledMessages() {
        logEvent("Viewed Scheduled Messages")
    }

    override fun logViewImportantMessages(type: OTAnalytics.FeedType) {
        // FeedType is sent through its value under the same type key for feed, important messages
        // and files alike.
        logEvent("Viewed Important Messages", mapOf("type" to type.value))
    }

    override fun logViewFiles(type: OTAnalytics.FeedType) {
        logEvent("Viewed Files", mapOf("type" to type.value))
    }

    override fun logViewSeenReadList() {
        logEvent("Viewed Seen Users List")
    }

    override fun logViewNotSeenReadList() {
        logEvent("Viewed Not Seen Users List")
    }

    override fun logViewSortedTimeline(sorting: OTAnalytics.TimelineSortingType) {
        logEvent("Sorted Timeline", mapOf("sorting" to sorting.value))
    }

    override fun logViewGroupMembersList() {
        logEvent("Viewed Group Members List")
    }

    override fun logOpenCommentAttachmentPreviewer(commentId: String) {
        logEvent("Opened Comment Attachment Previewer", mapOf("commentId" to commentId))
    }

    override fun logViewMessageDetails(messageId: String) {
        logEvent("Viewed Message Detail", mapOf("messageId" to messageId))
    }

    override fun logOpenChangeGroupModal() {
        logEvent("Opened Change Group Modal")
    }

    override fun logViewNotificationList() {
        logEvent("Viewed Notification List")
    }

    override fun logViewSchedules() {
        logEvent("Viewed Schedules")
    }

    override fun logViewIntegratedSchedules() {
        logEvent("Viewed Integrated Schedules")
    }

    override fun logViewMoreMenu() {
        logEvent("Viewed More Menu")
    }

    override fun logOpenShortcut() {
        logEvent("Opened Shortcut")
    }

    override fun logOpenPushNotification(trackName: String) {
        logEvent("Opened Push Notification", mapOf("trackName" to trackName))
    }

    override fun logAppOpen() {
        logEvent("App Open")
    }

    override fun logAppPutToBackground() {
        logEvent("App Put To Background")
    }

    override fun logAppOpenFromBackground() {
        logEvent("App Open From Background")
    }

    override fun logOpenNotification(activityType: String, sourceType: String, sourceId: String) {
        logEvent("Opened Notification", mapOf("activityType" to activityType, "sourceType" to sourceType, "sourceId" to sourceId))
    }

    override fun logOpenIntegratedShift() {
        logEvent("Viewed Integrated Shift")
    }

    override fun logOpenSchedule() {
        logEvent("Opened Schedule")
    }

    override fun logViewColleaguesList() {
        logEvent("Viewed Colleagues List")
    }

    override fun logViewBirthdayOverview() {
        logEvent("Viewed Birthday Overview")
    }

    override fun logViewUserProfile() {
        logEvent("Viewed User Profile")
    }

    override fun logViewGroupNotificationSettings() {
        logEvent("Viewed Group Notification Settings")
    }

    override fun logOpenMessageActionSheet(source: OTAnalytics.OpenedSource) {
        logEvent("Opened Message Action Sheet", mapOf("source" to source.value))
    }

    override fun logOpenShareDialog(type: OTAnalytics.ShareToSource) {
        logEvent("Opened Share Dialog", mapOf("targetType" to type.value))
    }

    override fun logSharedContent(type: OTAnalytics.ShareToSource, contentType: List<OTAnalytics.ShareToContentType>) {
        // Each content type contributes its value, joined with ", ", so two types give one
        // combined string rather than a JSON array; an empty list gives an empty string.
        logEvent("Shared Content", mapOf("targetType" to type.value, "contentType" to contentType.joinToString { it.value }))
    }

    override fun logViewAllDocuments() {
        logEvent("Viewed All Documents")
    }

    override fun logViewRecentDocuments() {
        logEvent("Viewed Recent Documents")
    }

    override fun logViewFavoriteDocuments() {
        logEvent("Viewed Favorite Documents")
    }

    override fun logViewDocumentDetails(isFolder: Boolean, fileType: String?, fileExtension: String?) {
        // A Map<String, Any> cannot hold null values, so the optional fields are added only when
        // present: isFolder true with both fields null sends just {"isFolder": true}, and isFolder
        // stays a Boolean rather than text.
        val details = mutableMapOf<String, Any>("isFolder" to isFolder)
        fileType?.let { details["fileType"] = it }
        fileExtension?.let { details["fileExtension"] = it }
        logEvent("Viewed Document Details", details)
    }

    override fun logDownloadDocument(fileType: String, fileExtension: String?) {
        // fileType is always sent and fileExtension only when non-null, for the same
        // no-null-values reason as in logViewDocumentDetails.
        val details = mutableMapOf<String, Any>("fileType" to fileType)
        fileExtension?.let { details["fileExtension"] = it }
        logEvent("Downloaded Document", details)
    }

    override fun logOpenDocument(fileType: String, fileExtension: String?) {
        // Same property layout as logDownloadDocument, recorded under a different event name.
        val details = mutableMapOf<String, Any>("fileType" to fileType)
        fileExtension?.let { details["fileExtension"] = it }
        logEvent("Opened File in Documents", details)
    }

    override fun logOrderDocuments(orderType: String) {
        logEvent("Ordered Documents", mapOf("orderType" to orderType))
    }

    override fun logViewAccessRequests() {
        logEvent("Viewed Access Requests")
    }

    override fun logViewAccessRequestDetails(accessRequestId: String) {
        logEvent("Viewed Access Request Detail", mapOf("accessRequestId" to accessRequestId))
    }

    override fun logViewAccessRequestLink() {
        logEvent("Viewed Access Request Link")
    }

    override fun logShareAccessRequestLink() {
        logEvent("Shared Access Request Link")
    }
}
