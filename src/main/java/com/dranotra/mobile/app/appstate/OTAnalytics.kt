/*
 * Declares the analytics contract for the app state: a lifecycle group (register, unregister,
 * detach, setupDefaultData, clear) followed by log methods, one per tracked user action, grouped
 * by app area. Every method returns nothing, so callers get no confirmation that an event was
 * recorded. Nested enums type several parameters; those with a value property pair each constant
 * with a readable label, while the others expose only their names.
 */
package com.dranotra.mobile.app.appstate

/**
 * No member has a default body, so adding a method here forces every implementer to provide it as
 * well.
 */
interface OTAnalytics {
    /**
     * Will register analytical provider for being able to track analytics events of the AppState.
     */
    fun register()

    /**
     * Will unregister the analytical provider for tracking any analytics event of the AppState.
     */
    fun unregister()

    /**
     * Will detach the analytical provider from the analytical AppState event connection.
     */
    fun detach()

    /**
     * Will set any default data for the AppStateAnalytics.
     */
    fun setupDefaultData(userId: String, organisationId: String, networkId: String)

    /**
     * Will clear any default data for the AppStateAnalytics.
     */
    fun clear()

    // Onboarding Analytics

    fun logViewOnboardingPage()

    // Overall Analytics

    fun logAppOpen()

    fun logAppOpenFromBackground()

    fun logAppPutToBackground()

    fun logOpenVideo()

    /**
     * OpenedSource is declared further down and is also taken by logOpenTimelineFile, so both
     * events draw from the same set of labels.
     */
    fun logOpenMessageActionSheet(source: OpenedSource)

    fun logStartedReplying(actionType: ReplyActionType)

    /**
     * The value can differ from the constant name: ActionSheet carries "Action Sheet", with a
     * space, while Swipe matches its name exactly.
     */
    enum class ReplyActionType(val value: String) {
        Swipe("Swipe"),
        ActionSheet("Action Sheet"),
    }

    /**
     * fileExtension is nullable here and in logDownloadDocument, unlike the extension parameter of
     * logOpenChatFile, which must be given.
     */
    fun logOpenDocument(fileType: String, fileExtension: String?)

    fun logDownloadDocument(fileType: String, fileExtension: String?)

    fun logCopyEventAddress()

    fun logSaveEventToCalendar()

    fun logOpenEventLocation()

    /**
     * weekNo is a String while weekOffset is an Int. Nothing in the signature stops
     * appliedFilterIds from being empty.
     */
    fun logViewCalendarWeek(weekNo: String, weekOffset: Int, appliedFilterIds: List<String>)

    fun logViewCalendarEvent(eventType: CalendarEventType)

    /**
     * These labels are lower-case, unlike the capitalised labels of the other enums, so Exchange
     * is reported as "exchange".
     */
    enum class CalendarEventType(val value: String) {
        Exchange(value = "exchange"),
        Shift(value = "shift"),
        Birthday(value = "birthday"),
        Event(value = "event"),
    }

    fun logOpenNotification(
        activityType: String,
        sourceType: String,
        sourceId: String
    )

    fun logOpenPushNotification(trackName: String)

    fun logOpenShareDialog(type: ShareToSource)

    /**
     * contentType is a list, so one share can report several kinds at once, such as Image and
     * Text. The type does not prevent duplicates.
     */
    fun logSharedContent(type: ShareToSource, contentType: List<ShareToContentType>)

    enum class ShareToSource(val value: String) {
        Timeline("Timeline"),
        Chat("Chat"),
    }

    enum class ShareToContentType(val value: String) {
        Document("Document"),
        Image("Image"),
        Video("Video"),
        Text("Text"),
    }

    fun logViewSurveys()

    fun logOpenSurvey(surveyId: String)

    fun logSubmitSurvey(surveyId: String)

    fun logAppliedFilter(filterId: String, allFilterIds: List<String>)

    // Chat Analytics

    fun logViewChatOverview()

    fun logViewArchivedChatOverview()

    fun logViewChatAttachmentPreviewer(chatId: String)

    fun logViewChatConversation(chatId: String, type: ConversationType)

    fun logOpenChatFile(type: AttachmentType, extension: String, chatId: String)

