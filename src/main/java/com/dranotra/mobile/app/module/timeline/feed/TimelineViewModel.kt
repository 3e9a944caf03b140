package com.dranotra.mobile.app.module.timeline.feed

import com.dranotra.mobile.app.data.managers.UserDataManager
import com.dranotra.mobile.app.data.model.calendar.Exchange
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.common.ParentType
import com.dranotra.mobile.app.data.model.events.Event
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.timeline.DataType
import com.dranotra.mobile.app.data.model.timeline.FAObject
import com.dranotra.mobile.app.data.model.timeline.FeedMessage
import com.dranotra.mobile.app.data.model.timeline.MessageType
import com.dranotra.mobile.app.data.model.timeline.TranslationStatus
import com.dranotra.mobile.app.data.model.user.EnabledComponents
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.module.timeline.attachment.AttachmentViewModel
import com.dranotra.mobile.app.module.timeline.composer.FileType
import com.dranotra.mobile.app.module.timeline.composer.UrlPreviewViewModel
import com.dranotra.mobile.app.module.timeline.polls.PollViewModel
import java.io.Serializable
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Date

/**
 * A timeline message (a post or a shift exchange) as the cards and the detail screen show it,
 * built from the API's object envelope, its author ([user]) and what the current user may do
 * with it. The counters and flags are variables: a card updates them as soon as the user taps
 * (like, vote, read, mute, comments), before the server answers, and [update] takes over a fresh
 * copy after the message was edited. It travels to the detail screen in a Bundle, hence
 * Serializable; the data manager is only read while it is built.
 *
 * @param eventId the id of the timeline the message is listed in (an event's discussion, or the
 *   open feed); a message posted somewhere else names that place when [isCommentView] allows it.
 * @param isCommentView whether the card may name the timeline the message was posted in (the
 *   default feed mixes several timelines, and a message opened on its own shows where it is from).
 * @param relatedUsers the authors and mentioned users sent with the message; mentions are drawn
 *   from them.
 * @param events the events sent with the page, to name an event a message was posted in.
 */
