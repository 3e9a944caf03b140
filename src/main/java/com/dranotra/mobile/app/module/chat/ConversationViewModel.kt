/*
 * Turns a ConversationObject, the current user and the known users into the text and flags shown
 * in one conversation list cell. The init block copies identity fields first. It then derives the
 * preview message, time, author, badge and new flag from the last message, with one branch for
 * private messages and one for activity records. An unsent draft then replaces the preview when
 * the conversation is not new. getDateToShow formats the time label, and getSubtitleWithActivity
 * picks one subtitle helper to word an activity.
 */
package com.dranotra.mobile.app.module.chat

import android.content.Context
import android.text.format.DateUtils
import com.dranotra.mobile.app.R
import com.dranotra.mobile.app.data.model.chat.ConversationObject
import com.dranotra.mobile.app.data.model.chat.MessageObject
import com.dranotra.mobile.app.data.model.common.FAObjectType
import com.dranotra.mobile.app.data.model.timeline.Attachment
import com.dranotra.mobile.app.data.model.user.User
import com.dranotra.mobile.app.data.util.DateHelper
import java.util.Calendar
import java.util.Date

class ConversationViewModel(
    context: Context?,
    conversationObject: ConversationObject,
    currentUser: User,
    users: List<User>
) {
    val conversationId: String
    val isGroup: Boolean
    val groupCover: String?
    var title: String
    var message: String?
    var time: String?
    var isNew: Boolean
    var isMuted: Boolean
    val hasLeft: Boolean
    var participants: List<User>
    val currentUserId: String
    var authorName: String?
    val isShownAsConcept: Boolean
    var isArchived: Boolean
    var messageBadgeRes: Int

    init {
        conversationId = conversationObject.id
        isGroup = conversationObject.isGroup
        groupCover = conversationObject.groupImage
        title = conversationObject.getTitle(users)
        hasLeft = conversationObject.hasLeft ?: false
        participants = conversationObject.participatingUsers(users)
        currentUserId = currentUser.id
        // A left conversation is never shown as muted, and a null isMuted also counts as not
        // muted.
        isMuted = if (conversationObject.hasLeft == true) {
            false // always false for conversations user has left
        } else {
            conversationObject.isMuted == true
        }
        isArchived = conversationObject.isArchived
        // These defaults stay in place when there is no last message, when its type is neither
        // handled type, or when its source fails the cast.
        time = null
        messageBadgeRes = 0
        message = null
        authorName = null
        isNew = false

        conversationObject.lastMessage?.let { lastMessage ->
            when (lastMessage.faObjectType) {
                FAObjectType.PrivateMessage -> {
                    (lastMessage.source as? MessageObject)?.let { messageObject ->
                        this.time =  getDateToShow(messageObject.createdAt, context!!)

                        // Preview precedence: a deleted message shows the removal placeholder with
                        // the deleted badge. Otherwise the first child's attachment label is
                        // shown, and failing both, the text. For "Hi\nthere " the text becomes "Hi
                        // there".
                        this.message = lastMessage.deletedAt?.let { deletedAt ->
                            messageBadgeRes = R.drawable.ic_chat_deleted
                            context.getString(R.string.chat_message_removed_placeholder)
                        }
                            ?: lastMessage.children.takeIf { it.size > 0 }?.let {
                                (it[0].source as? Attachment)?.let {
                                    // Each single-element array check is an exact string match on
                                    // file_type. Only "gif" also sets a badge, so "jpeg" gets the
                                    // generic other label, as does a first child that is not an
                                    // Attachment.
                                    when (it.file_type) {
                                        in arrayOf("image") -> context.getString(R.string.chat_attachment_label_image)
                                        in arrayOf("video") -> context.getString(R.string.chat_attachment_label_video)
                                        in arrayOf("spreadsheet") -> context.getString(R.string.chat_attachment_label_spreadsheet)
                                        in arrayOf("audio") -> context.getString(R.string.chat_attachment_label_audio)
                                        in arrayOf("presentation") -> context.getString(R.string.chat_attachment_label_presentation)
                                        in arrayOf("pdf") -> context.getString(R.string.chat_attachment_label_pdf)
                                        in arrayOf("document") -> context.getString(R.string.chat_attachment_label_document)
                                        in arrayOf("gif") -> {
                                          messageBadgeRes = R.drawable.ic_gif_badge
                                          context.getString(R.string.chat_attachment_label_gif)
                                        }
                                        else -> context.getString(R.string.chat_attachment_label_other)
                                    }
                                } ?: context.getString(R.string.chat_attachment_label_other)
                            }
                            ?: run {
                                messageObject.text.replace("\n", " ").trim()
                            }

                        // An author is shown only for groups and is looked up among the
                        // participants by createdBy. If none matches, authorName stays null;
                        // otherwise the current user gets the "you" string and others get
                        // firstName, falling back to fullName.
                        if (this.isGroup) {
                            participants.find { it.id == lastMessage.createdBy }?.let { author ->
                                this.authorName = if (author.id == currentUserId) {
                                    context.getString(R.string.chat_cell_you)
                                }
                                else {
                                    author.firstName ?: author.fullName
                                }
                            }
                        }

                        // Both createdBy and seen must be known. A message with seen == null, or
                        // one sent by the current user, is never marked new.
                        this.isNew = lastMessage.createdBy != null
                            && lastMessage.seen != null
                            && lastMessage.createdBy != currentUser.id
                            && lastMessage.seen == false
                    }
                }
                // Activity records use the same time formatting, but the message is set only when
                // activity_type was present; a missing type leaves message null.
                FAObjectType.ConversationActivtyMessage -> {
                    (lastMessage.source as? ConversationActivityRawData)?.let { rawData ->
                        val activityData = ConversationActivityData(rawData, users)

                        activityData.type?.let {
                            this.message = getSubtitleWithActivity(
                                it,
                                activityData.actorUser,
                                activityData.user,
                                currentUser,
                                context!!
                            )
                        }
                        time = getDateToShow(rawData.createdAt, context!!)

                        // Whether the last message is from yourself
                        val lastMessageIsFromCurrentUser = activityData.actorUser == currentUser
                        // A null actorUser is not equal to currentUser, so an unseen activity with
                        // an unresolved actor still counts as new.
                        this.isNew = (lastMessage.seen == false) && !lastMessageIsFromCurrentUser
                    }
                }
                else -> {
                }
            }
        }

        // The draft wins only over a conversation that is not new and only if it is non-empty.
        // Time, authorName and messageBadgeRes keep their last-message values.
        isShownAsConcept = !isNew && conversationObject.unsentChatMessage.isNotEmpty()
        if (isShownAsConcept) {
            message = conversationObject.unsentChatMessage
        }
    }

    //region MESSAGE LOGIC

    private fun getDateToShow(userDate: Date, context: Context): String {
        // One day in milliseconds.
        val next24Hours: Long = 24 * 60 * 60 * 1000
        // If the date plus one day falls today, the date was yesterday. This is checked only after
        // the plain today test fails.
        val isYesterdayItem = DateUtils.isToday(userDate.time + next24Hours) //Yesterday
        val itemDay: String

        if (DateUtils.isToday(userDate.time)) {
            itemDay = DateHelper.getFormattedDate(userDate, "HH:mm")
        }
        else {
            if (isYesterdayItem) {
                itemDay = context.getString(R.string.yesterday)
            }
            else {
                // Older dates use DateHelper.getDaysDifference. Above 6 days the label is a
                // calendar date; otherwise it is the weekday name, so 3 days back gives e.g.
                // "Monday" and 10 days back gives "dd MMMM".
                var daysBetween = DateHelper.getDaysDifference(Date(), userDate)

                val calendar  = Calendar.getInstance()
                calendar.time = userDate

                if (daysBetween > 6) {
                    val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                    val year = calendar.get(Calendar.YEAR)
                    // The year is omitted for dates in the current calendar year and appended for
                    // earlier years.
                    val dt = if (year == currentYear) {
                        "dd MMMM"
                    } else {
                        "dd MMMM yyyy"
                    }
                    itemDay = DateHelper.getFormattedDate(userDate, dt)
                }
                else {
                    val dayWeek = calendar.get(Calendar.DAY_OF_WEEK)
                    // DAY_OF_WEEK is compared as Long against the Calendar constants. The
                    // empty-string branch applies only to a value outside SUNDAY..SATURDAY.
                    itemDay = when(dayWeek.toLong()) {
                        Calendar.SUNDAY.toLong() -> context.getString(R.string.sunday)
                        Calendar.MONDAY.toLong() -> context.getString(R.string.monday)
                        Calendar.TUESDAY.toLong() -> context.getString(R.string.tuesday)
                        Calendar.WEDNESDAY.toLong() -> context.getString(R.string.wednesday)
                        Calendar.THURSDAY.toLong() -> context.getString(R.string.thursday)
                        Calendar.FRIDAY.toLong() -> context.getString(R.string.friday)
                        Calendar.SATURDAY.toLong() -> context.getString(R.string.saturday)
                        else -> {
                            ""
                        }
                    }
                }
            }
        }

        return itemDay
    }

    /**
     * Across the subtitle helpers, user is the current user and user1 is the person compared
     * against it. A matching id selects the first-person string; otherwise the other person's name
     * is formatted in.
     */
    private fun subtitleUserLeft(user: User, user1: User?, context: Context): String {
        return if (user.id == (user1?.id))
            context.getString(R.string.currentuser_left_groupchat)
        else
            String.format(context.getString(R.string.other_groupmember_left_groupchat), user1?.firstName)
    }

    /**
     * Here user1 is the added member and user2 the actor. The third-person string takes the
     * actor's first name first and the added member's full name second.
     */
    private fun subtitleUserAdded(user: User, user1: User?, context: Context, user2: User?): String {
        return if (user.id == user1?.id)
            String.format(context.getString(R.string.currentuser_added_in_group), user2?.firstName)
        else
            String.format(context.getString(R.string.new_member_added_in_group_by_otheruser), user2?.firstName, user1?.fullName)
    }

    private fun subtitleChangedName(
        user: User,
        user1: User?,
        context: Context
    ): String {
        return if (user.id == (user1?.id)) context.getString(R.string.currentuser_changed_groupname) else String.format(context.getString(R.string.user_changed_groupname), user1?.firstName)
    }

    private fun subtitleConversationCreated(
        user: User,
        user1: User?,
        context: Context
    ): String {
        return if (user.id == (user1?.id)) context.getString(R.string.admin_created_new_groupchat_by_currentuser) else String.format(context.getString(R.string.admin_created_new_groupchat),user1?.firstName)
    }

    private fun subtitleUserRemoved(
        user: User,
        user1: User?,
        context: Context,
        user2: User?
    ): String {
        // Mirrors subtitleUserAdded: user1 is the removed member and user2 the actor who removed
        // them.
        return if (user.id == user1?.id)
            String.format(context.getString(R.string.currentuser_removed_in_group), user2?.firstName)
        else
            String.format(context.getString(R.string.member_removed_in_group_by_otheruser), user2?.firstName, user1?.fullName)
    }

    private fun subtitleAdminAdded(
        user: User,
        user1: User?,
        context: Context
    ): String {
        // user1 is the member whose admin status changed; the other-member string uses the full
        // name, not the first name.
        return if (user.id == (user1?.id)) context.getString(R.string.current_user_admin_added) else String.format(context.getString(R.string.member_admin_added), user1?.fullName)
    }

    private fun subtitleAdminRemoved(
        user: User,
        user1: User?,
        context: Context
    ): String {
        return if (user.id == (user1?.id)) context.getString(R.string.current_user_admin_removed) else String.format(context.getString(R.string.member_admin_removed), user1?.fullName)
    }

    private fun subtitleUnknownAction(context: Context): String {
        return context.getString(R.string.chat_activity_unknown)
    }

    private fun getSubtitleWithActivity(activityType: ConversationActivityRawData.ActivityType, actorUser: User?, user: User?, currentUser: User, context: Context): String {
        // USERLEFT, USERADDED, USERREMOVED, ADMINADDED and ADMINREMOVED compare the current user
        // with the affected user. CHANGEDNAME and CONVERSATIONCREATED compare with the actor. The
        // when is exhaustive over the enum, so a new ActivityType constant needs a branch here.
        return when(activityType) {
            ConversationActivityRawData.ActivityType.USERLEFT -> subtitleUserLeft(currentUser, user, context)
            ConversationActivityRawData.ActivityType.USERADDED -> subtitleUserAdded(currentUser, user, context, actorUser)
            ConversationActivityRawData.ActivityType.CHANGEDNAME -> subtitleChangedName(currentUser, actorUser, context)
            ConversationActivityRawData.ActivityType.CONVERSATIONCREATED -> subtitleConversationCreated(currentUser, actorUser, context)
            ConversationActivityRawData.ActivityType.USERREMOVED -> subtitleUserRemoved(currentUser, user, context, actorUser)
            ConversationActivityRawData.ActivityType.ADMINADDED -> subtitleAdminAdded(currentUser, user, context)
            ConversationActivityRawData.ActivityType.ADMINREMOVED -> subtitleAdminRemoved(currentUser, user, context)
            // UNKNOWN covers every activity_type string the enum does not list.
            ConversationActivityRawData.ActivityType.UNKNOWN -> subtitleUnknownAction(context)
        }
    }

    //endregion
}