    fun logViewGroupNotificationSettings()

    fun logViewGroupMembersList()

    fun logOpenChangeGroupModal()

    fun logOrderDocuments(orderType: String)

    /**
     * This enum has no value property, so only the constant name, such as Private, is available to
     * implementations.
     */
    enum class ConversationType {
        Private,
        Group,
    }

    // Timeline Attachment Analytics

    fun logOpenTimelineFile(type: AttachmentType, extension: String, messageId: String, source: OpenedSource)

    fun logOpenTimelineAttachmentPreviewer(messageId: String)

    /**
     * This enum has no value label either. Unknown gives callers a constant to pass when none of
     * the other kinds fits.
     */
    enum class AttachmentType {
        Video,
        Gif,
        Image,
        Presentation,
        Spreadsheet,
        Pdf,
        Document,
        Audio,
        Unknown,
    }

    fun logOpenCommentAttachmentPreviewer(commentId: String)

    /**
     * Event carries "Event Discussions" and FilesTab carries "Files Tab", so neither label matches
     * its constant name.
     */
    enum class OpenedSource(val value: String) {
        Timeline(value = "Timeline"),
        FilesTab(value = "Files Tab"),
        MessageDetail(value = "Message Detail"),
        Event(value = "Event Discussions"),
    }

    // Feed Details Analytics

    fun logViewSchedules()

    fun logViewFeed(type: FeedType)

    fun logViewIntegratedSchedules()

    fun logViewFiles(type: FeedType)

    fun logViewImportantMessages(type: FeedType)

    fun logViewUserProfile()

    fun logOpenIntegratedShift()

    fun logOpenSchedule()

    fun logViewAccessRequests()

    fun logViewAccessRequestDetails(accessRequestId: String)

    fun logShareAccessRequestLink()

    fun logViewAccessRequestLink()

    fun logOpenMonthlyCalendar()

    fun logViewCourse(courseId: String, type: ElearningCourseType)

    fun logViewGroupChatDetails()

    enum class ElearningCourseType {
        Elearning,
        Onboarding,
        Unknown,
    }

    /**
     * This enum is shared by logViewFeed, logViewFiles and logViewImportantMessages, so those
     * three events use the same set of labels.
     */
    enum class FeedType(val value: String) {
        UserFeed(value = "User Feed"),
        OrganizationGroup(value = "Organization Group"),
        CommunicationGroup(value = "Communication Group"),
        Community(value = "Community"),
        Organization(value = "Organization"),
    }

    fun logOpenAcademySearch()

    fun logViewAcademyPage()

    fun logOpenExchangeFromFeed(exchangeId: String)

    fun logAcceptExchangeFromFeed(exchangeId: String)

    fun logDeclineExchangeFromFeed(exchangeId: String)

    fun logViewMoreMenu()

    // Integrated Timeline Analytics

    fun logViewSortedTimeline(sorting: TimelineSortingType)

    /**
     * It is taken only by logViewSortedTimeline. RecentMessages is reported as "Recent Messages".
     */
    enum class TimelineSortingType(val value: String) {
        RecentMessages(value = "Recent Messages"),
        LastActivity(value = "Last Activity"),
    }

    // Messages Analytics

    fun logViewEventsOverview()

    fun logViewPastEventsOverview()

    fun logViewEventDetails()

    fun logViewEventMessages()

    fun logViewEventGuestList(type: String)

    fun logViewExchangeResponses()

    fun logViewMessageDetails(messageId: String)

    fun logViewNotSeenReadList()

    fun logViewSeenReadList()

    // Colleagues Analytics

    fun logViewColleaguesList()

    // Franchise Analytics

    fun logViewBirthdayOverview()

    // Profile

    fun logViewScheduledMessages()

    // Organisation

    fun logOpenShortcut()

    fun logViewNotificationList()

    fun logViewAllDocuments()

    fun logViewRecentDocuments()

    fun logViewFavoriteDocuments()

    /**
     * fileType and fileExtension are both nullable, so a call with isFolder set to true can pass
     * null for both.
     */
    fun logViewDocumentDetails(isFolder: Boolean, fileType: String?, fileExtension: String?)
}