class TimelineViewModel(
    faObject: FAObject<*>,
    user: User,
    userDataManager: UserDataManager,
    eventId: String?,
    isCommentView: Boolean,
    relatedUsers: List<User>?,
    events: List<Event>? = null
) : Serializable {

    /**
     * These defaults stand for an exchange: init fills the message fields only for posts.
     */
    var objectId: String = ""
    var messageId: String = ""
    var type: DataType = DataType.Timeline
    var messageType: MessageType? = null

    /** The text as shown: the original, or its translation after the user asked for it. */
    var message: String = ""
    /** The text before translation; empty until a translation was shown. */
    var originalMessage: String = ""
    /** The fetched translation; empty until it was fetched. */
    var translatedMessage: String = ""
    var translationStatus: TranslationStatus = TranslationStatus.SHOW_TRANSLATION
    /** The language code the message is translated into (the user's translation language). */
    var translationLocale: String? = null
    var canTranslateMessage: Boolean = false

    var createdById: String = ""
    var createdByName: String? = null
    var createdByProfileImage: String? = null
    var createdAt: Date? = null
    var publishAt: Date? = null

    /** Name of the network, team, channel, organisation or event the message was posted in. */
    var createdIn: String = ""
    var showsTimelineLocation: Boolean = false
    var isOrganisationMessage: Boolean = false
    /** The timeline the message was posted in. */
    var timelineFilter: TimelineFilter = TimelineFilter(null, null, null)

    var highFives: Int = 0
    var liked: Boolean = false
    var comments: Int = 0
    var seen: Int = 0
    var read: Int = 0
    var hasRead: Boolean = false
    var isImportant: Boolean = false
    var isMuted: Boolean = false
    var canComment: Boolean = true
    var hasBeenSeen: Boolean = false
    /** Set once the message was deleted, so the lists that show it drop it. */
    var isDeleted: Boolean = false

    var canEdit: Boolean = false
    var canDelete: Boolean = false
    var canMute: Boolean = false
    var canMarkImportant: Boolean = false
    var canToggleComments: Boolean = false
    var canSeeStats: Boolean = false
    var canDeleteComments: Boolean = false

    var poll: PollViewModel? = null
    /** Photos, videos and GIFs, shown in the grid. */
    var attachments: List<AttachmentViewModel> = emptyList()
    /** Documents, shown as file rows. */
    var fileAttachments: List<AttachmentViewModel> = emptyList()
    var urlPreviewViewModel: UrlPreviewViewModel? = null

    var relatedUsers: List<User> = emptyList()

    /**
     * Set only for DataType.Exchange; [exchange] throws while it is null.
     */
    private var exchangeSource: Exchange? = null

    /**
     * The shift exchange an exchange card shows; only for [DataType.Exchange].
     */
    val exchange: Exchange
        get() = exchangeSource ?: throw IllegalStateException("Not an exchange: $objectId")

    /**
     * How long ago the message was made, worked out at the moment it is read.
     */
    val createdAtBreakDown: TimeBreakDown?
        get() = createdAt?.let { TimeBreakDown(it) }

    init {
        // Read once while building; the data manager is not kept, so the object stays
        // Serializable.
        val currentUser = userDataManager.currentUser
        // Missing scopes count as not admin.
        val isAdmin = currentUser.scopes?.isAdmin == true
        val parentType = faObject.parentType
        val parentId = faObject.parentId

        // A missing id becomes "", and messageId falls back to it below.
        objectId = faObject.objectId ?: ""
        this.relatedUsers = relatedUsers ?: emptyList()
        createdById = user.id
        createdByName = user.fullName
        createdByProfileImage = user.profileImageUrl
        createdAt = faObject.createdAt
        hasBeenSeen = faObject.seen
        timelineFilter = filterOf(parentType, parentId)
        createdIn = placeName(parentType, parentId, userDataManager, events)
        // True only in a comment view for a message from another place; a null eventId with a
        // non-null parentId counts as another place.
        showsTimelineLocation = isCommentView && parentId != eventId

        val source = faObject.source
        // Both checks are needed: an Exchange envelope without an Exchange source is shown as a
        // post.
        if (faObject.fAObjectType == FAObjectType.Exchange && source is Exchange) {
            type = DataType.Exchange
            exchangeSource = source
            messageId = source.id
        } else {
            type = DataType.Timeline
            // A source that is not a FeedMessage gives the defaults of an empty FeedMessage
            // instead of failing.
            val feedMessage = source as? FeedMessage ?: FeedMessage()
            // An empty message id falls back to the envelope's objectId.
            messageId = feedMessage.id.ifEmpty { objectId }
            messageType = feedMessage.messageType
            message = feedMessage.text ?: ""
            publishAt = feedMessage.publishAt
            highFives = feedMessage.likesCount
            liked = feedMessage.hasLiked
            comments = feedMessage.commentsCount
            seen = feedMessage.seenCount
            read = feedMessage.readCount
            hasRead = feedMessage.hasRead
            isImportant = feedMessage.isImportant
            isMuted = feedMessage.isMuted
            canComment = feedMessage.canComment
            // Either the envelope type or the message type makes it an organisation message.
            isOrganisationMessage = faObject.fAObjectType == FAObjectType.OrganisationMessage ||
                feedMessage.messageType == MessageType.OrganizationMessage
            if (isOrganisationMessage) {
                // Organisation messages speak for the organisation, not for the person who wrote
                // them.
                val organisation = userDataManager.currentOrganisation
                createdByName = organisation.name
                createdByProfileImage = organisation.brandIcon
            }

            val isMine = user.id == currentUser.id
            // Moderation only counts in a channel with a known id.
            val isModerator = parentType == ParentType.Channel && parentId != null &&
                userDataManager.isChannelModerator(parentId)
            // Only the author may edit; admins and moderators may delete and manage comments, but
            // only the author and admins see stats.
            canEdit = isMine
            canDelete = isMine || isAdmin || isModerator
            // Every post can be muted; exchanges keep false.
            canMute = true
            canMarkImportant = canMarkImportant(parentType, parentId, userDataManager, currentUser, isModerator)
            canToggleComments = isMine || isAdmin || isModerator
            canSeeStats = isMine || isAdmin
            canDeleteComments = isMine || isAdmin || isModerator

            // Any failure reading the language gives null, which turns translation off below.
            translationLocale = runCatching { currentUser.translationLanguage.locale }.getOrNull()
            // Translation needs non-blank text, a language and FEED_TRANSLATION enabled; null
            // enabledComponents counts as not enabled.
            canTranslateMessage = message.isNotBlank() && !translationLocale.isNullOrEmpty() &&
                userDataManager.currentOrganisation.enabledComponents?.contains(EnabledComponents.FEED_TRANSLATION) == true

            // A message with publishAt set can't be voted on; results follow the stats permission.
            poll = feedMessage.poll?.let { PollViewModel.from(it, canVote = publishAt == null, canSeeResults = canSeeStats) }
            urlPreviewViewModel = feedMessage.urlData?.let {
                UrlPreviewViewModel(
                    originalUrl = it.url ?: "",
                    url = it.url,
                    title = it.title,
                    name = it.name,
                    description = it.description,
                    favIcon = it.icon,
                    imagePreview = it.image
                )
            }
            // Media and documents get different view models and are kept in separate lists.
            attachments = faObject.imageVideoAndGifAttachments.map { mediaViewModelOf(it) }
            fileAttachments = faObject.fileAttachments.map { fileViewModelOf(it) }
        }
    }

    /**
     * Adds users (for example the authors of loaded comments) to [relatedUsers], skipping users
     * that are already there.
     */
    fun addRelatedUsers(users: List<User>?) {
        // Null or empty input leaves the list untouched and does not reassign it.
        if (users.isNullOrEmpty()) return
        // add() returns false for ids already seen, so duplicates within [users] are also skipped
        // and the first one wins.
        val known = relatedUsers.map { it.id }.toMutableSet()
        relatedUsers = relatedUsers + users.filter { known.add(it.id) }
    }

    /**
     * Takes over everything of [other], a fresh copy of the same message (after an edit), so every
     * screen holding this instance shows the new state.
     */
    fun update(other: TimelineViewModel) {
        // Every field, the private exchangeSource too, must be copied here, or an edit won't show
        // on screens holding this instance.
        objectId = other.objectId
        messageId = other.messageId
        type = other.type
        messageType = other.messageType
        message = other.message
        originalMessage = other.originalMessage
        translatedMessage = other.translatedMessage
        translationStatus = other.translationStatus
        translationLocale = other.translationLocale
        canTranslateMessage = other.canTranslateMessage
        createdById = other.createdById
        createdByName = other.createdByName
        createdByProfileImage = other.createdByProfileImage
        createdAt = other.createdAt
        publishAt = other.publishAt
        createdIn = other.createdIn
        showsTimelineLocation = other.showsTimelineLocation
        isOrganisationMessage = other.isOrganisationMessage
        timelineFilter = other.timelineFilter
        highFives = other.highFives
        liked = other.liked
        comments = other.comments
        seen = other.seen
        read = other.read
        hasRead = other.hasRead
        isImportant = other.isImportant
        isMuted = other.isMuted
        canComment = other.canComment
        hasBeenSeen = other.hasBeenSeen
        isDeleted = other.isDeleted
        canEdit = other.canEdit
        canDelete = other.canDelete
        canMute = other.canMute
        canMarkImportant = other.canMarkImportant
        canToggleComments = other.canToggleComments
        canSeeStats = other.canSeeStats
        canDeleteComments = other.canDeleteComments
        // Poll, attachment lists and users are taken over by reference, so both instances share
        // them afterwards.
        poll = other.poll
        attachments = other.attachments
        fileAttachments = other.fileAttachments
        urlPreviewViewModel = other.urlPreviewViewModel
        relatedUsers = other.relatedUsers
        exchangeSource = other.exchangeSource
    }

    private companion object {

        /**
         * A null type keeps parentId without a type; other types, except events and organisations,
         * go through getFilterWithOneId with "" for a missing id.
         */
        fun filterOf(parentType: ParentType?, parentId: String?): TimelineFilter = when (parentType) {
            null -> TimelineFilter(null, parentId, null)
            ParentType.Event -> TimelineFilter(TimelineFilter.Type.EVENT, parentId, null)
            ParentType.Organisation -> TimelineFilter(TimelineFilter.Type.ORGANISATION, parentId, null)
            else -> TimelineFilter.getFilterWithOneId(parentType, parentId ?: "")
        }

        /**
         * An unknown place or type gives "", never null.
         */
        fun placeName(parentType: ParentType?, parentId: String?, userDataManager: UserDataManager, events: List<Event>?): String =
            when (parentType) {
                ParentType.Network -> userDataManager.getNetworkById(parentId)?.name
                ParentType.Team -> userDataManager.retrieveTeam(parentId)?.name
                ParentType.Channel -> userDataManager.getChannel(parentId)?.name
                ParentType.Organisation -> userDataManager.currentOrganisation?.name
                // Found only among the events sent with the page; with no events the name is "".
                ParentType.Event -> events?.firstOrNull { it.id == parentId }?.name
                else -> null
            } ?: ""

        /**
         * The same rule as the composer's: networks and teams follow the network's permission,
         * channels the user's permission or channel moderation.
         */
        fun canMarkImportant(parentType: ParentType?, parentId: String?, userDataManager: UserDataManager, currentUser: User, isModerator: Boolean): Boolean =
            when (parentType) {
                ParentType.Network -> userDataManager.getNetworkById(parentId)?.canMarkAsImportant() == true
                // Teams use the current network's permission; parentId is not looked up.
                ParentType.Team -> userDataManager.currentNetwork?.canMarkAsImportant() == true
                ParentType.Channel -> currentUser.canMarkAsImportant() || isModerator
                else -> false
            }

        fun mediaViewModelOf(attachment: Attachment): AttachmentViewModel = AttachmentViewModel().apply {
            fileUrl = attachment.path
            fileType = FileType.fromString(attachment.file_type)
            // Videos show their thumbnail; photos and GIFs show the file itself.
            thumbUrl = if (fileType == FileType.Video) attachment.thumbPath else attachment.path
            isUploading = false
            // Missing metadata gives a size of 0 by 0.
            width = attachment.metaData?.width ?: 0
            height = attachment.metaData?.height ?: 0
        }

        fun fileViewModelOf(attachment: Attachment): AttachmentViewModel = AttachmentViewModel().apply {
            fileUrl = attachment.path
            fileName = attachment.filename
            fileType = FileType.fromString(attachment.file_type)
            messageId = attachment.message_id
            date = attachment.created_at
            isUploading = false
            // Binary units with one decimal, as everywhere else: 1,572,864 bytes gives "1.5 MB".
            fileSize = attachment.file_size?.toDouble()?.let { size ->
                when {
                    // The thresholds are strict: exactly 1,048,576 bytes shows "1024.0 KB", and
                    // 500 bytes shows "0.5 KB". A null size gives a null fileSize.
                    size > 1024.0 * 1024.0 * 1024.0 -> "${BigDecimal(size / (1024.0 * 1024.0 * 1024.0)).setScale(1, RoundingMode.HALF_EVEN)} GB"
                    // Half-even on the exact value: 1,310,720 bytes is 1.25 MB and shows "1.2 MB".
                    size > 1024.0 * 1024.0 -> "${BigDecimal(size / (1024.0 * 1024.0)).setScale(1, RoundingMode.HALF_EVEN)} MB"
                    else -> "${BigDecimal(size / 1024.0).setScale(1, RoundingMode.HALF_EVEN)} KB"
                }
            }
        }
    }
}
